/*
 * Singleton holding a Context whose methods read and write typed values in the private "catwang"
 * SharedPreferences file, each call opening the preferences again. ratefun builds a rate prompt on
 * these: it counts launches, stores the first launch time and decides when to prompt, returning
 * true only when enough launches have passed and the stored "rated" flag is false.
 */
package com.fs.catw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils { 

	/**
	 * Launch count at which ratefun starts returning true.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	/**
	 * Zero makes the elapsed-time check pass whenever the clock is not earlier than the first
	 * launch; the delay is computed in int milliseconds, which stays in range only up to 24 days.
	 */
	private static final int DAYS_UNTIL_PROMPT = 0;
	public final static String DISPLAY_MESSAGE_ACTION = "com.deryy.DISPLAY_MESSAGE";
	final static String EXTRA_MESSAGE = "message";
	public static final boolean IS_DEBUG = false;

	public final static String USER_NAME = "user_name";
	public final static String USER_EMAIL = "user_email";
	public final static String USER_PHONE = "user_phone";
	public final static String USER_CITY = "user_city";
	public final static String USER_COUNTRY = "user_country";
	public final static String USER_LAT = "user_lat";
	public final static String USER_LNG = "user_lng";
	public final static boolean SHOULD_PRINT_LOG = false;

	// singleton instance
	private static Utils instance;

	int serverResponseCode = 0;

	Context ctx;

	private static final int LOCATION_INTENT_CALLED = 1;

	public final String UTILS_NOTIF = "notif";
	public final String EXTRA_ACTIVITY = "activityFlag";
	public final String EXTRA_ACTIVITY_HOME = "activityHome";

	public Utils(Context ctx) {
		this.ctx = ctx;
	}

	public static void printException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * The first Context passed is kept for the life of the process; Contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized Utils getInstance(Context ctx) {
		if (instance == null) {
			instance = new Utils(ctx);
		}
		return instance;
	}
	
	/**
	 * Call once per launch: each call adds one to "launch_count". Example: launches 1 to 4 return
	 * false; launch 5 reaches 5, returns true and resets the count to 0, so an unrated user is
	 * prompted again five launches later.
	 */
	public boolean ratefun(){
		boolean rated = loadBoolean("rated");
		
		// Increment launch counter
		long launch_count = loadLong("launch_count") + 1;
		saveLong("launch_count", launch_count);
		
		// Get date of first launch
		Long date_firstLaunch = loadLong("date_firstlaunch");
		// A stored 0 is the default for a missing key, so the first call records the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch=System.currentTimeMillis();
			saveLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Prompt once enough launches and days have passed and the user hasn't rated yet
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				if(!rated){
					// The reset is written before returning, so the prompt does not repeat on the
					// next launch.
					saveLong("launch_count", 0);
					return true;
				}
			}
		}
		return false;
	}
	
	public void savePreferences(String typ, int pos) {
		// Every accessor uses the private "catwang" preferences file. commit() writes
		// synchronously on the calling thread.
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(typ, pos);
		editor.commit();
	}

	public void saveLong(String typ, long selectedPosition) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(typ, selectedPosition);
		editor.commit();
	}
	public void saveFloat(String typ, float selectedPosition) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(typ, selectedPosition);
		editor.commit();
	}

	public void saveString(String typ, String str) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(typ, str);
		editor.commit();
	}

	public void saveBoolean(String typ, boolean b) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(typ, b);
		editor.commit();
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public int loadPreferences(String typ) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		return prefs.getInt(typ, 0);
	}

	/**
	 * Returns 0 when the key is absent, which ratefun treats as "never set".
	 */
	public Long loadLong(String typ) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		return prefs.getLong(typ, 0);
	}

	/**
	 * Returns the literal "unknown" rather than null when the key is absent.
	 */
	public String loadString(String typ) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		return prefs.getString(typ, "unknown");
	}

	/**
	 * Returns false when the key is absent.
	 */
	public boolean loadBoolean(String typ) {
		SharedPreferences prefs = ctx.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		return prefs.getBoolean(typ, false);
	}
}
