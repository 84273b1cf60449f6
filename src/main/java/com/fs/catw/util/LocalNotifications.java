package com.fs.catw.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fs.catw.R;
import com.fs.catw.activities.StartupActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocalNotifications {

	private Context context;
	/**
	 * Jokes left to show. Each one is removed once used, so a joke appears at most once per
	 * LocalNotifications instance.
	 */
	private List<String> jokes = new ArrayList();

	public LocalNotifications(Context context) {
		this.context = context;
		this.loadNotificationsJokes();
	}

	/**
	 * Loads notifications jokes from file
	 */
	private void loadNotificationsJokes() {
		// Any failure, such as a missing Jokes.txt asset, is only logged and leaves the list
		// empty. Later notifications then carry empty text. The asset is closed either way.
		String fileName = "Jokes.txt";
		try (InputStream instream = context.getAssets().open(fileName)) {
			if (instream != null) {
				// prepare the file for reading
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				// read every line of the file into the line-variable, one line
				// at the time
				do {
					line = buffreader.readLine();
					// Blank and whitespace-only lines are skipped. Kept lines are stored
					// untrimmed.
					if (line != null && !line.trim().equals("")) {
						jokes.add(line);
					}
				} while (line != null);
			}

		} catch (Exception ex) {
			Log.e("LocalNotifications", ex.toString());
		}
	}

	/**
	 * Returns a random joke and removes it from the list
	 * 
	 * @return the joke, or an empty string if no jokes are left
	 */
	private String randomJoke() {
		String joke = "";

		// With no jokes left this returns "", so callers never get null and never index an empty
		// list.
		if (jokes.size() > 0) {
			Random rand = new Random();
			// nextInt(n) returns 0 to n-1, so the index is always valid here and the check below
			// never changes it.
			int randomIndex = rand.nextInt(jokes.size());
			if (randomIndex < 0 || randomIndex > jokes.size()) {
				randomIndex = 0;
			}

			joke = jokes.get(randomIndex);
			// Removing by index on a List<String> picks remove(int), so the chosen position is
			// dropped, not a matching string.
			jokes.remove(randomIndex);
		}

		return joke;
	}

	/**
	 * Displays a notification immediately
	 */
	public void showNotification() {
		try {

			String s = randomJoke();

			// Get a reference to the NotificationManager:
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Instantiate the Notification:
			long when = System.currentTimeMillis();
			int icon = R.drawable.icon;
			CharSequence tickerText = context.getResources().getString(
					R.string.app_name);
			CharSequence contentTitle = context.getResources().getString(
					R.string.app_name);
			CharSequence contentText = s;

			// Define the Notification's expanded message and Intent:
			Intent notificationIntent = new Intent(context,
					StartupActivity.class);
			// Request code 0 and flags 0, so both notification methods share one PendingIntent for
			// StartupActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			// For Notification Builder class when run on Android API 11
			// (Honeycomb) and above, use the Notification.Builder method:
			Notification notification;

			// Notification.Builder exists from API 11 on. Older versions fall back to the
			// constructor plus setLatestEventInfo, which also sets the sound and auto-cancel
			// flags; on API 11 and up only auto-cancel is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder notificationBuilder = new Notification.Builder(
						context)
						.setContentTitle(contentTitle)
						.setContentText(contentText)
						.setContentIntent(contentIntent).setSmallIcon(icon)
						.setAutoCancel(true);

				notification = notificationBuilder.build();
			} else {
				// Build the notification manually on older versions:
				notification = new Notification(icon, tickerText, when);

				// Play the default notification sound
				notification.defaults |= Notification.DEFAULT_SOUND;

				// Make the notification stay until the user taps on it
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
			}

			// Fixed id 1 means each notification replaces whatever this class posted before.
			notificationManager.notify(1, notification);

		} catch (Exception ex) {
			Log.e("LocalNotifications", ex.toString());
		}
	}

	/**
	 * Displays a notification with the given text once the time interval has passed
	 * 
	 * @param timeInterval
	 *            time interval in milliseconds
	 * @param text
	 *            Notification's text message
	 */
	private void scheduleNotificationWithTimeInterval(long timeInterval,
			String text) {
		try {

			String s = text;
			if (s == null || s.trim().equals("")) {
				s = "";
			}

			// Get a reference to the NotificationManager:
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Instantiate the Notification:
			long when = System.currentTimeMillis();
			int icon = R.drawable.icon;
			CharSequence tickerText = context.getResources().getString(
					R.string.app_name);
			CharSequence contentTitle = context.getResources().getString(
					R.string.app_name);
			CharSequence contentText = s;

			// Define the Notification's expanded message and Intent:
			Intent notificationIntent = new Intent(context,
					StartupActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			// For Notification Builder class when run on Android API 11
			// (Honeycomb) and above, use the Notification.Builder method:
			Notification notification;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder notificationBuilder = new Notification.Builder(
						context)
						.setContentTitle(contentTitle)
						.setContentText(contentText)
						.setContentIntent(contentIntent).setSmallIcon(icon)
						.setAutoCancel(true);

				notification = notificationBuilder.build();
			} else {
				// Build the notification manually on older versions:
				notification = new Notification(icon, tickerText, when);

				// Play the default notification sound
				notification.defaults |= Notification.DEFAULT_SOUND;

				// Make the notification stay until the user taps on it
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
			}

			// Same id 1 as showNotification, so calls overwrite each other rather than stacking.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					notificationManager.notify(1, notification);
				}
			}, timeInterval);

		} catch (Exception ex) {
			Log.e("LocalNotifications", ex.toString());
		}

	}

	/**
	 * Cancels all notifications and posts new ones with random jokes; they
	 * share the same id, so each one replaces the previous
	 */
	public void scheduleNotifications() {
		// Get a reference to the NotificationManager:
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification from this app before posting. The five posts follow at 3, 7,
		// 15, 30 and 60 minutes with id 1, each replacing the one before.
		notificationManager.cancelAll();

		long oneMinute = 60000;
		scheduleNotificationWithTimeInterval(oneMinute * 3, randomJoke());
		scheduleNotificationWithTimeInterval(oneMinute * 7, randomJoke());
		scheduleNotificationWithTimeInterval(oneMinute * 15, randomJoke());
		scheduleNotificationWithTimeInterval(oneMinute * 30, randomJoke());
		scheduleNotificationWithTimeInterval(oneMinute * 60, randomJoke());
	}

}
