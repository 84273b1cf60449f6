// Stand-in for Google Analytics' hit builders (play-services-analytics).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		/** A screen-view hit with no parameters. */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
