/*
 * Logging wrappers that prefix each tag with DEFAULT_TAG and print only when SHOULD_PRINT_LOG is
 * true. While IS_DEBUG is false, every call does nothing.
 */
package com.fs.catw.util;

import android.util.Log;

public class LogUtils {
	public static final boolean IS_DEBUG = false;

	public static final boolean SHOULD_PRINT_LOG = IS_DEBUG;
	public static String DEFAULT_TAG = "CatWang";

	public static void i(String tag, String msg) {
		if (SHOULD_PRINT_LOG) {
			Log.i(DEFAULT_TAG + "-" + tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (SHOULD_PRINT_LOG) {
			Log.d(DEFAULT_TAG + "-" + tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (SHOULD_PRINT_LOG) {
			Log.e(DEFAULT_TAG + "-" + tag, msg);
		}
	}

	/**
	 * The one-argument forms pass DEFAULT_TAG as the tag, so the final tag is DEFAULT_TAG twice,
	 * joined by a hyphen.
	 */
	public static void i(String msg) {
		if (SHOULD_PRINT_LOG) {
			i(DEFAULT_TAG, msg);
		}
	}

	public static void d(String msg) {
		if (SHOULD_PRINT_LOG) {
			d(DEFAULT_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (SHOULD_PRINT_LOG) {
			e(DEFAULT_TAG, msg);
		}
	}
}
