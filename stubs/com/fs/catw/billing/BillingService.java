// Stand-in for the Google Play in-app billing v2 service: binds to no store.
package com.fs.catw.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.mService = this;
	}

	@Override
	public void onDestroy() {
		BillingHelper.mService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
