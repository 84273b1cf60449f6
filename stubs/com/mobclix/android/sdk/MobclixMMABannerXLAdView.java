// Stand-in for Mobclix's banner ad view (Mobclix SDK): an empty view in the layout.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad can be fetched, so the view stays empty. */
	public void getAd() {
	}
}
