package com.fs.catw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app database: the saved-image counter and the purchase flag of each sticker category. It
 * is built on first use from the script assets/catwang.sql.
 */
public class Databasehelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "catwang.db";
	private static final String SCRIPT = "catwang.sql";
	private final Context context;
	private SQLiteDatabase db;

	public Databasehelper(Context context) {
		// Version 1 with an empty onUpgrade. A higher number would open an existing file without
		// running the script again.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Creates the database from the script unless it already exists.
	 */
	public void createDataBase() throws IOException {
		// getWritableDatabase runs onCreate only when the file does not exist yet, so later calls
		// keep the stored counter and flags.
		openDataBase();
	}

	/**
	 * Runs the script's statements, separated by ";".
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			InputStream in = context.getAssets().open(SCRIPT);
			// The "\\A" delimiter makes next() return the whole asset as one string.
			String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// The split happens at every ";", so the script must have no semicolon inside a
			// literal or a trigger body.
			for (String statement : script.split(";")) {
				// Skips blank pieces, such as the text after the final ";".
				if (statement.trim().length() > 0) {
					database.execSQL(statement);
				}
			}
		} catch (IOException e) {
			// This is unchecked because onCreate cannot throw IOException. The failed creation is
			// not committed, so the next open runs the script again.
			throw new SQLException("Unable to read " + SCRIPT, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		db = getWritableDatabase();
	}

	/**
	 * The saved-image counter; the cursor is already on its row (column 0).
	 */
	public Cursor getImagesNameCounter() {
		// db is set only by openDataBase or createDataBase, so one of them must run before any
		// query.
		Cursor c = db.rawQuery("SELECT counter FROM image_counter", null);
		// The caller closes the cursor. On an empty table it is not on a row.
		c.moveToFirst();
		return c;
	}

	/**
	 * Stores the saved-image counter.
	 */
	public void setImagesNameCounter(int counter) {
		ContentValues values = new ContentValues();
		values.put("counter", counter);
		// There is no where clause, so every row of image_counter gets this value.
		db.update("image_counter", values, null, null);
	}

	/**
	 * The purchase flag of a category (column 0: 1 when unlocked); no row for an unknown prefix.
	 */
	public Cursor getPurchageFlag(String prefix) {
		return db.rawQuery("SELECT flag FROM purchase WHERE prefix = ?",
				new String[] { prefix });
	}

	/**
	 * Marks a category as bought.
	 */
	public void setPurchageFlag(String prefix) {
		ContentValues values = new ContentValues();
		values.put("flag", 1);
		db.update("purchase", values, "prefix = ?", new String[] { prefix });
	}
}
