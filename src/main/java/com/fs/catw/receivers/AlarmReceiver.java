package com.fs.catw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fs.catw.util.LocalNotifications;

/**
 * Receives the reminder alarms set by StartupActivity and shows a joke notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every alarm is handled the same way; the intent's contents are not read.
		new LocalNotifications(context).showNotification();
	}
}
