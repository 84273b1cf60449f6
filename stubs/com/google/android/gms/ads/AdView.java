// Stand-in for Google Mobile Ads' banner view (play-services-ads): an empty view in the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad can be fetched, so the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
