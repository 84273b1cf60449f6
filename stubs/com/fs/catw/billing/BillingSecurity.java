// Stand-in for the Google Play in-app billing v2 security helper: nonces and verified purchases.
package com.fs.catw.billing;

import java.security.SecureRandom;

public class BillingSecurity {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static long generateNonce() {
		return RANDOM.nextLong();
	}

	public static class VerifiedPurchase {
		public String productId;
		private final boolean purchased;

		public VerifiedPurchase(String productId, boolean purchased) {
			this.productId = productId;
			this.purchased = purchased;
		}

		public boolean isPurchased() {
			return purchased;
		}

		@Override
		public String toString() {
			return "VerifiedPurchase [productId=" + productId + ", purchased=" + purchased + "]";
		}
	}
}
