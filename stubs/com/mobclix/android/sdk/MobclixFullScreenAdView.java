// Stand-in for Mobclix's full-screen ad view (Mobclix SDK): no ad network here, so it shows
// nothing.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixFullScreenAdView {

	public MobclixFullScreenAdView(Activity activity) {
	}

	/** No ad can be fetched, so nothing is displayed. */
	public void requestAndDisplayAd() {
	}
}
