/*
 * Drives the home screen, its reminder alarms and joke notifications, and the info page under
 * Robolectric, acting both as the user who taps buttons and as the apps and system that answer.
 * Each camera or gallery test registers a media provider, starts the home screen, clicks a button
 * and pulls the intent it started from the shadow activity. It then plays the answering app by
 * writing a red JPEG to the requested Uri, feeds a result back, and checks that the editor
 * launched next shows red pixels. Tests share the static Constant.bitmap, which setUp clears, and
 * the main looper, which must be idled before posted work such as dialogs, croutons and alarm
 * broadcasts becomes visible.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.fs.catw.activities.StartupActivity;
import com.fs.catw.util.LocalNotifications;
import com.fs.catw.utils.Constant;
import com.google.zxing.client.android.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its reminders and the info page, played as a user and the host would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	/**
	 * assertEquals compares this character for character against the latest toast, so any change
	 * to the shown wording breaks the failed-load test.
	 */
	private static final String CANT_LOAD = "Image Can't be loaded, please select any other image";

	/** A media store whose inserts fail. */
	public static class RefusingMediaStore extends MediaProvider {
		/**
		 * Returning null makes every insert into the media store fail; the test that registers
		 * this provider expects the failed-load toast after an OK camera result.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	/**
	 * The application context reaches the content resolver, assets and notification service
	 * without needing an activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Constant.bitmap is a static field, so clearing it keeps a picture left by one test from
		// reaching the next.
		Constant.bitmap = null;
	}

	private static void idle() {
		// Runs every task queued on the main looper; without it, posted work such as dialogs,
		// crouton views or alarm broadcasts would not have run when the assertions look.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup() drives the activity through create, start, resume and visible; the idle
		// afterwards runs anything the screen posted while starting.
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle();
		return activity;
	}

	private static void offline(Activity activity) {
		// With no active network info, getActiveNetworkInfo returns null, which the screens under
		// test must treat as being offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Plays the camera app: writes a red photo where the capture intent asks. */
	private void shoot(IntentForResult camera) throws Exception {
		// The request must be the standard capture action; its EXTRA_OUTPUT extra is the Uri where
		// the home screen expects the photo file.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writePhoto((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	private void writePhoto(Uri uri) throws Exception {
		// A 300 by 200 solid red image saved as JPEG at quality 90; compression noise stays well
		// inside the colour bounds checked in assertEditorShowsPhoto.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// Writing through the content resolver handles file and content Uris alike, and
		// try-with-resources closes the stream so the file is complete before a result is
		// delivered.
		try (OutputStream stream = app.getContentResolver().openOutputStream(uri)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
	}

	/** Launches the editor the home screen started and checks it shows the red photo. */
	private static void assertEditorShowsPhoto(StartupActivity home) {
		// The editor's launch intent is taken from the home screen and replayed into a fresh
		// CatWangMain, as the system would start it.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CatWangMain.class.getName(), next.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(CatWangMain.class, next).setup().get();
		assertFalse(editor.isFinishing());
		ImageView image = (ImageView) editor.findViewById(R.id.imageView1);
		// Pixel (5, 5) lies well inside the image; red above 200 with green and blue below 50
		// accepts a decoded red JPEG near (255, 0, 0). The drawable must be a BitmapDrawable or
		// the cast throws.
		int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
	}

	@Test
	public void takePictureOpensEditorWithPhotoFromCacheFolder() throws Exception {
		// The provider is registered under the media authority so MediaStore Uris resolve during
		// the capture.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		StartupActivity home = start(StartupActivity.class);
		home.findViewById(R.id.take_picture_button).performClick();
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		shoot(camera);
		// pictureFileName is the static path the home screen set when it started the camera; the
		// photo must sit in the app's external cache folder and be non-empty after shoot wrote it.
		File photo = new File(StartupActivity.pictureFileName);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.fs.catw/cache"),
				photo.getParentFile());
		assertTrue(photo.length() > 0);
		// Null result data matches a camera that wrote to EXTRA_OUTPUT and returned no intent, so
		// the screen must find the photo from its own saved path.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEditorShowsPhoto(home);
	}

	@Test
	public void takenPictureIsFoundWhenTheProcessDiedWhileTheCameraWasOpen() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		ActivityController<StartupActivity> killed = Robolectric.buildActivity(StartupActivity.class).setup();
		killed.get().findViewById(R.id.take_picture_button).performClick();
		IntentForResult camera = shadowOf(killed.get()).getNextStartedActivityForResult();
		shoot(camera);
		Bundle state = new Bundle();
		// Pausing, stopping and saving state is what precedes the system killing a backgrounded
		// process; the Bundle is what a new process would receive.
		killed.pause().stop().saveInstanceState(state);
		StartupActivity.pictureFileName = ""; // a new process: statics start over
		// setup(state) recreates the screen from the saved Bundle, so the photo path can only come
		// back from instance state, since the static was cleared.
		StartupActivity home = Robolectric.buildActivity(StartupActivity.class).setup(state).get();
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEditorShowsPhoto(home);
	}

	@Test
	public void nexusTakesPictureThroughCaptureActivity() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		// Setting the device model steers the home screen to send the capture request to the
		// bundled CaptureActivity, which in turn asks for the camera.
		ShadowBuild.setModel("Nexus 5");
		StartupActivity home = start(StartupActivity.class);
		home.findViewById(R.id.take_picture_button).performClick();
		IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		// The home screen's request is replayed into CaptureActivity; the camera's result then
		// travels back up two levels by hand.
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, capture.intent).setup().get();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		shoot(camera);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// CaptureActivity must finish once the camera returns; its result code and intent are then
		// handed to the home screen as the system would.
		assertTrue(screen.isFinishing());
		shadowOf(home).receiveResult(capture.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertEditorShowsPhoto(home);
	}

	@Test
	public void cancelledCameraOpensNothingAndFailedLoadIsTold() {
		// With the refusing provider every media store insert returns null.
		Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
		StartupActivity home = start(StartupActivity.class);
		home.findViewById(R.id.take_picture_button).performClick();
		// getNextStartedActivity also returns intents started for a result, so this is the capture
		// request.
		Intent camera = shadowOf(home).getNextStartedActivity();
		// A cancelled result must neither start the editor nor show a toast.
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());

		// An OK result with nothing loadable must open nothing and report the failure with the
		// CANT_LOAD toast.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(CANT_LOAD, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openPictureFromGalleryOpensEditor() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		StartupActivity home = start(StartupActivity.class);
		home.findViewById(R.id.open_picture_button).performClick();
		IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
		// The gallery request is wrapped in a chooser; the inner intent must be GET_CONTENT for
		// any image type.
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		// An empty row inserted into the media provider yields a content Uri that writePhoto
		// fills, like one a gallery app returns; the result intent carries it as data.
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		writePhoto(picked);
		shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEditorShowsPhoto(home);
	}

	@Test
	public void socialButtonsOpenTheirPages() {
		StartupActivity home = start(StartupActivity.class);
		// Pages pair with buttons by index; startsWith allows extra parameters after each expected
		// prefix.
		String[] pages = { "http://twitter.com/exampledev", "https://www.facebook.com/ExamplePage",
				"http://instagram.com/exampleprofile", "market://search?q=pub:ExamplePublisher" };
		int[] buttons = { R.id.twitter, R.id.facebook, R.id.instagram, R.id.more };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString().startsWith(pages[i]));
		}
	}

	@Test
	public void socialButtonsOfflineShowNoInternetCrouton() {
		StartupActivity home = start(StartupActivity.class);
		// Once offline, no button may start anything.
		offline(home);
		for (int id : new int[] { R.id.twitter, R.id.facebook, R.id.instagram, R.id.more }) {
			home.findViewById(id).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// The crouton is added through posted work, so the looper must run before the view tree
		// holds its text.
		idle();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches TextViews whose text contains the string, ignoring case.
		home.getWindow().getDecorView().findViewsWithText(found, "No Internet", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
	}

	@Test
	public void backShowsDownloadQuitMoreDialog() {
		StartupActivity home = start(StartupActivity.class);
		// Button slots and labels pair by index: negative reads Download, neutral MORE, positive
		// QUIT.
		int[] which = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE };
		String[] labels = { "Download", "MORE", "QUIT" };
		for (int i = 0; i < which.length; i++) {
			// Back is pressed anew each round because clicking a dialog button dismisses it.
			home.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(labels[i], dialog.getButton(which[i]).getText().toString());
			dialog.getButton(which[i]).performClick();
			idle();
			Intent store = shadowOf(home).getNextStartedActivity();
			// Rounds 0 and 1 must both open the same store listing; round 2 (QUIT) opens nothing
			// and is the only one that finishes the screen.
			assertEquals(i < 2 ? "market://details?id=com.example.promoted" : null,
					store == null ? null : store.getDataString());
			assertEquals(i == 2, home.isFinishing());
		}
	}

	@Test
	public void remindersAt3To60DaysPostAJokeThatOpensHome() throws Exception {
		// The clock readings before and after startup bound the moment the alarms were scheduled.
		long before = System.currentTimeMillis();
		StartupActivity home = start(StartupActivity.class);
		long after = System.currentTimeMillis();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		// Alarms must come in this order; alarm i triggers days[i] days after scheduling, so
		// subtracting the offset must land inside the window.
		int[] days = { 3, 7, 15, 30, 60 };
		assertEquals(days.length, alarms.size());
		for (int i = 0; i < days.length; i++) {
			// The long literal keeps the product from overflowing int: 60 days is 5184000000 ms,
			// above the int maximum of about 2.1 billion.
			long due = alarms.get(i).getTriggerAtMs() - days[i] * 86400000L;
			assertTrue(due >= before && due <= after);
		}

		// Firing the first alarm's PendingIntent delivers its broadcast; idling lets the receiver
		// post notification id 1.
		alarms.get(0).operation.send();
		idle();
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		// The text must be a line of Jokes.txt, and tapping the notification must open the home
		// screen.
		assertTrue(jokes().contains(note.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		assertTrue(shadowOf(note.contentIntent).isActivityIntent());
		assertEquals(StartupActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void eachJokeIsUsedOnceThenNoneIsLeft() throws Exception {
		LocalNotifications notifications = new LocalNotifications(app);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Set<String> jokes = jokes(), shown = new HashSet<String>();
		// The loop makes one call more than there are jokes and reads notification id 1 after
		// each, since every call replaces it. With three jokes, four calls must give three
		// distinct jokes plus empty text; the set can reach size four only if every call showed a
		// different text.
		for (int i = 0; i <= jokes.size(); i++) {
			notifications.showNotification();
			shown.add(shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)
					.toString());
		}
		jokes.add("");
		assertEquals(jokes, shown);
	}

	@Test
	public void scheduledJokesWaitForTheirIntervals() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Scheduling posts nothing at once; within three minutes of looper time a joke must appear
		// under id 1.
		new LocalNotifications(app).scheduleNotifications();
		idle();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(jokes().contains(shadowOf(manager).getNotification(1).extras
				.getCharSequence(Notification.EXTRA_TEXT).toString()));
	}

	private Set<String> jokes() throws Exception {
		Set<String> jokes = new HashSet<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open("Jokes.txt")));
		// Lines blank after trimming are skipped, but kept lines are stored untrimmed so they
		// match notification text exactly; duplicate lines collapse in the set.
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				jokes.add(line);
			}
		}
		in.close();
		return jokes;
	}

	/**
	 * The info page's link buttons; the mail button alone opens a chooser instead of a web page.
	 */
	private static final int[] INFO_LINKS = { R.id.facebook, R.id.twitter, R.id.instagram, R.id.tumbler,
			R.id.website, R.id.mail };

	@Test
	public void infoPageLinksOpenPagesMailChooserAndCloseWithPopup() {
		CentbrainsActivity info = start(CentbrainsActivity.class);
		for (int id : INFO_LINKS) {
			info.findViewById(id).performClick();
			Intent next = shadowOf(info).getNextStartedActivity();
			if (id == R.id.mail) {
				assertEquals(Intent.ACTION_CHOOSER, next.getAction());
				// The mail chooser must wrap a SEND intent.
				assertEquals(Intent.ACTION_SEND, ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			} else {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				// Every other link must be a plain http page.
				assertTrue(next.getDataString().startsWith("http://"));
			}
		}
		info.findViewById(R.id.close).performClick();
		assertTrue(info.isFinishing());
		// Closing must finish the page with popup_show as its pending enter animation.
		assertEquals(R.anim.popup_show, shadowOf(info).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void infoPageLinksOfflineToastNoNetwork() {
		CentbrainsActivity info = start(CentbrainsActivity.class);
		offline(info);
		for (int id : INFO_LINKS) {
			// Resetting before each click keeps a toast from an earlier link from satisfying the
			// check.
			ShadowToast.reset();
			info.findViewById(id).performClick();
			assertNull(shadowOf(info).getNextStartedActivity());
			assertEquals("No network", ShadowToast.getTextOfLatestToast());
		}
	}
}
