/*
 * Home screen that lets the user pick a gallery image or take a photo, and hands the image to
 * CatWangMain as a content Uri together with a PICTURE_SOURCE code. The camera path is built in
 * the click handler, kept in the static pictureFileName and the saved state, and read back in
 * onActivityResult. onCreate also starts a banner ad, a self-rescheduling interstitial loop that
 * onDestroy stops, and a RevMob fullscreen ad, and it schedules five delayed reminder broadcasts.
 * Back presses open a dialog instead of leaving.
 */
package com.fs.catw.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fs.catw.CatWangMain;
import com.fs.catw.R;
import com.fs.catw.app.App;
import com.fs.catw.receivers.AlarmReceiver;
import com.fs.catw.util.CommonConstants;
import com.fs.catw.util.CommonUtils;
import com.fs.catw.util.GoogleAnalyticsApp;
import com.fs.catw.util.LogUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.client.android.CaptureActivity;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StartupActivity extends BaseActivity {

    private RevMobFullscreen fullscreenRevmob;
    /**
     * Static, so one value is shared by every instance in the process. It stays empty until the
     * camera button builds a path, and it becomes null if a restored bundle lacks the key.
     */
    public static String pictureFileName = "";
    private boolean isRevmobShowed = false;
    private boolean isPlayhavenShowed = false;
    private boolean isBtnClicked = false;
    String imagepath = "";
    ImageView takePictureBtn;
    boolean pickFriendsWhenSessionOpened;
    public static int timer;

    private Handler handler_ad = new Handler();

    private Runnable runnable_ad;
    int adInterval;
    /**
     * Static, so it outlives this activity: the ad loop overwrites it with its grown interval, and
     * a later onCreate in the same process waits that longer time before its first interstitial.
     */
    public static int startadInterval = 1000 * 20;

    String img_path = "";
    String impath = " ";
    AlertDialog.Builder builder;
    File imgpath;
    InterstitialAd interstitial;
    AdRequest adReq;
    File file;
    Uri selectedImageUri;
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_activity_large);
        // A camera result can reach a new process, where the static path starts empty again.
        if (savedInstanceState != null) {
            pictureFileName = savedInstanceState.getString("pictureFileName");
        }
        // The fullscreen ad is only created and preloaded here. It appears only through
        // showFullscreen. revmobListener is already set at this point because field initializers
        // run before onCreate.
        RevMob revmob = RevMob.start(this);
        fullscreenRevmob = revmob.createFullscreen(this, getApplicationContext().getResources().getString(R.string.RevMob_FullScreen_ID), revmobListener);
        // parseInt throws NumberFormatException unless the ad_interval string resource holds plain
        // integer text, so a bad value stops onCreate here.
        adInterval = Integer.parseInt(getString(R.string.ad_interval));

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));

		/*
		 * Shows the interstitial if one is loaded, requests the next one and
		 * reschedules itself with an interval that grows by ad_interval each time
		 */

        runnable_ad = new Runnable() {

            public void run() {
                // On an early run the first load may not be finished; then nothing is shown and
                // the runnable only requests a new ad.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    LogUtils.i("full add", "full add 2 " + adInterval);
                }

                adReq = new AdRequest.Builder().build();
                // Load ads into Interstitial Ads
                interstitial.loadAd(adReq);

                LogUtils.i("came " + " " + adInterval + " " + "home adInterval " + startadInterval);
                // Worked example with an ad_interval of 60000 ms, say: the first run comes after
                // 20000 ms and reposts after 60000, which makes adInterval and startadInterval
                // 120000. The next run reposts after 120000, then 180000, so each gap is one
                // ad_interval longer than the one before.
                handler_ad.postDelayed(runnable_ad, adInterval);
                adInterval = adInterval + Integer.parseInt(getString(R.string.ad_interval));
                startadInterval = adInterval;
            }
        };

        adReq = new AdRequest.Builder().build();
        interstitial.loadAd(adReq);
        LogUtils.i("came " + " " + adInterval + " " + "home adInterval " + startadInterval);
        // handler_ad was created on the main thread with the activity, so every run happens on the
        // UI thread, which show() needs.
        handler_ad.postDelayed(runnable_ad, startadInterval);
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER);
        // Set screen name.
        t.setScreenName(getString(R.string.lbl_title_home));

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        AdView adView = (AdView) this.findViewById(R.id.adMob1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested once per creation. Nothing here reloads it.
        adView.loadAd(adRequest);

        takePictureBtn = (ImageView) findViewById(R.id.take_picture_button);
        ImageView openPictureBtn = (ImageView) findViewById(R.id.open_picture_button);
        // The gallery button is wired only when the inflated layout contains it.
        if (openPictureBtn != null) {
            openPictureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("openPictureBtn onClick");
                    isBtnClicked = true;
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 1 sends the picked image through the gallery branch of
                    // onActivityResult.
                    startActivityForResult(
                            Intent.createChooser(intent,
                                    "Select Picture"),
                            1);
                }
            });
        }
        takePictureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                String name = Build.MODEL;
                // A case-insensitive match on the device model: any model containing "nexus" gets
                // CaptureActivity, and its file name comes back later in the "name" extra instead
                // of being built here.
                if (name.toLowerCase().indexOf("nexus") >= 0) {
                    intent = new Intent(StartupActivity.this, CaptureActivity.class);
                } else {

                    // The second-resolution timestamp gives each shot its own file. Two shots
                    // within the same second would get the same name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
                    File f = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/Android/data/" + getPackageName() + "/cache");
                    // The camera app writes into this directory, so it has to exist before the
                    // intent starts. mkdirs just returns false when it is already there.
                    f.mkdirs();
                    // This static field carries the target path to onActivityResult, and the saved
                    // instance state keeps it if the process dies meanwhile. The camera returns
                    // only a result code when EXTRA_OUTPUT is given.
                    pictureFileName = Environment
                            .getExternalStorageDirectory()
                            + "/Android/data/"
                            + getPackageName()
                            + "/cache/" + sdf.format(new Date()) + CommonConstants.PICTURE_FILE_EXT;
                    intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(pictureFileName)));
                }
                // Request code 0 routes the result to the camera branch of onActivityResult for
                // both kinds of intent.
                startActivityForResult(
                        intent,
                        0);
                FlurryAgent.logEvent("takePictureBtn onClick");
                isBtnClicked = true;
            }
        });

        // These flags are set again on every creation.
        isPlayhavenShowed = true;
        isRevmobShowed = true;
        isBtnClicked = false;
        final Handler hand = new Handler();
        Runnable run = new Runnable() {
            public void run() {
            }
        };
        hand.postDelayed(run, 8000);

        // Runs on every creation, so each launch schedules the reminders again from the current
        // time.
        scheduleNotifications();
    }

    /**
     * Reads only the top-level entries of DCIM, with no recursion, and logs each absolute path.
     * The list is local to the method.
     */
    public void getFromSdcard() {

        ArrayList<String> f = new ArrayList<String>();// list of file paths
        File[] listFile;
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM");
        if (file.isDirectory()) {
            listFile = file.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                f.add(listFile[i].getAbsolutePath());
                LogUtils.i("path " + listFile[i].getAbsolutePath());
            }
        }

    }

    // handles the social and more-apps buttons
    public void onClick(View v) {

        // Each case checks connectivity first. When offline it shows a "No Internet" Crouton and
        // starts nothing. Ids not listed here fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.twitter:

                if (CommonUtils.isInternetReady(StartupActivity.this)) {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                    twitterIntent.setData(Uri.parse("http://twitter.com/exampledev"));
                    startActivity(twitterIntent);
                } else {
                    CommonUtils.Crouton(StartupActivity.this, "No Internet");
                }
                break;

            case R.id.facebook:

                if (CommonUtils.isInternetReady(StartupActivity.this)) {
                    Intent facebook = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/ExamplePage "));
                    startActivity(facebook);
                } else {
                    CommonUtils.Crouton(StartupActivity.this, "No Internet");
                }
                break;

            case R.id.instagram:
                if (CommonUtils.isInternetReady(StartupActivity.this)) {
                    Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleprofile"));
                    startActivity(instagram);
                } else {
                    CommonUtils.Crouton(StartupActivity.this, "No Internet");
                }
                break;

            case R.id.more:

                if (CommonUtils.isInternetReady(StartupActivity.this)) {
                    moreApp();
                } else {
                    CommonUtils.Crouton(StartupActivity.this, "No Internet");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent i;
        try {
            // Request code 1 is the gallery picker and 0 is the camera. They map to PICTURE_SOURCE
            // 1 and 2 for CatWangMain.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // If the picker returns a null Intent, this throws a NullPointerException,
                    // which is handled by the catch below.
                    Uri imageuriTakeLib = data.getData();
                    LogUtils.i("onActivityResult: Loaded image uri = " + data.getData());
                    if (imageuriTakeLib != null) {
                        i = new Intent(getApplicationContext(),
                                CatWangMain.class);
                        i.putExtra("PICTURE_SOURCE",
                                1);
                        i.setData(imageuriTakeLib);
                        // REORDER_TO_FRONT brings an existing CatWangMain forward instead
                        // of stacking a second one.
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }
                }
            } else if (requestCode == 0) {
                if (resultCode == RESULT_OK) {

                    String name = Build.MODEL;
                    if (name.toLowerCase().indexOf("nexus") >= 0) {
                        // For the CaptureActivity path the static name is replaced by the "name"
                        // extra. If that extra is missing it is null, new File(null) throws
                        // NullPointerException, and the catch shows the error toast.
                        pictureFileName = data.getStringExtra("name");
                    }
                    File fi = new File(pictureFileName);

                    // The captured file is registered in MediaStore so CatWangMain gets a
                    // content Uri, the same kind of Uri as the gallery path. A null insert result
                    // means no Uri is available and the user is asked to pick another image.
                    ContentValues values = new ContentValues(6);
                    values.put(MediaStore.Images.Media.TITLE, fi.getName());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fi.getName());
                    values.put(MediaStore.Images.Media.DATE_TAKEN,
                            System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The DATA column points the new MediaStore row at the file already written,
                    // so nothing is copied.
                    values.put(MediaStore.Images.ImageColumns.DATA, fi.getAbsolutePath());

                    Uri imageuri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    LogUtils.i("onActivityResult: Taken image uri = " + imageuri);
                    if (imageuri != null) {
                        i = new Intent(getApplicationContext(),
                                CatWangMain.class);
                        i.putExtra("PICTURE_SOURCE",
                                2);
                        i.setData(imageuri);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Image Can't be loaded, please select any other image",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (NullPointerException e) {
            // Covers a missing result Intent or a missing file name in either branch. The user
            // sees the same message as for a failed insert.
            Toast.makeText(getApplicationContext(),
                    "Image Can't be loaded, please select any other image",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // open the publisher's page in the store
    private void moreApp() {
        isPlayhavenShowed = true;
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
        gotoMarket.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
        startActivity(gotoMarket);
    }

    void toastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {

            public void run() {
            }

        });
    }

    /**
     * Each callback only writes a verbose log line. None of them changes the flags or triggers
     * another ad.
     */
    RevMobAdsListener revmobListener = new RevMobAdsListener() {
        @Override
        public void onRevMobAdReceived() {
            Log.v("StartupActivity", "RevMob ad received.");
        }

        @Override
        public void onRevMobAdNotReceived(final String message) {
            Log.v("StartupActivity", "RevMob ad not received.");
        }

        @Override
        public void onRevMobAdDismiss() {
            Log.v("StartupActivity", "Ad dismissed.");
        }

        @Override
        public void onRevMobAdClicked() {
            Log.v("StartupActivity", "Ad clicked.");
        }

        @Override
        public void onRevMobAdDisplayed() {
            Log.v("StartupActivity", "Ad displayed.");
        }

        @Override
        public void onRevMobEulaIsShown() {
            Log.v("StartupActivity", "Ad Eula shown.");
        }

        @Override
        public void onRevMobEulaWasAcceptedAndDismissed() {
            Log.v("StartupActivity", "Ad Eula accepted.");
        }

        @Override
        public void onRevMobEulaWasRejected() {
            Log.v("StartupActivity", "Ad Eula rejected.");
        }

        @Override
        public void onRevMobSessionIsStarted() {
            Log.v("StartupActivity", "Ad Session started.");
        }

        @Override
        public void onRevMobSessionNotStarted(final String reason) {
            Log.v("StartupActivity", "Ad Session not started.");
        }
    };

    /**
     * Shows the fullscreen ad when either this activity's flag or the app-wide flag from App is
     * set. Clearing the local flag means a repeat call shows it again only if the app-wide flag is
     * true.
     */
    private void showFullscreen() {
        if (isRevmobShowed || App.getrevMobShowed()) {
            fullscreenRevmob.show();
            isRevmobShowed = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same key, so a camera result delivered
        // after the process was killed still finds its file path.
        outState.putString("pictureFileName", pictureFileName);
    }

    public void onPause() {
        LogUtils.i("onPause");
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the self-reposting ad chain. Without it the runnable
        // would go on posting itself and showing interstitials for a destroyed activity.
        handler_ad.removeCallbacks(runnable_ad);
        LogUtils.i("", "destroy");
        isPlayhavenShowed = false;
        isRevmobShowed = false;
    }

    private void scheduleNotifications() {
        // The int product 86,400,000 fits in an int. Storing it in a long keeps later products in
        // long, for example 60 days = 5,184,000,000 ms, which would overflow an int.
        long dayInMillis = 1000 * 60 * 60 * 24;
        long alarmTimes[] = new long[5];
        alarmTimes[0] = dayInMillis * 3;
        alarmTimes[1] = dayInMillis * 7;
        alarmTimes[2] = dayInMillis * 15;
        alarmTimes[3] = dayInMillis * 30;
        alarmTimes[4] = dayInMillis * 60;

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();

        for (int i = 0; i < alarmTimes.length; i++) {
            Intent myIntent = new Intent(this, AlarmReceiver.class);
            // Request codes 0 to 4 keep the five PendingIntents apart, because the Intents are
            // otherwise equal. On the next launch the same codes return the same PendingIntents,
            // and AlarmManager.set then replaces each old alarm instead of adding a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i,
                    myIntent, 0);
            // RTC does not wake the device. A reminder whose time passes during sleep is delivered
            // when the device next wakes.
            alarmManager.set(AlarmManager.RTC,
                    System.currentTimeMillis() + alarmTimes[i], pendingIntent);
            intentArray.add(pendingIntent);
        }
    }

    private void cleanup() {
        App.clearPicture();
    }

    @Override
    protected void onResume() {
        LogUtils.i("onResume");
        super.onResume();
        // Android calls onActivityResult just before onResume. After a pick or a shot, this
        // clearing therefore runs after the CatWangMain intent has been started.
        cleanup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the visible span of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // The themed constructor and THEME_HOLO_LIGHT exist only from Honeycomb on, so older
        // devices get the default theme. The same check is why the NewApi lint warning is
        // suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(this);
        else
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Ramadan 2015 App");
        builder.setMessage("Download Best Ramadan 2015 All in One App");

        // super.onBackPressed is never called, so back only opens this dialog, and QUIT is the
        // only choice that finishes the activity. Download and MORE open the same store page, and
        // only Download adds a thank-you toast.
        builder.setNegativeButton("Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
                        gotoMarket.setData(Uri
                                .parse("market://details?id="
                                        + "com.example.promoted"));
                        startActivity(gotoMarket);
                        Toast.makeText(StartupActivity.this, "Thank You.", Toast.LENGTH_SHORT).show();
                    }
                });
        builder.setPositiveButton("QUIT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNeutralButton("MORE",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
                        gotoMarket.setData(Uri
                                .parse("market://details?id="
                                        + "com.example.promoted"));
                        startActivity(gotoMarket);
                    }
                });
        builder.show();
    }
}
