/*
 * Shows the splash layout, makes sure the app database exists, and after 2000 ms opens
 * StartupActivity and finishes. The database is created on the main thread before the timer
 * starts. Pressing back during the delay cancels the timer.
 */
package com.fs.catw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fs.catw.activities.StartupActivity;
import com.fs.catw.db.Databasehelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	Context context = null;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Runs before the timer is scheduled, so the database copy exists before the next screen
		// can open it.
		CreatDatabase();
		context = this;
		changeScreen();

	}

	public static final String tag = "SplashActivity";

	private void changeScreen() {
		// The TimerTask runs on the Timer's own background thread once, after the 2000 ms delay.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Intent myintent = new Intent(SplashActivity.this,
						StartupActivity.class);
				startActivity(myintent);
				finish();
			}
		}, 2000);

	}

	/**
	 * Creates the app database.
	 */
	private void CreatDatabase() {
		Databasehelper myDbHelper = new Databasehelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			// A failed creation is turned into an Error, which stops the app rather than
			// continuing without a database.
			throw new Error("Unable to create database");
		}
		myDbHelper.close();
	}

	@Override
	public void onBackPressed() {
		// Leaving during the delay cancels the timer, so the home screen does not open after all.
		timer.cancel();
		super.onBackPressed();
		finish();
	}
}
