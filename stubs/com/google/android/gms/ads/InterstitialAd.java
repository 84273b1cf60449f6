// Stand-in for Google Mobile Ads' interstitial (play-services-ads): no ad network here, so none
// ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** False: no ad can be fetched. */
	public boolean isLoaded() {
		return false;
	}

	/** No ad can be fetched, so nothing loads. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing is ever loaded, so there is nothing to show. */
	public void show() {
	}
}
