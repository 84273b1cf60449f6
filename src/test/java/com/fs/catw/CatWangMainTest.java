/*
 * Opens CatWangMain once per test on a JPEG written into a media provider registered under the
 * "media" authority, and then drives it only through clicks, touch events and results. The helpers
 * read what the screen leaves behind: the static sticker lists in Constant, the rows of the media
 * provider, the saved-image counter in catwang.db, and the recorded intents, dialogs and toasts.
 * Sticker tests first call pick to add stickers through the TapGraphics request, then check where
 * they sit, how the menu bar changes the lists, and whether a closed and reopened menu keeps them.
 * The share tests all go through the dialog that the save button opens.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.extra.PostFaceBook;
import com.fs.catw.db.Databasehelper;
import com.fs.catw.twitter.TwitterSession;
import com.fs.catw.utils.Constant;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import twitter4j.http.AccessToken;

/**
 * The editor, opened as the home screen opens it: with the content Uri of a 400x300 blue photo put
 * in the media store stand-in as intent data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatWangMainTest {
	private ContentResolver cr;
	private CatWangMain a;

	@Before
	public void setUp() throws Exception {
		// Every content Uri with the "media" authority is served by this provider, so both the
		// photo and the pictures the editor saves end up in its rows.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		// With storage mounted the save button opens the share dialog;
		// saveWithoutStorageShowsSdCardAlert switches it off again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A static field, cleared so that each test sees only the Facebook post it made itself.
		PostFaceBook.lastParams = null;
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// An empty row gives a content Uri; the JPEG bytes are written into it next, and the same
		// Uri is handed to the editor as intent data.
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		try (OutputStream out = cr.openOutputStream(uri)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CatWangMain.class).setData(uri);
		a = Robolectric.buildActivity(CatWangMain.class, open).setup().get();
		idle();
	}

	private static void idle() {
		// Runs everything posted to the main looper, so that results, dialogs and layout passes
		// triggered by a step are finished before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** The cat button, then TapGraphics' part: it answers request 10 with the picked sticker. */
	private void pick(int sticker) {
		click(R.id.img_cat);
		// Takes the request the cat button started, so that the test can answer it as the sticker
		// picker would.
		IntentForResult tap = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TapGraphics.class.getName(), tap.intent.getComponent().getClassName());
		assertEquals(10, tap.requestCode);
		// Delivers RESULT_OK with the drawable id in the "IMAGE" extra to the editor's
		// onActivityResult, which adds the sticker.
		shadowOf(a).receiveResult(tap.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE", sticker));
		idle();
	}

	private Dialog saveDialog() {
		click(R.id.img_save);
		return ShadowDialog.getLatestDialog();
	}

	private View layer() {
		// The first child of the frame is the layer that the touch events go to and that keeps its
		// stickers in the Constant lists.
		return ((ViewGroup) a.findViewById(R.id.frame)).getChildAt(0);
	}

	private static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		// Pointer i gets id i and the coordinates xy[2i], xy[2i+1], so (x0, y0, x1, y1) makes a
		// two-finger event.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Both timestamps, the meta and button states and the flags are 0, and the precision is 1.
		// Dispatching the event, instead of calling onTouchEvent directly, lets a false return
		// pass the touch on to the views below.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Copies of the seven parallel sticker lists. */
	private static List<List<Object>> lists() {
		List<List<Object>> all = new ArrayList<List<Object>>();
		for (List<?> l : Arrays.asList(Constant.IMAGES_DRB, Constant.loggedState, Constant.img_cx,
				Constant.img_cy, Constant.img_sx, Constant.img_sy, Constant.img_ag)) {
			all.add(new ArrayList<Object>(l));
		}
		return all;
	}

	/** Gives every entry of the five number lists its own value. */
	private static void mark() {
		for (int i = 0; i < Constant.IMAGES_DRB.size(); i++) {
			// Entry 2, for example, becomes cx 102, cy 202, sx 1.2, sy 1.1 and angle 20, so any
			// reorder or removal shows up when the lists are compared.
			Constant.img_cx.set(i, 100f + i);
			Constant.img_cy.set(i, 200f + i);
			Constant.img_sx.set(i, 1f + i / 10f);
			Constant.img_sy.set(i, 1f + i / 20f);
			Constant.img_ag.set(i, 10f * i);
		}
	}

	private void assertMenu(boolean shown) {
		assertEquals(shown ? View.VISIBLE : View.GONE, CatWangMain.menubar.getVisibility());
		for (View top : new View[] { CatWangMain.new_image, CatWangMain.save, CatWangMain.cat }) {
			assertEquals(shown ? View.GONE : View.VISIBLE, top.getVisibility());
		}
	}

	private int counter() {
		Databasehelper db = new Databasehelper(a);
		db.openDataBase();
		Cursor c = db.getImagesNameCounter();
		// No moveToFirst is needed here, because getImagesNameCounter already put the cursor on
		// the counter's row.
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/** The _data paths of the media store's rows, the photo first. */
	private List<String> media() {
		List<String> paths = new ArrayList<String>();
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		while (c.moveToNext()) {
			paths.add(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
		}
		c.close();
		return paths;
	}

	private static boolean blue(int px) {
		// The thresholds are loose because JPEG compression shifts pure blue slightly.
		return Color.blue(px) > 200 && Color.red(px) < 60;
	}

	@Test
	public void photoFromHomeScreenIsShownTurnedToPortrait() {
		// The 400x300 landscape photo arrives as 300x400, and the blue centre pixel at (150, 200)
		// shows the content was kept.
		assertEquals(300, Constant.bitmap.getWidth());
		assertEquals(400, Constant.bitmap.getHeight());
		assertTrue(blue(Constant.bitmap.getPixel(150, 200)));
		ImageView image = a.findViewById(R.id.imageView1);
		assertSame(Constant.bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void catButtonAddsPickedStickerSelectedWithMenu() {
		pick(R.drawable.i_cw_1);
		click(R.id.button4);
		pick(R.drawable.i_cw_2);
		assertEquals(2, lists().get(0).size());
		for (List<Object> l : lists()) {
			assertEquals(2, l.size());
		}
		// After the second pick the new sticker is entry 1: it is centred in the layer at scale 1
		// and is selected with the menu shown.
		assertSame(CatWangMain.pickedDrawable, Constant.IMAGES_DRB.get(1));
		assertEquals(layer().getWidth() / 2f, Constant.img_cx.get(1), 0);
		assertEquals(layer().getHeight() / 2f, Constant.img_cy.get(1), 0);
		assertEquals(1f, Constant.img_sx.get(1), 0);
		assertEquals(1, Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
		assertMenu(true);
	}

	@Test
	public void touchSelectsMovesScalesAndRotatesSticker() {
		pick(R.drawable.i_cw_1);
		pick(R.drawable.i_cw_2);
		click(R.id.button4);
		// Both stickers were placed at the layer's centre, so (x, y) hits both and the topmost
		// one, entry 1, wins.
		float x = Constant.img_cx.get(0), y = Constant.img_cy.get(0);
		// one finger drags the topmost sticker 100 right and 20 down
		touch(layer(), MotionEvent.ACTION_DOWN, x, y);
		assertEquals(1, Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
		assertMenu(true);
		// The DOWN only recorded the finger, so this first MOVE shifts entry 1 by (100, 20).
		touch(layer(), MotionEvent.ACTION_MOVE, x + 100, y + 20);
		touch(layer(), MotionEvent.ACTION_UP, x + 100, y + 20);
		// the one below is now alone under the finger; two fingers double it and turn it 90 degrees
		touch(layer(), MotionEvent.ACTION_DOWN, x, y);
		assertEquals(0, Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
		// POINTER_DOWN carries the index of the new pointer, 1, in the bits above the action. The
		// layer resets its baseline on it, so the next MOVE only records the positions.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(layer(), second, x, y, x + 50, y);
		// Baseline: the midpoint is (x + 25, y), the distance 50 and the angle 0 degrees.
		touch(layer(), MotionEvent.ACTION_MOVE, x, y, x + 50, y);
		// The midpoint is now (x, y + 50), the distance 100 and the angle 90 degrees. So entry 0
		// moves by (-25, +50), its scale doubles and it turns 90 degrees, as asserted below.
		touch(layer(), MotionEvent.ACTION_MOVE, x, y, x, y + 100);
		click(R.id.button4);
		assertEquals(Arrays.asList(x - 25, x + 100), Constant.img_cx);
		assertEquals(Arrays.asList(y + 50, y + 20), Constant.img_cy);
		assertEquals(Arrays.asList(2f, 1f), Constant.img_sx);
		assertEquals(Arrays.asList(2f, 1f), Constant.img_sy);
		assertEquals(Arrays.asList(90f, 0f), Constant.img_ag);
		// the rebuilt layer finds the moved sticker where it was left
		touch(layer(), MotionEvent.ACTION_DOWN, x + 100, y + 20);
		assertEquals(1, Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
	}

	@Test
	public void menuReversesFlipsCopiesDeletesAndEnds() {
		pick(R.drawable.i_cw_1);
		pick(R.drawable.i_cw_2);
		pick(R.drawable.i_cw_3);
		Drawable third = CatWangMain.pickedDrawable;
		mark();
		List<List<Object>> before = lists();
		// Reverses all seven lists. The selection is remapped from index 2 to 3 - 1 - 2 = 0, so it
		// still names the third sticker.
		click(R.id.button2);
		for (List<Object> l : before) {
			Collections.reverse(l);
		}
		assertEquals(before, lists());
		assertSame(third, Constant.IMAGES_DRB.get(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR));
		assertMenu(true);

		// The sticker at index 0 now shows the third one's bitmap mirrored left to right; row 40
		// is compared pixel by pixel.
		click(R.id.button3);
		Bitmap src = ((BitmapDrawable) third).getBitmap();
		Bitmap flipped = ((BitmapDrawable) Constant.IMAGES_DRB.get(0)).getBitmap();
		assertFalse(flipped.sameAs(src));
		for (int x = 0; x < src.getWidth(); x++) {
			assertEquals(src.getPixel(src.getWidth() - 1 - x, 40), flipped.getPixel(x, 40));
		}

		click(R.id.button4);
		assertMenu(false);

		// A fourth entry, at index 3, holds the very drawable picked third; it is selected and the
		// menu is shown again.
		click(R.id.button5);
		assertEquals(3, Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
		assertSame(third, Constant.IMAGES_DRB.get(3));
		assertMenu(true);

		// The lists are marked again so that the removal can be checked entry by entry.
		mark();
		before = lists();
		// Removes the selected entry, index 3, from all seven lists and closes the menu.
		click(R.id.button1);
		for (List<Object> l : before) {
			l.remove(3);
		}
		assertEquals(before, lists());
		assertMenu(false);
	}

	@Test
	public void startOverYesClearsAndClosesNoKeeps() {
		pick(R.drawable.i_cw_1);
		click(R.id.img_new);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Want to start over?", shadowOf(ask).getMessage());
		// The positive button is labelled "No"; it keeps the sticker and leaves the editor open.
		assertEquals("No", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, Constant.IMAGES_DRB.size());
		assertFalse(a.isFinishing());

		click(R.id.img_new);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The negative button, labelled "Yes", empties every sticker list, drops the picture and
		// finishes the editor.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		for (List<Object> l : lists()) {
			assertTrue(l.isEmpty());
		}
		assertTrue(a.isFinishing());
		assertNull(Constant.bitmap);
	}

	@Test
	public void saveWritesComposedPictureAndCountsIt() {
		pick(R.drawable.i_cw_1);
		click(R.id.button4);
		Dialog d = saveDialog();
		assertTrue(d.isShowing());
		click(d, R.id.save_image);
		assertEquals("OMG!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(1, counter());
		// The provider now holds two rows: the photo and the saved picture.
		assertEquals(2, media().size());
		Bitmap saved = BitmapFactory.decodeFile(media().get(1));
		View container = a.findViewById(R.id.container);
		// The saved picture has the size of the container view, not of the photo.
		assertEquals(container.getWidth(), saved.getWidth());
		assertEquals(container.getHeight(), saved.getHeight());
		// the photo, and the sticker at the centre over it
		assertTrue(blue(saved.getPixel(saved.getWidth() / 2, 20)));
		// At 44 px left of and 8 px above the centre, where the sticker was placed, the photo is
		// covered.
		assertFalse(blue(saved.getPixel(saved.getWidth() / 2 - 44, saved.getHeight() / 2 - 8)));

		d = saveDialog();
		// The cross closes the dialog without saving again.
		click(d, R.id.cross);
		assertFalse(d.isShowing());
	}

	@Test
	public void saveWithoutStorageShowsSdCardAlert() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.img_save);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("SD card not found"));
		// Only the photo's row exists, so nothing was written.
		assertEquals(1, media().size());
	}

	@Test
	public void emailMmsAndFacebookShareOneSavedPicture() {
		pick(R.drawable.i_cw_1);
		Dialog d = saveDialog();
		click(d, R.id.email);
		// The mail intent is wrapped in a chooser, as its EXTRA_INTENT; the attachment is a file
		// Uri built from the saved row's _data path.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Catwang", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Sent from my Android"));
		Uri image = Uri.fromFile(new File(media().get(1)));
		assertEquals(image, mail.getParcelableExtra(Intent.EXTRA_STREAM));

		click(d, R.id.send_mms);
		Intent mms = shadowOf(a).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", mms.getType());
		assertEquals(image, mms.getParcelableExtra(Intent.EXTRA_STREAM));

		click(d, R.id.facebook);
		byte[] jpeg = PostFaceBook.lastParams.getByteArray("picture");
		Bitmap posted = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(a.findViewById(R.id.container).getWidth(), posted.getWidth());
		// E-mail, MMS and Facebook all used one saved picture: there is still one new row and the
		// counter is 1.
		assertEquals(2, media().size());
		assertEquals(1, counter());
	}

	@Test
	public void failedSaveIsNotToldAsSavedAndMailAndMmsStillOpen() {
		// Registering a second provider under "media" replaces the first, so the save that follows
		// is refused.
		Robolectric.buildContentProvider(HomeScreenTest.RefusingMediaStore.class).create("media");
		click(saveDialog(), R.id.save_image);
		// No "OMG!" alert appears; a toast reports the failure instead.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Could not save picture", ShadowToast.getTextOfLatestToast());

		Dialog d = saveDialog();
		click(d, R.id.email);
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share intents still open, but they carry no attachment.
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
		click(d, R.id.send_mms);
		Intent mms = shadowOf(a).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(mms.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private Dialog offlineSaveDialog() {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the editor treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		return saveDialog();
	}

	@Test
	public void emailAndFacebookWithoutNetworkSayNoNetwork() {
		Dialog d = offlineSaveDialog();
		click(d, R.id.email);
		click(d, R.id.facebook);
		// Each of the two buttons showed its own toast, and neither started an activity nor posted
		// to Facebook.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No network", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(PostFaceBook.lastParams);
	}

	// Twitter

	@Test
	public void twitterWithoutNetworkSaysSorry() {
		click(offlineSaveDialog(), R.id.twitter);
		assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void twitterWithoutTokenAsksSignInWhichFails() {
		click(saveDialog(), R.id.twitter);
		// Without a stored token the Twitter button tries to sign in; here that attempt ends in
		// this toast.
		assertEquals("Twitter connection failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterWithTokenUploadsSavedPictureWhichFailsOffline() {
		new TwitterSession(a).storeAccessToken(new AccessToken("token", "secret"), "cat");
		// Runs the AsyncTask's background work at once on the calling thread, so its toast exists
		// when the click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The upload is sent to a closed port on this machine, never to the internet.
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", "9");
		}
		click(saveDialog(), R.id.twitter);
		// The picture is saved before the upload is tried, so the new row stays even though the
		// upload fails.
		assertEquals(2, media().size());
		assertEquals("Could not upload picture to Twitter", ShadowToast.getTextOfLatestToast());
	}
}
