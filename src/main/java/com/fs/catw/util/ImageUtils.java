package com.fs.catw.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding at a reduced size and aspect-preserving rescaling.
 */
public class ImageUtils {

	private static ImageUtils instance;

	/**
	 * The class holds no state, so the single instance only saves allocations.
	 */
	public static synchronized ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	/**
	 * Reads the whole stream, then decodes it with the largest power-of-two sample size that keeps
	 * both sides at least width x height.
	 */
	public Bitmap decodeStreamByWidthHeight(InputStream stream, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		// The whole stream is buffered because it is decoded twice, and a stream cannot be
		// rewound.
		while ((read = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		// The caller's stream is closed here on success, so the caller must not use it afterwards.
		stream.close();
		byte[] data = bytes.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// In bounds-only mode nothing is allocated; only outWidth and outHeight are filled in.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Same as decodeStreamByWidthHeight for a drawable resource.
	 */
	public Bitmap decodeResourceByWidthHeight(Resources res, int id, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * Scales the bitmap by one factor so that it fits inside width x height.
	 */
	public Bitmap rescaleBitmapAspectRatio(Bitmap bitmap, int width, int height) {
		// Example: 400x300 into 300x300 gives min(0.75, 1.0) = 0.75, so 300x225.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Kept at least 1 because createScaledBitmap rejects zero sizes.
		int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	private int sampleSize(BitmapFactory.Options options, int width, int height) {
		int inSampleSize = 1;
		// width and height must be positive, or the loop never stops. Example: 4000x3000 with
		// target 1000x700 gives 2, then 4 (1000x750); 8 would give 500 < 1000, so the result is 4.
		while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
