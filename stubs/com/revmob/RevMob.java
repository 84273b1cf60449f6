// Stand-in for the RevMob ad SDK's entry point: its full-screen ads show nothing.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	private RevMob() {
	}

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public RevMobFullscreen createFullscreen(Activity activity, String placementId,
			RevMobAdsListener listener) {
		return new RevMobFullscreen();
	}
}
