/*
 * Checks the share screen showing a static 40 by 30 bitmap: saving to the media store, sending
 * through a chooser, sending to four given app packages, starting over, and the banner's offline
 * alert. setUp clears leftover croutons and the static save flag, sets Constant.bitmap, registers
 * the media provider and starts a fresh screen before each test. Width 40 and height 30 are the
 * marks the tests look for in saved and shared images.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.fs.catw.activities.VoilaActivity;
import com.fs.catw.utils.Constant;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share screen (VoilaActivity) showing a 40x30 picture: save, send, the four apps, new, banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
	/**
	 * APPS and BUTTONS pair by index: each button must send to the package at the same position.
	 */
	private static final String[] APPS = { "com.twitter.android", "com.tumblr", "com.facebook.katana", "com.instagram.android" };
	private static final int[] BUTTONS = { R.id.twitter_button, R.id.tumblr_button, R.id.fbook_button, R.id.instagram_button };
	private VoilaActivity screen;

	@Before
	public void setUp() {
		// Croutons left from an earlier test could otherwise still be queued and match shows().
		Crouton.cancelAllCroutons();
		// save is static and would otherwise carry one test's saved state into the next.
		VoilaActivity.save = false;
		Constant.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		screen = Robolectric.buildActivity(VoilaActivity.class).setup().get();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a crouton (or any text) shows text; then lets the crouton's time pass. */
	private boolean shows(String text) {
		// The search happens before waiting; the five seconds then let a showing crouton expire so
		// the next message can appear.
		boolean found = find(screen.getWindow().getDecorView(), text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return found;
	}

	/**
	 * Depth-first search for a TextView whose text equals the string exactly; contentEquals
	 * compares any CharSequence, spanned text included.
	 */
	private static boolean find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	private Bitmap picture(Intent intent) throws Exception {
		// Reading through the EXTRA_STREAM Uri checks the bytes a receiving app would get.
		try (InputStream in = screen.getContentResolver().openInputStream(intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class))) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private Cursor gallery() {
		return screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
	}

	@Test
	public void saveWritesToGalleryOnce() {
		click(R.id.btn_save);
		assertTrue(shows(screen.getString(R.string.saved_alert_msg)));
		Cursor rows = gallery();
		rows.moveToFirst();
		// The DATA column holds the saved file's path; decoding it must give back the
		// 40-pixel-wide picture.
		assertEquals(40, BitmapFactory.decodeFile(rows.getString(rows.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).getWidth());
		// A second save through the other button must only report that the image was saved and add
		// no row, leaving one in the gallery.
		click(R.id.save);
		assertTrue(shows("Image has been saved"));
		assertEquals(1, gallery().getCount());
	}

	@Test
	public void sendOffersChooserWithPicture() throws Exception {
		click(R.id.btn_send);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream must decode to height 30.
		assertEquals(30, picture(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)).getHeight());
	}

	@Test
	public void shareWithoutAppSaysInstallIt() {
		// Messages pair with BUTTONS by index; with none of the packages installed, each button
		// must show its install message and start nothing.
		int[] messages = { R.string.twitte_alert_msg, R.string.tumblr_alert_msg, R.string.fb_alert_msg, R.string.instagram_alert_msg };
		for (int i = 0; i < BUTTONS.length; i++) {
			click(BUTTONS[i]);
			assertTrue(shows(screen.getString(messages[i])));
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void shareWithAppSendsPictureToIt() throws Exception {
		// Installing the four packages makes them visible to the package manager; only the first
		// also gets an activity resolving a SEND of image/jpeg.
		for (String app : APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app;
			shadowOf(screen.getPackageManager()).installPackage(info);
		}
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = APPS[0];
		twitter.activityInfo.name = "Composer";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
		for (int i = 0; i < BUTTONS.length; i++) {
			click(BUTTONS[i]);
			Intent sent = shadowOf(screen).getNextStartedActivity();
			// Each send must name the package at the same index and carry the 40-pixel-wide
			// picture.
			assertEquals(APPS[i], sent.getPackage());
			assertEquals(40, picture(sent).getWidth());
		}
	}

	@Test
	public void newClosesEditorAndScreen() {
		// A plain started activity takes the static editor's place so the test can see it being
		// finished.
		CatWangMain.Image_Activity = Robolectric.buildActivity(Activity.class).setup().get();
		click(R.id.btn_new);
		assertTrue(CatWangMain.Image_Activity.isFinishing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bannerWithoutNetworkAlerts() {
		click(R.id.adv_banner);
		// With the network up the banner must not alert; after clearing the active network, the
		// latest dialog must carry the no-internet message.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.adv_banner);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(find(alert.getWindow().getDecorView(), screen.getString(R.string.no_internet_msg)));
	}
}
