// Stand-in for the Google Play in-app billing v3 helper (IabHelper sample code): the store answers
// unpaid, nothing owned unless a test says otherwise. Callbacks arrive later on the main looper.
package com.fs.catw.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	private static final Set<String> owned = new LinkedHashSet<String>();
	private static boolean queryFails;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The public key is ignored, so no purchase signature is checked, unlike the sample helper.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Setup successful."));
			}
		});
	}

	/** Sku details are not kept, so querySkuDetails changes nothing. */
	public void queryInventoryAsync(boolean querySkuDetails,
			final QueryInventoryFinishedListener listener) {
		// No setup check is made here, while the sample helper throws IllegalStateException when
		// called before setup finishes.
		mHandler.post(new Runnable() {
			public void run() {
				if (queryFails) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
							"Error refreshing inventory (querying owned items)."), null);
					return;
				}
				Inventory inventory = new Inventory();
				for (String sku : owned) {
					inventory.addPurchase(new Purchase(sku));
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Inventory refresh successful."), inventory);
			}
		});
	}

	/** Each purchase is consumed, so later queries no longer report it. */
	public void consumeAsync(final List<Purchase> purchases,
			final OnConsumeMultiFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					owned.remove(purchase.getSku());
					results.add(new IabResult(BILLING_RESPONSE_RESULT_OK,
							"Successful consume of sku " + purchase.getSku()));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	// Only tests call this: the skus the store reports as owned.
	public static void setOwnedForTest(String... skus) {
		owned.clear();
		for (String sku : skus) {
			owned.add(sku);
		}
	}

	// Only tests call this: whether the inventory query fails.
	public static void setQueryFailsForTest(boolean fails) {
		queryFails = fails;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
