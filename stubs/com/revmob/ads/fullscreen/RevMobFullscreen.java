// Stand-in for the RevMob ad SDK's full-screen ad: no ad network here, so it shows nothing.
package com.revmob.ads.fullscreen;

public class RevMobFullscreen {

	/** No ad can be fetched, so nothing is shown. */
	public void show() {
	}
}
