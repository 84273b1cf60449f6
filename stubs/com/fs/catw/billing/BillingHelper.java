// Stand-in for the Google Play in-app billing v2 helper: the store answers unpaid, nothing owned
// unless a test says otherwise.
package com.fs.catw.billing;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {

	/** Purchases found by the last restore; what 1 to the completed handler announces them. */
	public static List<BillingSecurity.VerifiedPurchase> restoredItems;
	/** The answer to the last purchase request; any other what announces it. */
	public static BillingSecurity.VerifiedPurchase latestPurchase;

	private static Handler mCompletedHandler;
	private static final Set<String> owned = new LinkedHashSet<String>();
	static BillingService mService;

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static boolean isBillingSupported() {
		// Always true here, while the real helper asks the Play billing service.
		return true;
	}

	/** The purchase is made only if the product is already owned. */
	public static void requestPurchase(Context context, String productId) {
		latestPurchase = new BillingSecurity.VerifiedPurchase(productId, owned.contains(productId));
		mCompletedHandler.sendEmptyMessage(0);
	}

	public static void restoreTransactionInformation(Context context, long nonce) {
		List<BillingSecurity.VerifiedPurchase> items =
				new ArrayList<BillingSecurity.VerifiedPurchase>();
		for (String productId : owned) {
			items.add(new BillingSecurity.VerifiedPurchase(productId, true));
		}
		restoredItems = items;
		mCompletedHandler.sendEmptyMessage(1);
	}

	public static void stopService() {
		if (mService != null) {
			mService.stopSelf();
		}
	}

	// Only tests call this: the products the store reports as owned.
	public static void setOwnedForTest(String... productIds) {
		owned.clear();
		for (String productId : productIds) {
			owned.add(productId);
		}
	}
}
