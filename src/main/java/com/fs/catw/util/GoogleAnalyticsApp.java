/*
 * Lazily creates one analytics Tracker per TrackerName and caches it in mTrackers, so later
 * getTracker calls for that name return the same instance.
 */
package com.fs.catw.util;

import android.app.Application;

import com.fs.catw.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {
	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	public static int GENERAL_TRACKER = 0;

	// enumeration of tracker 
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public GoogleAnalyticsApp() {
		super();
	}

	/**
	 * Synchronized so that two threads asking for the same uncached name cannot both create a
	 * tracker. APP_TRACKER is built from PROPERTY_ID, GLOBAL_TRACKER from its XML config, and any
	 * other name, ECOMMERCE_TRACKER included, from the e-commerce XML.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics
						.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics
						.newTracker(R.xml.global_tracker);
			} else {
				t = analytics
						.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
