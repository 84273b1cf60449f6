package com.fs.catw.views;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fs.catw.util.CommonConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the finished picture and writes it to the gallery as a JPEG.
 */
public class PictureView extends ImageView {

	private Uri outputPictureUri;

	public PictureView(Context context) {
		super(context);
	}

	public PictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a new image to the media store and writes the shown bitmap into it; the Uri is kept for
	 * getOutputPictireUri.
	 */
	public void saveImage(Context context) {
		// The shown drawable must be a BitmapDrawable, or this cast throws.
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		long now = System.currentTimeMillis();
		// The title is in milliseconds, so two saves in the same millisecond get the same title
		// but still separate rows.
		String title = "CatWang_" + now;

		ContentValues values = new ContentValues(4);
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, title + CommonConstants.PICTURE_FILE_EXT);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, now);
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		try {
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			// Quality 100 gives the largest JPEG. The Uri's row already exists before this write.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		outputPictureUri = uri;
	}

	/**
	 * Writes a new copy as saveImage does and returns its Uri for a share intent.
	 */
	public Uri saveImageForTwitter(Context context) {
		// Each call adds another media store row, so a Twitter share after a save leaves two
		// copies.
		saveImage(context);
		return outputPictureUri;
	}

	/**
	 * The Uri of the last picture written, or null before the first save.
	 */
	public Uri getOutputPictireUri() {
		return outputPictureUri;
	}
}
