// Stand-in for the Google Play in-app billing v3 purchase (IabHelper sample code).
package com.fs.catw.billing;

public class Purchase {
	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
