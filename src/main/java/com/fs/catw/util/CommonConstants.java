package com.fs.catw.util;

public class CommonConstants {

	/**
	 * Store ids of the packs sold in the app, as in mustache_packs.plist.
	 */
	public static final String[] ALL_PACKS = { "com.fs.catw.pack.party", "com.fs.catw.pack.royal" };

	/**
	 * Used both for gallery display names and for camera capture files.
	 */
	public static final String PICTURE_FILE_EXT = ".jpg";
}
