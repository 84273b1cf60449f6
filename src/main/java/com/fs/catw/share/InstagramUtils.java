package com.fs.catw.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class InstagramUtils {

	/**
	 * Checks for the Instagram app by package name; a NameNotFoundException means it is not
	 * installed.
	 */
	public static boolean isInstagramAppInstalledOrNot(Context ctx) {
		boolean isInstagram = false;

		try {
			ctx.getPackageManager().getApplicationInfo("com.instagram.android", 0);
			isInstagram = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstagram = false;
		}

		return isInstagram;
	}

	/**
	 * Sends the image straight to the Instagram app.
	 */
	public static void shareInstagram(Activity ctx, Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// With the package set, startActivity throws ActivityNotFoundException when Instagram is
		// missing. Call isInstagramAppInstalledOrNot first.
		shareIntent.setPackage("com.instagram.android");
		ctx.startActivity(shareIntent);
	}
}
