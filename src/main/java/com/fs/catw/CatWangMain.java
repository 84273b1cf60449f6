/*
 * An editor screen where graphics are stuck onto a photo, and the result is saved or shared.
 * onCreate decodes the picture passed as intent data into Constant.bitmap and shows it, turned
 * upright for portrait. Each graphic picked in TapGraphics becomes one entry at the same index in
 * seven parallel static lists in Constant. Every edit button changes those lists and then rebuilds
 * the overlay: it removes the old PhotoSortrView, adds a new one to frame and calls loadImages.
 * Saving snapshots container through createSavedBitmap into MediaStore. The path is kept in
 * mSavedImageName, and _savedFlag lets the other options in the same dialog reuse it.
 */
package com.fs.catw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.extra.PostFaceBook;
import com.fs.catw.db.Databasehelper;
import com.fs.catw.twitter.TwitterApp;
import com.fs.catw.twitter.TwitterImageUploadTask;
import com.fs.catw.util.CommonUtils;
import com.fs.catw.utils.Constant;
import com.fs.catw.widgets.PhotoSortrView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CatWangMain extends Activity {

	FrameLayout container;
	/**
	 * Public and static, so code outside this instance can reach the top-bar buttons and the menu
	 * bar; initControls points them at the views of the newest instance.
	 */
	static public ImageView new_image, save, cat;
	static public LinearLayout menubar;
	private Button delete, opacity, flip, done, copy;
	Drawable LastDrawable;
	/**
	 * Set in onActivityResult to the drawable of the last picked resource; the copy button adds
	 * this same object to the list again, and being static it outlives the instance.
	 */
	static public Drawable pickedDrawable = null;
	ImageView image;
	FrameLayout frame;
	PhotoSortrView overlays;
	/**
	 * Cleared each time openSaveDialog runs and by the close button, so each opening of the dialog
	 * takes a fresh snapshot; it is set true even when the save gave no path, so later options in
	 * that dialog reuse a null mSavedImageName instead of trying again.
	 */
	boolean _savedFlag = false;
	/**
	 * Path of the picture written by the last createSavedBitmap call, or null when that call wrote
	 * nothing.
	 */
	protected String mSavedImageName;

	/**
	 * Passed unchanged to TwitterImageUploadTask; nothing in this class assigns it.
	 */
	ProgressDialog mProgressDialog = null;
	Context context = null;
	private static final String tag = "CatWangMain";

	// For Twitter
	private TwitterApp mTwitter;
	private AsyncTask<URL, Integer, Long> mTwitterUploadTask;
	public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	public static final String twitpic_api_key = "YOUR_TWITPIC_API_KEY";

	/**
	 * Cleared by the flip and done buttons; done resets the selected graphic to full alpha only
	 * while this is true.
	 */
	boolean opacityClick = false;

	// The editor's statics: VoilaActivity closes Image_Activity, CommonUtils fills the asset paths.
	public static Activity Image_Activity;
	public static String ass_pathname;
	public static ArrayList<String> asset_path = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.catwang_stick_area);

		context = this;
		Image_Activity = this;
		// The home screen hands the picture on as intent data; it becomes the picture edited here.
		if (getIntent().getData() != null) {
			// The content Uri is turned into a file path, and the picture is decoded against the
			// screen's width and height; without intent data Constant.bitmap keeps its earlier
			// value, and onResume closes the screen if that is null.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Constant.bitmap = CommonUtils.decodeFileByWidth(getRealPathFromURI(this,
					getIntent().getData()), dm.widthPixels, dm.heightPixels);
		}

		// The helper holds the saved-image counter that createSavedBitmap and the MMS option read.
		db = new Databasehelper(context);
		// The selection index is reset and the lists are emptied, so a new session starts with no
		// graphics left over from an earlier one.
		Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = 0;
		getAllClearArrayMethod();
		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a picture that was never decoded closes the
		// screen instead of leaving an empty editor.
		if (Constant.bitmap == null) {
			finish();
		}
	}

	private void initControls() {

		container = (FrameLayout) findViewById(R.id.container);
		frame = (FrameLayout) findViewById(R.id.frame);

		image = (ImageView) findViewById(R.id.imageView1);
		try {
			// A landscape picture is rotated by 90 degrees to fill the portrait screen, so
			// 1600x1200 becomes 1200x1600; a null bitmap throws here, the error is ignored, the
			// view stays empty and onResume then finishes.
			if (Constant.bitmap.getWidth() > Constant.bitmap.getHeight()) {

				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				Constant.bitmap = Bitmap.createBitmap(Constant.bitmap, 0, 0,
						Constant.bitmap.getWidth(),
						Constant.bitmap.getHeight(), matrix, true);

				image.setImageBitmap(Constant.bitmap);
			} else {
				image.setImageBitmap(Constant.bitmap);
			}
		} catch (Exception e) {

		}

		new_image = (ImageView) findViewById(R.id.img_new);
		save = (ImageView) findViewById(R.id.img_save);
		cat = (ImageView) findViewById(R.id.img_cat);
		menubar = (LinearLayout) findViewById(R.id.menu_items);
		// The sticker menu stays hidden until a graphic is placed.
		menubar.setVisibility(View.GONE);

		delete = (Button) findViewById(R.id.button1);
		opacity = (Button) findViewById(R.id.button2);
		flip = (Button) findViewById(R.id.button3);
		done = (Button) findViewById(R.id.button4);
		copy = (Button) findViewById(R.id.button5);

		new_image.setOnClickListener(buttonClickListener);
		save.setOnClickListener(buttonClickListener);
		cat.setOnClickListener(buttonClickListener);
		delete.setOnClickListener(buttonClickListener);
		opacity.setOnClickListener(buttonClickListener);
		flip.setOnClickListener(buttonClickListener);
		done.setOnClickListener(buttonClickListener);
		copy.setOnClickListener(buttonClickListener);
	}

	/**
	 * One listener serves all eight buttons and dispatches on the view id.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.img_new:

				// Announces external storage as mounted so the media scanner picks up images saved
				// in this session before the user leaves. Newer platforms refuse this protected
				// broadcast with a SecurityException, which is ignored as in onStop.
				try {
					CatWangMain.this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				} catch (Exception e) {
				}
				// The "No" choice sits on the positive button and only closes the box; "Yes" on
				// the negative button ends the session.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						CatWangMain.this.context);
				// set the message to display
				alertbox.setMessage("Want to start over?");

				// add a "No" button to the alert box and assign a click
				// listener
				alertbox.setPositiveButton("No",
						new DialogInterface.OnClickListener() {

							// click listener on the alert box
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});

				alertbox.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {

							// click listener on the alert box
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									// The lists are cleared before finish, which only schedules
									// the close; the bitmap is then recycled and set to null, so
									// the check in onDestroy does not recycle it a second time.
									getAllClearArrayMethod();
									finish();
									if (Constant.bitmap != null) {
										Constant.bitmap.recycle();
										Constant.bitmap = null;
									}
								} catch (Exception e) {
									finish();
								}
							}
						});

				// show the alert box
				alertbox.show();
				break;

			case R.id.img_save:

				// checkExternalMedia and isSDPresent both test for MEDIA_MOUNTED; if either fails,
				// the no-card alert is shown.
				if (checkExternalMedia()) {
					Boolean isSDPresent = android.os.Environment.MEDIA_MOUNTED
							.equals(android.os.Environment
									.getExternalStorageState());

					if (isSDPresent) {
						// The folder is created before the dialog opens, but the snapshot itself
						// is written through MediaStore, not to this path.
						File file = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath(), "/DCIM/Camera");
						if (!file.exists()) {
							file.mkdirs();
						}
						// createSavedBitmap draws container onto a canvas of its own, so the
						// drawing cache is not used.
						container.setDrawingCacheEnabled(false);

						openSaveDialog();

					} else {
						noSDcard();
					}
				} else {
					noSDcard();
				}

				break;
			case R.id.img_cat:
				// Request code 10 is the one that onActivityResult acts on.
				Intent tap = new Intent(CatWangMain.this.context,
						TapGraphics.class);
				startActivityForResult(tap, 10);

				break;

			case R.id.button1:
				// Delete removes the selected index from all seven lists so they stay aligned:
				// with graphics A, B, C and index 1, A and C are left, and C moves to index 1.
				frame.removeAllViews();
				try {

					Constant.IMAGES_DRB
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.loggedState
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.img_cx
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.img_cy
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.img_sx
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.img_sy
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);
					Constant.img_ag
							.remove(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR);

					overlays = new PhotoSortrView(CatWangMain.this.context);
					frame.addView(overlays);
					overlays.loadImages(CatWangMain.this.context);

				} catch (OutOfMemoryError oom) {
					finish();
				}
				menubar.setVisibility(View.GONE);

				new_image.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				cat.setVisibility(View.VISIBLE);

				break;

			case R.id.button2:
				// Reversing all seven lists together keeps each graphic's values paired with it;
				// [A, B, C] becomes [C, B, A], while the selection index is left unchanged and so
				// now names another graphic.
				frame.removeAllViews();

				// reverse the stacking order of all images
				Collections.reverse(Constant.IMAGES_DRB);

				Collections.reverse(Constant.loggedState);

				Collections.reverse(Constant.img_cx);

				Collections.reverse(Constant.img_cy);

				Collections.reverse(Constant.img_sx);

				Collections.reverse(Constant.img_sy);

				Collections.reverse(Constant.img_ag);

				try {

					// Only this button sets DOWN_BUTTON_PRESS to true; the copy, flip, done and
					// pick paths set it back to false.
					Constant.DOWN_BUTTON_PRESS = true;

					overlays = new PhotoSortrView(CatWangMain.this.context);
					frame.addView(overlays);
					overlays.loadImages(CatWangMain.this.context);
					menubar.setVisibility(View.VISIBLE);

				} catch (OutOfMemoryError oom) {
					finish();
				}

				break;

			case R.id.button5:
				// Copying needs a graphic already placed; pickedDrawable is the last one picked, so
				// the copy is of that one, not of the selected sticker.
				if (overlays != null) {
					try {

						frame.removeAllViews();

						// add that picked image for clone
						Constant.IMAGES_DRB.add(pickedDrawable);
						// The new entry gets zero for each of its five float values, the same as a
						// fresh pick, and becomes the selection; with two graphics already placed
						// the index becomes 2.
						Constant.loggedState.add(true);
						Constant.img_cx.add((float) 0);
						Constant.img_cy.add((float) 0);
						Constant.img_sx.add((float) 0);
						Constant.img_sy.add((float) 0);
						Constant.img_ag.add((float) 0);
						Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = Constant.IMAGES_DRB
								.size() - 1;

						Constant.DOWN_BUTTON_PRESS = false;

						overlays = new PhotoSortrView(CatWangMain.this.context);
						frame.addView(overlays);
						overlays.loadImages(CatWangMain.this.context);
						menubar.setVisibility(View.VISIBLE);

						new_image.setVisibility(View.GONE);
						save.setVisibility(View.GONE);
						cat.setVisibility(View.GONE);

					} catch (OutOfMemoryError oom) {
						finish();
					}

				}

				break;

			case R.id.button3:
				opacityClick = false;

				frame.removeAllViews();

				// flip returns null after it has already called finish; draw.getBitmap then
				// throws, the exception is caught below, and finish is called again.
				BitmapDrawable draw = flip((BitmapDrawable) Constant.IMAGES_DRB
						.get(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR));

				try {
					Drawable flip_d = new BitmapDrawable(draw.getBitmap());
					Constant.IMAGES_DRB.set(
							Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR, flip_d);

					Constant.DOWN_BUTTON_PRESS = false;

					overlays = new PhotoSortrView(CatWangMain.this.context);
					frame.addView(overlays);
					overlays.loadImages(CatWangMain.this.context);
					menubar.setVisibility(View.VISIBLE);
				} catch (OutOfMemoryError oom) {
					finish();
				} catch (Exception ex) {
					finish();
				}

				break;

			case R.id.button4:

				// Full alpha is restored on the selected graphic's drawable in the list before the
				// overlay is rebuilt, so the new view starts from it.
				frame.removeAllViews();

				if (overlays != null && opacityClick) {
					opacityClick = false;
					Constant.IMAGES_DRB
							.get(Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR)
							.setAlpha(255);
				}

				try {
					// Done sets DoneNotPress to true, clears DOWN_BUTTON_PRESS, hides the sticker
					// menu and shows the top buttons again.
					Constant.DoneNotPress = true;

					Constant.DOWN_BUTTON_PRESS = false;

					overlays = new PhotoSortrView(CatWangMain.this.context);
					frame.addView(overlays);
					overlays.loadImages(CatWangMain.this.context);

					menubar.setVisibility(View.GONE);
				} catch (OutOfMemoryError oom) {
					finish();
				}

				new_image.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				cat.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}
	};

	private boolean checkExternalMedia() {
		// Only MEDIA_MOUNTED counts as writable; read-only media and every other state give false.
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Can read and write the media
			mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Can only read the media
			mExternalStorageWriteable = false;
		} else {
			// Can't read or write
			mExternalStorageWriteable = false;
		}
		return mExternalStorageWriteable;
	}

	public void noSDcard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Catwang!");
		builder.setMessage(
				"SD card not found.\nFor Saving/Sharing SD Card is required.")
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void getAllClearArrayMethod() {

		// All seven lists are emptied together, so they keep equal lengths.
		Constant.IMAGES_DRB.clear();
		Constant.loggedState.clear();
		Constant.img_cx.clear();
		Constant.img_cy.clear();
		Constant.img_sx.clear();
		Constant.img_sy.clear();
		Constant.img_ag.clear();
	}

	public BitmapDrawable flip(BitmapDrawable d) {

		BitmapDrawable bd = null;
		try {
			Matrix m = new Matrix();
			// A scale of -1 on x mirrors the picture left to right and leaves its height
			// unchanged.
			m.preScale(-1, 1);
			Bitmap src = d.getBitmap();
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), m, false);
			dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			bd = new BitmapDrawable(dst);
		} catch (Exception ex) {
			// On failure the activity is finished and null is returned, so every caller must allow
			// for null.
			System.gc();
			finish();
		} catch (OutOfMemoryError ome) {
			System.gc();
			finish();
		}
		return bd;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picked graphic arrives as a resource id in the "IMAGE" extra; a missing extra gives id
		// 0, and getDrawable then throws, which finishes the screen, as does a null result intent.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			try {

				int ResID = data.getIntExtra("IMAGE", 0);
				pickedDrawable = this.getResources().getDrawable(ResID);

				frame.removeAllViews();

				// add that picked image for clone.
				Constant.IMAGES_DRB.add(pickedDrawable);
				// The pick is appended last with zeroed values; SELECTED_IMAGE_INDEX_FOR_MENUBAR
				// is not changed here.
				Constant.loggedState.add(true);
				Constant.img_cx.add((float) 0);
				Constant.img_cy.add((float) 0);
				Constant.img_sx.add((float) 0);
				Constant.img_sy.add((float) 0);
				Constant.img_ag.add((float) 0);

				Constant.DOWN_BUTTON_PRESS = false;

				overlays = new PhotoSortrView(CatWangMain.this.context);
				frame.addView(overlays);
				overlays.loadImages(CatWangMain.this.context);
				menubar.setVisibility(View.VISIBLE);

				new_image.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				cat.setVisibility(View.GONE);
			} catch (Exception ome) {
				finish();
			} catch (OutOfMemoryError ome) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The superclass finishes the screen, and then the shared lists are emptied.
		super.onBackPressed();
		getAllClearArrayMethod();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			CatWangMain.this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
		}
		// The static index and bitmap outlive this instance, so they are reset here for the next
		// editor.
		Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = 0;

		if (Constant.bitmap != null) {
			Constant.bitmap.recycle();
			Constant.bitmap = null;
		}
	}

	public void openSaveDialog() {

		// A new TwitterApp, with the login listener, is built each time the dialog opens.
		mTwitter = new TwitterApp(this, twitter_consumer_key,
				twitter_secret_key);
		mTwitter.setListener(mTwLoginDialogListener);

		// A new dialog starts without a saved file, so the first option chosen takes the snapshot.
		_savedFlag = false;
		final Dialog dialog = new Dialog(CatWangMain.this.context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.save_screen_trans);
		dialog.setCancelable(true);
		Button close_dialog = (Button) dialog.findViewById(R.id.cross);
		FrameLayout facebook = (FrameLayout) dialog.findViewById(R.id.facebook);
		FrameLayout twitter = (FrameLayout) dialog.findViewById(R.id.twitter);
		FrameLayout email = (FrameLayout) dialog.findViewById(R.id.email);
		FrameLayout save = (FrameLayout) dialog.findViewById(R.id.save_image);
		FrameLayout send_mms = (FrameLayout) dialog.findViewById(R.id.send_mms);

		close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_savedFlag = false;
				container.setDrawingCacheEnabled(false);
				dialog.dismiss();
			}
		});

		// The saved file is made here only to mark the dialog as saved; the upload sends a second
		// snapshot of container held in memory.
		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()) {
					if (!_savedFlag) {

						createSavedBitmap();
						_savedFlag = true;
					}

					PostFaceBook pfb = new PostFaceBook(context);

					try {
						// container is drawn at its current size and compressed to JPEG at quality
						// 100; the bytes go into the bundle under "picture", with method
						// "photos.upload".
						Bitmap screenBitmap = Bitmap.createBitmap(
								container.getWidth(), container.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(screenBitmap);
						container.draw(canvas);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						byte[] data = baos.toByteArray();

						Bundle params = new Bundle();
						params.putString("method", "photos.upload");
						params.putByteArray("picture", data);

						pfb.openFaceBook(params);
					} catch (Exception e) {
						Log.e("", "not converted.........");
						finish();
					}
				} else {
					Toast.makeText(CatWangMain.this.context, "No network",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// With a stored access token the picture is uploaded at once; otherwise login starts, and
		// the listener uploads once it completes.
		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()) {
					String fullPath = null;
					if (_savedFlag)
						fullPath = mSavedImageName;
					else {
						fullPath = createSavedBitmap();
						_savedFlag = true;
					}

					// The check is made after the snapshot, so a login that finishes later finds
					// mSavedImageName already set.
					if (mTwitter.hasAccessToken()) {
						Log.v("Twitter", "Already Connected here........");

						sendImageMethod(fullPath);

					} else {

						Log.v("Twitter", "GO for connect.....");
						onTwitterClick();

					}
				} else {
					No_Network_found();
				}

			}
		});
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					String fullPath = null;

					if (_savedFlag)
						fullPath = mSavedImageName;
					else {
						fullPath = createSavedBitmap();
						_savedFlag = true;
					}

					Uri pngUri = null;
					File pngDir = fullPath == null ? null : new File(fullPath);
					// If saving failed or the file is missing the mail is still offered, with a null
					// attachment.
					if (pngDir == null || !pngDir.exists()) {
						Log.e(tag,
								"The image could not be found in the SdCard.");
					} else {
						pngUri = Uri.fromFile(pngDir);
					}

					String email_title = "Catwang";
					// The message/rfc822 type asks the chooser for mail apps; if no app can take
					// it, the exception is only logged.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							email_title);
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, pngUri );
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"\n \n Sent from my Android");
					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));

					} catch (android.content.ActivityNotFoundException ex) {
						Log.w(tag,"Exception while sending email. " + ex);
					}
				} else {
					Toast.makeText(CatWangMain.this.context, "No network",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
						if(!_savedFlag)
						{
							createSavedBitmap();
							_savedFlag=true;
						}
						// Only a picture that was written is told as saved.
						if (mSavedImageName != null)
							AlertForSaveImage();
						else
							Toast.makeText(context, "Could not save picture", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
				
				} catch (Exception e) {
					finish();
				} catch (OutOfMemoryError oome) {
					dialog.dismiss();
				}
			}
		});
		// Unlike the other share options, this one does not check the network.
		send_mms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String fullPath;
				if (_savedFlag)
					fullPath = mSavedImageName;
				else {
					fullPath = createSavedBitmap();
					_savedFlag = true;
				}

				// The counter is read here and its value is not used.
				db.openDataBase();
				Cursor c = db.getImagesNameCounter();
				c.getInt(0);
				c.close();
				db.close();

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The address and body extras are the literal strings given here.
				sendIntent.putExtra("address", "number");
				sendIntent.putExtra("sms_body", "body");

				// As for mail, a failed save leaves the message without the picture.
				Uri uri = fullPath == null ? null : Uri.fromFile(new File(fullPath));

				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				sendIntent.setType("image/jpeg");
				// Request code 1 is not handled in onActivityResult, which acts only on 10.
				startActivityForResult(
						Intent.createChooser(sendIntent, "Send"), 1);
			}
		});

		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * A null path is only logged; otherwise a new upload task for that file starts with no
	 * arguments.
	 */
	private void sendImageMethod(String fullPath) {

		if (fullPath != null) {

			mTwitterUploadTask = new TwitterImageUploadTask(this, fullPath,
					mProgressDialog);
			mTwitterUploadTask.execute();

		} else {
			Log.e(tag, "The image name to share is null");
		}
	}

	/**
	 * The twitter option calls this only when there is no token, so in that flow the authorize
	 * branch runs; the other branch asks whether to drop the stored token.
	 */
	private void onTwitterClick() {
		if (mTwitter.hasAccessToken()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Delete current Twitter connection?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mTwitter.resetAccessToken();
									Toast.makeText(
											CatWangMain.this.context,
											"Twitter connection failed",
											Toast.LENGTH_LONG).show();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Log.v("Twitter",
											"after...... connect.....");
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Log.v("Twitter", "Already Connected here........");
			mTwitter.authorize();
		}

	}

	/**
	 * After a login started from the twitter option, onComplete uploads the file that the same
	 * click saved.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			// An empty user name is shown as "No Name".
			username = (username.equals("")) ? "No Name" : username;
			Toast.makeText(CatWangMain.this.context,
					"Connected to Twitter as " + username, Toast.LENGTH_LONG)
					.show();
			Log.v("Twitter", "after...... connect.....");

			sendImageMethod(mSavedImageName);
		}

		public void onError(String value) {
			Toast.makeText(CatWangMain.this.context,
					"Twitter connection failed", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Only checks that an active network is connected, not that it can reach the internet.
	 */
	private boolean isNetworkAvailable() {
		return CommonUtils.isNetworkAvailable(this);
	}

	/**
	 * Returns the DATA column of the first row, the file path of the image; managedQuery hands the
	 * cursor to the activity to manage.
	 */
	public static String getRealPathFromURI(Activity ctx, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private String insertBitmapIntoMediaContentProvider(Bitmap alteredBitmap) {

		Log.i(tag, "Inserting bitmap to External Media");

		// DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are divided by
		// 1000 into seconds, so 12,345,678 ms becomes 12,345.
		ContentValues contentValues = new ContentValues();

		contentValues.put(MediaStore.Images.Media.TITLE,
				"Catwang Saved Image");
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "Catwang");
		contentValues.put(MediaStore.Images.Media.DATE_TAKEN, Calendar
				.getInstance().getTimeInMillis());
		contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, Calendar
				.getInstance().getTimeInMillis() / 1000);
		contentValues.put(MediaStore.Images.Media.DATE_ADDED, Calendar
				.getInstance().getTimeInMillis() / 1000);
		Uri imageFileUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

		String path;
		try {
			// The row is inserted first, and the JPEG is then written through the stream for its
			// Uri; any failure here, including a null Uri from insert, is logged and returns null,
			// and "Saved!" is shown only on success.
			OutputStream imageFileOS = getContentResolver().openOutputStream(
					imageFileUri);
			alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					imageFileOS);
			imageFileOS.close();
			path = getRealPathFromURI(this, imageFileUri);
			Log.i(tag, "Imaged inserted and saved to path " + imageFileUri.getPath() + " path "
					+ path);
			Toast t = Toast.makeText(this, "Saved!", Toast.LENGTH_SHORT);
			t.show();
			return path;
		} catch (Exception e) {
			Log.v("EXCEPTION", String.valueOf(e.getMessage()));
			return null;
		}
	}

	/**
	 * Set in onCreate; each use opens it and closes it again.
	 */
	public Databasehelper db = null;

	/**
	 * Captures container as it is shown, the photo with its graphics, and stores it as a new
	 * MediaStore image, returning the file path or null.
	 */
	private String createSavedBitmap() {
		String fullPath = null;
		// If the first database read fails, Counter stays 0 and 1 is written back.
		int Counter = 0;
		try {
			db.openDataBase();
			Cursor c = db.getImagesNameCounter();
			Counter = c.getInt(0);
			c.close();
			db.close();

			// A failed snapshot finishes the screen, while running out of memory is swallowed; in
			// both cases the method goes on and returns null.
			Bitmap screenBitmap = Bitmap.createBitmap(container.getWidth(),
					container.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenBitmap);
			container.draw(canvas);

			fullPath = insertBitmapIntoMediaContentProvider(screenBitmap);

		} catch (Exception e) {
			finish();
		} catch (OutOfMemoryError oome) {
		}
		// Null after a failed snapshot, so no share option takes an earlier picture for this one.
		mSavedImageName = fullPath;

		// The counter is increased even after a failed save, so a stored 4 becomes 5; this second
		// database access is outside the try, so its exceptions reach the caller.
		db.openDataBase();
		Counter++;
		db.setImagesNameCounter(Counter);
		db.close();
		return fullPath;
	}

	/**
	 * Confirmation shown by the save option after a path was written; its single button only
	 * closes it.
	 */
	public void AlertForSaveImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("OMG!");
		builder.setMessage("Yo, we totally saved that graphic!").setCancelable(false)
				.setNegativeButton("Thanks", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The same storage broadcast as on the new-image button runs whenever the screen stops, and a
	 * refusal is ignored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			CatWangMain.this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
		}
	}

	/**
	 * Only the twitter option uses this dialog; the email and Facebook options show a short toast
	 * instead.
	 */
	public void No_Network_found() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Sorry");
		builder.setMessage("You can't send tweet right now, make sure your device"
				+ " has an internet connection").setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
