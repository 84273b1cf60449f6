package com.fs.catw.app;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fs.catw.logic.MustachePack;
import com.fs.catw.util.GoogleAnalyticsApp;
import com.fs.catw.util.PListParser;
import com.fs.catw.util.Utils;
import com.fs.catw.utils.Constant;

import java.util.List;

/**
 * The application: hands the picture being edited, the mustache packs and a few app-wide flags to
 * the screens.
 */
public class App extends GoogleAnalyticsApp {

	/**
	 * Set in onCreate. getMustachePacks and setRemovedAdvBanner pass it on, so they work only
	 * after the application has been created.
	 */
	private static App instance;

	private static boolean revMobShowed = false;

	public static Activity voilaViewActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The picture being edited, which the editor keeps in Constant.bitmap.
	 */
	public static Bitmap getPicture() {
		return Constant.bitmap;
	}

	/**
	 * Drops the reference only; the editor recycles its own bitmap.
	 */
	public static void clearPicture() {
		Constant.bitmap = null;
	}

	/**
	 * Calls PListParser on every call, and this class keeps no copy of the packs.
	 */
	public static List<MustachePack> getMustachePacks() {
		return PListParser.loadMustachePacks(instance);
	}

	/**
	 * Stored in the "catwang" preferences under "removed_adv_banner".
	 */
	public static void setRemovedAdvBanner(boolean removed) {
		new Utils(instance).saveBoolean("removed_adv_banner", removed);
	}

	public static boolean getrevMobShowed() {
		return revMobShowed;
	}
}
