/*
 * Shows the finished picture that App.getPicture() supplies, and lets the user save it or send it
 * to other apps, either through a generic chooser or by aiming an ACTION_SEND intent at one
 * installed package. onCreate loads a banner ad, starts a self-reposting interstitial-ad loop
 * through handler_ad, wires the buttons, and then calls buildView for the social-share buttons.
 * State shared beyond one instance lives in statics: the save flag,
 * StartupActivity.startadInterval (the next interstitial delay) and App.voilaViewActivity.
 * onDestroy removes the ad callback and clears App.voilaViewActivity, undoing what onCreate set
 * up.
 */
package com.fs.catw.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fs.catw.CatWangMain;
import com.fs.catw.R;
import com.fs.catw.app.App;
import com.fs.catw.share.InstagramUtils;
import com.fs.catw.share.TwitterUtils;
import com.fs.catw.util.CommonUtils;
import com.fs.catw.util.GoogleAnalyticsApp;
import com.fs.catw.util.LogUtils;
import com.fs.catw.util.Utils;
import com.fs.catw.views.ButtonView;
import com.fs.catw.views.PictureView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VoilaActivity extends BaseActivity{
	private ButtonView backButton, homeButton, saveButton, emailButton;
	private RelativeLayout root;
	private ImageView twitterButton,instagramButton,facebookButton,tumblr_button;
	private LinearLayout footerBar;
	private RelativeLayout advBanner;
	private PictureView pictureView;
	private boolean shareFBWhenSessionOpened;
	private static final String PERMISSION = "publish_actions";
	public static byte[] byteArray ;
	/**
	 * Static, so once any instance has saved, every later save tap in the same process shows the
	 * already-saved message instead of writing again, until other code resets it.
	 */
	public static boolean save = false;
	
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final int DAYS_UNTIL_PROMPT = 0;

	public static Activity Image_Activity;
	public static String link;

	/**
	 * Holds the delay in milliseconds for the next interstitial repost; it starts at ad_interval
	 * and grows by that amount after each run.
	 */
	int adInterval;
	AdRequest adReq;
	InterstitialAd interstitial;
	private Runnable runnable_ad;
	Utils utils;
	int pos;
	/**
	 * Created on the main thread, so runnable_ad runs there and may show the interstitial and
	 * touch views directly.
	 */
	private Handler handler_ad = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voila_activity);
		
		// For google analytics
		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER);
	    // Sends one screen-view hit per creation, tagged with the share-screen title.
	    t.setScreenName(getString(R.string.lbl_title_share));
	    t.send(new HitBuilders.AppViewBuilder().build());
		
		pos = 0;
		utils = new Utils(this);
		//For admob banner display
		 AdView adView = (AdView)this.findViewById(R.id.adMob1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		//for admob interstitial
		adInterval= Integer.parseInt(getString(R.string.ad_interval));
		// Integer.parseInt throws NumberFormatException if the ad_interval string is not a plain
		// integer, which would fail onCreate before any views are wired.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_id));
		
		//Shows the interstitial repeatedly, with a growing delay, until the activity is destroyed
		runnable_ad = new Runnable()
		{
			@Override
			public void run() {
				// If no ad has loaded yet, this run shows nothing but still requests a new ad and
				// reschedules itself, so the loop never stops on a failed load.
				if (interstitial.isLoaded()) {
					interstitial.show();
					LogUtils.i("full add", "full add 2 "+adInterval);
				}

				adReq = new AdRequest.Builder().build();
				interstitial.loadAd(adReq);
				LogUtils.i("came  "+adInterval+ " home adInterval " + StartupActivity.startadInterval);
				// Reposts with the current value before adding to it. With ad_interval at 30000,
				// the first run reposts after 30000 and raises adInterval to 60000; the next run
				// waits 60000 and raises it to 90000.
				handler_ad.postDelayed(runnable_ad,adInterval);
				adInterval+=Integer.parseInt(getString(R.string.ad_interval));
				StartupActivity.startadInterval=adInterval;
			}
		};
		
		//To call that add 
		adReq = new AdRequest.Builder().build();
		interstitial.loadAd(adReq);
		LogUtils.i("came  "+adInterval+ " home adInterval " + StartupActivity.startadInterval);
		// The first show waits StartupActivity.startadInterval rather than adInterval, which
		// carries the growth over from earlier runs.
		handler_ad.postDelayed(runnable_ad,StartupActivity.startadInterval);		
		
		pictureView = (PictureView) findViewById(R.id.picture_view);
		// With no picture the view stays empty, but the save and share handlers still call into
		// pictureView.
		if(App.getPicture()!=null)
			pictureView.setImageBitmap(App.getPicture());

		buildView();

		// Publishes this instance through a static field on App so other code can reach it; onDestroy
		// clears it.
		App.voilaViewActivity = this;
		findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If CatWangMain.Image_Activity is null, the NullPointerException is caught
					// and only this activity finishes.
					CatWangMain.Image_Activity.finish();
					VoilaActivity.this.finish();
				}catch (NullPointerException n)
				{
					VoilaActivity.this.finish();
				}
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (pictureView != null) {
						// Success sets the shared flag only after saveImage returns; any exception
						// skips it and shows the failure message, so a later tap retries.
						if(!save) {
							pictureView.saveImage(getApplicationContext());
							CommonUtils.Crouton(VoilaActivity.this,getString(R.string.saved_alert_msg));
							save = true;

						}else
						{
							CommonUtils.Crouton(VoilaActivity.this,"Image has been saved");
									}
					}
				}catch (Exception e)
				{
					e.printStackTrace();
					CommonUtils.Crouton(VoilaActivity.this, "Could not save picture");
				}
			}

		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// The stream extra comes from saveImageForTwitter, which is called on every tap,
				// so the picture is written again for each share.
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, pictureView.saveImageForTwitter(getApplicationContext()));
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Catwang");
				startActivity(Intent.createChooser(shareIntent, "Share"));
			}

		});
		// Same logic as btn_save, using the same static flag, so saving through either button
		// blocks a repeat save through the other.
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (pictureView != null) {
						if(!save) {
							pictureView.saveImage(getApplicationContext());
							CommonUtils.Crouton(VoilaActivity.this,getString(R.string.saved_alert_msg));
							save = true;
						}else
						{
							CommonUtils.Crouton(VoilaActivity.this,"Image has been saved");
						}

					}
				}catch (Exception e)
				{
					e.printStackTrace();
					CommonUtils.Crouton(VoilaActivity.this, "Could not save picture");
				}
			}

		});

	}

	protected void onPause() {
		super.onPause();
		LogUtils.i(" Voila pause ");
	
	}

	public void onBackPressed() {
		try {
			finish();
		} catch (NullPointerException n) {
			finish();
		}
	}

	
	protected void onResume() {
		super.onResume();
		LogUtils.i( "Voila  Resume ");
		
	}

	private void buildView() {
		tumblr_button = (ImageView) findViewById(R.id.tumblr_button);
		
		if (	tumblr_button != null) {
			tumblr_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//  Check application installed or not in phone
					LogUtils.i( " isShareAppInstalled "+isShareAppInstalled(getApplicationContext(), 1));
					// The package check runs twice per tap, once for the log line and once for
					// this decision.
					if (isShareAppInstalled(getApplicationContext(), 1)) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, "CatWang");
						sendIntent.putExtra(Intent.EXTRA_STREAM, pictureView.saveImageForTwitter(getApplicationContext()));
						sendIntent.setType("image/*");
						sendIntent.setPackage("com.tumblr");
						// Tumblr and Facebook both use request code 7, so a result handler cannot
						// tell them apart by code.
						startActivityForResult(sendIntent,7);
						
					} else {
						CommonUtils.Crouton(VoilaActivity.this, getString(R.string.tumblr_alert_msg));
					}
					
				}
			});
		}
		
		twitterButton = (ImageView) findViewById(R.id.twitter_button);
		if (twitterButton != null) {
			twitterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//  Check application installed or not in phone
					if (TwitterUtils.isTwitterInstalled(getApplicationContext())) {
						TwitterUtils.shareTwitterVoila(VoilaActivity.this, pictureView.saveImageForTwitter(getApplicationContext()));
					} else {
						CommonUtils.Crouton(VoilaActivity.this, getString(R.string.twitte_alert_msg));
					}
				}
			});
		}

		facebookButton = (ImageView) findViewById(R.id.fbook_button);
		if (facebookButton != null) {
			facebookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// shareApp 2 takes the else branch of isShareAppInstalled, which checks for the
					// Facebook package.
					if (isShareAppInstalled(getApplicationContext(), 2)) {

						Toast.makeText(getApplicationContext(),
								"Please wait..Loading Facebook", Toast.LENGTH_LONG)
								.show();
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, "CatWang");
						sendIntent.putExtra(Intent.EXTRA_STREAM, pictureView.saveImageForTwitter(getApplicationContext()));
						sendIntent.setType("image/*");
						sendIntent.setPackage("com.facebook.katana");
						startActivityForResult(sendIntent,7);
						
					} else {
						CommonUtils.Crouton(VoilaActivity.this, getString(R.string.fb_alert_msg));
					}
				}
			});
		}

		instagramButton = (ImageView) findViewById(R.id.instagram_button);
		if (instagramButton != null) {
			instagramButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = getApplicationContext();
					if (InstagramUtils.isInstagramAppInstalledOrNot(context)) {
						// saveImage runs first so that getOutputPictireUri is read after the save.
						pictureView.saveImage(getApplicationContext());
						InstagramUtils.shareInstagram(VoilaActivity.this, pictureView.getOutputPictireUri());
					} else {
						CommonUtils.Crouton(VoilaActivity.this, getString(R.string.instagram_alert_msg));
					}
				}
			});
		}

        advBanner = (RelativeLayout) findViewById(R.id.adv_banner);
        if (advBanner != null) {
        	advBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = VoilaActivity.this;
					// With a connection the tap does nothing; only the offline case shows an
					// alert.
					if (!CommonUtils.isInternetReady(context))
						CommonUtils.showAlert(context, R.string.error, R.string.no_internet_msg);
					
				}
			});
        }
	}
	
	// To check the given application is  installed or not (1 = Tumblr, otherwise Facebook)
	public boolean isShareAppInstalled(Context c, int shareApp) {
		// getApplicationInfo throws NameNotFoundException when the package is absent, so
		// isInstalled becomes true only if that call returns normally.
		boolean isInstalled = false;
		try {
			if(shareApp==1)
			c.getPackageManager()
					.getApplicationInfo(
							"com.tumblr",
							0);
			else
				c.getPackageManager()
				.getApplicationInfo("com.facebook.katana", 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;
	}
	
	@Override
	protected void onDestroy() {
		// Without this the runnable would keep reposting itself and showing interstitials after
		// the activity is gone.
		handler_ad.removeCallbacks(runnable_ad);
		App.voilaViewActivity = null;
		Intent in = new Intent();
		// Reports RESULT_CANCELED with an empty intent however the screen was left.
		setResult(RESULT_CANCELED, in);
		LogUtils.i("", " Voila  destroy");
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so that analytics sees when this screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
