package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.fs.catw.util.CommonConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo with the camera app into a file in the app's cache folder and returns the file's
 * path in the "name" extra.
 */
public class CaptureActivity extends Activity {

	private static final String KEY_PATH = "path";

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the camera is already running; only the target path is restored.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString(KEY_PATH);
			return;
		}

		// Seconds resolution, so two captures in the same second share one file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/" + getPackageName() + "/cache");
		// mkdirs also returns false when the folder exists, so its result is not used.
		folder.mkdirs();
		path = folder + "/" + sdf.format(new Date()) + CommonConstants.PICTURE_FILE_EXT;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the full picture to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is kept so the result can still name the file after the activity is recreated.
		outState.putString(KEY_PATH, path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The path is returned without checking that the file exists. Only one request is
			// started here, so requestCode is not checked.
			setResult(RESULT_OK, new Intent().putExtra("name", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
