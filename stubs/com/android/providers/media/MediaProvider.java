// Stand-in for the device's media store (Android's MediaProvider, authority "media") for runs and
// tests under Robolectric, which register it themselves:
// Robolectric.buildContentProvider(MediaProvider.class).create("media"). The app does not declare
// it. Rows are kept in memory; each row's image lives in the file named by its _data column.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaProvider extends ContentProvider {
	private final Map<Long, ContentValues> mRows = new LinkedHashMap<Long, ContentValues>();
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A row without _data gets a new file under the public Pictures directory. */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = mNextId++;
		ContentValues row = new ContentValues(values);
		row.put(MediaStore.MediaColumns._ID, id);
		if (row.getAsString(MediaStore.MediaColumns.DATA) == null) {
			File dir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			row.put(MediaStore.MediaColumns.DATA, new File(dir, "IMG_" + id + ".jpg").getPath());
		}
		mRows.put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * One row for an item uri, every row for the collection; selection and sort order are not
	 * applied. A null projection gives every column the rows hold.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		if (isItem(uri)) {
			ContentValues row = mRows.get(ContentUris.parseId(uri));
			if (row != null) {
				rows.add(row);
			}
		} else {
			rows.addAll(mRows.values());
		}
		if (projection == null) {
			Set<String> columns = new LinkedHashSet<String>();
			for (ContentValues row : rows) {
				columns.addAll(row.keySet());
			}
			projection = columns.toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	/** Opens the row's _data file, creating its folder first. */
	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ContentValues row = isItem(uri) ? mRows.get(ContentUris.parseId(uri)) : null;
		if (row == null) {
			throw new FileNotFoundException("No media row for " + uri);
		}
		File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
		file.getParentFile().mkdirs();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A collection uri updates nothing in this stub, while the platform provider applies the
		// selection to its rows.
		ContentValues row = isItem(uri) ? mRows.get(ContentUris.parseId(uri)) : null;
		if (row == null) {
			return 0;
		}
		row.putAll(values);
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return isItem(uri) && mRows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
	}

	/**
	 * "scan_file" (MediaStore.scanFile, which Android calls to turn a camera intent's file Uri into
	 * a content Uri for apps targeting below R): enters the file and answers its uri in EXTRA_STREAM.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, arg, extras);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, whereas the platform provider answers a MIME type for its
		// media uris.
		return null;
	}

	private static boolean isItem(Uri uri) {
		return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
	}
}
