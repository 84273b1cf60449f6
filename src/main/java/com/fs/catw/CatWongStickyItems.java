/*
 * Shows a grid of sticker thumbnails for one category and unlocks it through in-app billing. The
 * caller passes the category prefix as the "Category" extra and the sticker count as the "Counter"
 * extra, and drawables named prefix1 to prefixN fill the grid. A cover frame hides the grid unless
 * the category's purchase flag in Databasehelper is 1. The pay button asks BillingHelper to buy
 * the product id at the same list position as the prefix, and the outcome comes back through
 * mTransactionHandler, which writes the flag and removes the cover. Once the category is paid,
 * tapping a thumbnail returns its drawable id as "IMAGE" with RESULT_OK, and close returns result
 * code 404.
 */
package com.fs.catw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fs.catw.billing.BillingHelper;
import com.fs.catw.billing.BillingSecurity;
import com.fs.catw.billing.BillingService;
import com.fs.catw.db.Databasehelper;
import com.fs.catw.util.CommonUtils;
import com.fs.catw.utils.Constant;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;
import java.util.Arrays;

public class CatWongStickyItems extends Activity {
	GridView gridview;
	/**
	 * Drawable resource ids in grid order, where position i holds the id of prefix plus (i+1); for
	 * example, Counter 3 with prefix p gives p1, p2, p3, and a name with no such drawable gives id
	 * 0.
	 */
	ArrayList<Integer> thumb = new ArrayList<Integer>();
	int imageCounter;
	/**
	 * Category prefix taken from the intent, used at once as the drawable name stem, the database
	 * key for the purchase flag and the lookup key into the prefix list.
	 */
	String imageName;
	FrameLayout cover;
	Button pay, back, close;
	Context context = null;
	Databasehelper db = null;
	private static final String TAG = "CatWongStickyItems";
	// Category prefixes, matched by index to the store product ids below.
	ArrayList<String> database_passing_string = new ArrayList<String>(
			Arrays.asList("i_morecw_", "i_evenmorecw_", "i_moreshapes_",
					"i_morefood_", "i_abcs_", "i_backtoschool_",
					"i_supergear_", "i_ss13_", "i_cwff_", "i_cwnew_"));
	/**
	 * Store product ids, paired by position with database_passing_string: onCreate maps a prefix
	 * to its index here, and the restore branch of the handler maps a product id back to its
	 * prefix.
	 */
	ArrayList<String> package_passing_string = new ArrayList<String>(
			Arrays.asList("com.99centbrains.catwang.morecatwang",
					"com.99centbrains.catwang.evenmorecatwang",
					"com.99centbrains.catwang.moreshapes",
					"com.99centbrains.catwang.morefood",
					"com.99centbrains.catwang.abcs",

					"com.99centbrains.catwang.backtoschool",
					"com.99centbrains.catwang.supergear",
					"com.99centbrains.catwang.ss13",
					"com.99centbrains.catwang.cwff",
					"com.99centbrains.catwang.cwnew"));
	/**
	 * Position of imageName in the prefix list, as set by indexOf in onCreate, so it is -1 when
	 * the prefix is not one of the listed ones.
	 */
	public int INDEX_FOR_ARRAYLIST;

	/**
	 * getItem and getItemId carry no data, so grid clicks rely only on the position, which indexes
	 * thumb directly.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext = null;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {

			return thumb.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses a recycled ImageView when the grid hands one back, so scrolling does not
			// allocate a new view per cell.
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Asks the decoder for a subsampled, smaller bitmap, which keeps memory low when
				// many thumbnails are decoded.
				opt.inSampleSize = 5;
				Bitmap bmp = BitmapFactory.decodeResource(
						getResources(), thumb.get(position),
						opt);
				imageView.setImageBitmap(bmp);
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "OOM Error" + e);
				finish();
			}
			return imageView;
		}
	}
	/**
	 * Unlock state for the shown category, where 1 means paid; it is read from the database in
	 * initControls, set by the handler, and checked by grid clicks.
	 */
	int paid = 0;

	/**
	 * Registered with BillingHelper in onCreate; it is created during activity construction, so
	 * its messages run on the main thread and may touch views directly.
	 */
	public Handler mTransactionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restore result: every restored product id is mapped to its prefix and flagged in the
			// database, but the cover is removed only if one of them is the category shown now.
			case 1:
				if (BillingHelper.restoredItems != null
						&& BillingHelper.restoredItems.size() > 0) {
					boolean currentItemShouldBecomeVisible = false;
					for (BillingSecurity.VerifiedPurchase v : BillingHelper.restoredItems) {
						Log.i(TAG, "Setting item as bought " + v.toString());
						int index = package_passing_string
								.indexOf(v.productId);
						String itemName = database_passing_string.get(index);
						setItemAsBought(v, itemName);
						if (itemName.equals(imageName)) {
							currentItemShouldBecomeVisible = true;
						}
					}
					if (currentItemShouldBecomeVisible) {
						makeCurrentItemVisible();
					}
				} else {
					Log.i(TAG, "Restore items is null or empty");
				}
				break;
			// Any other message code is treated as a single purchase, and on success the flag is
			// written for the current imageName, not for a prefix looked up from the purchase.
			default:
				if (BillingHelper.latestPurchase != null) {
					if (BillingHelper.latestPurchase.isPurchased()) {
						Log.v("Purchase Done...", "DONE--------->");
						setItemAsBought(BillingHelper.latestPurchase,
								imageName);
						makeCurrentItemVisible();
					} else {
						Log.e(TAG,
								"Purchase FAILED!. Latest purchase isn't purchased");
					}
				} else {
					Log.e(TAG, "Latest Purchase is null. FAILED!");
				}
				break;
			}

		}

		// Opens the database, sets the purchase flag for itemName and closes it again, once per
		// call.
		private void setItemAsBought(BillingSecurity.VerifiedPurchase latestPurchase,
				String itemName) {
			db.openDataBase();
			db.setPurchageFlag(itemName);
			db.close();
		}

		// Removes the cover and sets paid so that later grid taps return a sticker.
		private void makeCurrentItemVisible() {
			cover.setVisibility(View.GONE);
			paid = 1;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_wong_items);
		imageName = getIntent().getStringExtra("Category");
		imageCounter = getIntent().getIntExtra("Counter", 0);
		INDEX_FOR_ARRAYLIST = database_passing_string.indexOf(imageName);
		parent = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		// Runs from 1 to imageCounter inclusive, matching drawable names that start at 1; a
		// counter of 0 leaves thumb empty.
		for (int i = 1; i < imageCounter + 1; i++) {
			thumb.add(getResources().getIdentifier(imageName + i, "drawable",
					getPackageName()));
		}
		context = this;
		db = new Databasehelper(context);
		// The billing service is started and this handler registered before initControls, so a
		// purchase started from the pay button reports back here.
		startService(new Intent(context, BillingService.class));
		BillingHelper.setCompletedHandler(mTransactionHandler);

		initControls();
		// The restore runs only while the shared flag is set; clearing it first means later
		// openings of this screen skip the restore unless other code sets the flag again.
		if (Constant.FIRST_TIME_INSTALL_FLAG) {
			Log.i(TAG, "Restoring transactions");
			Constant.FIRST_TIME_INSTALL_FLAG = false;
			final long nonce = BillingSecurity.generateNonce();
			android.os.Handler h = new android.os.Handler();
			// Posts the restore 2000 ms later on the main thread, after the service start request
			// above.
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					BillingHelper.restoreTransactionInformation(context, nonce);
				}
			}, 2000);
		}
	}
	RelativeLayout parent;

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initControls() {
		MobclixFullScreenAdView adview = new MobclixFullScreenAdView(this);
		adview.requestAndDisplayAd();
		MobclixMMABannerXLAdView mx = (MobclixMMABannerXLAdView) findViewById(R.id.advertising_banner_view);
		mx.getAd();

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 404 tells TapGraphics to close too, so close leaves both screens.
				setResult(404);
				finish();

			}
		});
		gridview = (GridView) findViewById(R.id.gridview);

		cover = (FrameLayout) findViewById(R.id.cover);
		pay = (Button) findViewById(R.id.pay);
		// The flag is the first column of the first row; no row leaves paid at 0 and the cover
		// visible, and any exception closes the screen.
		try {
			db.openDataBase();
			Cursor cursor = db.getPurchageFlag(imageName);
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					paid = cursor.getInt(0);
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.w("Databse error", "" + e);
			finish();
		}
		if (paid == 1) {
			cover.setVisibility(View.GONE);
		} else {
			cover.setVisibility(View.VISIBLE);
		}

		pay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callInAppPurchage();

			}
		});

		try {
			gridview.setAdapter(new ImageAdapter(context));
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "OOM error " + e);
			finish();
		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Taps are ignored while unpaid; after unlock, the drawable id at the tapped
				// position goes back to the caller.
				if (paid == 1) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("IMAGE", thumb.get(pos));
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("first come here", "update UI");

	}

	/**
	 * Needs a network and billing support; the product id comes from the same index as the prefix,
	 * and the result arrives later through the handler's default branch.
	 */
	private void callInAppPurchage() {

		if (isNetworkAvailable()) {
			if (BillingHelper.isBillingSupported()) {

				String Product = package_passing_string
						.get(INDEX_FOR_ARRAYLIST);

				BillingHelper.requestPurchase(context, Product);
				Log.i(TAG, "Buying Product " + Product);
			} else {
				Log.i(TAG, "Can't purchase on this device");
			}
		} else {
			Toast.makeText(context, "No network!!!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private boolean isNetworkAvailable() {
		// Online means an active network that is connected.
		return CommonUtils.isNetworkAvailable(this);
	}

	/**
	 * Stops the billing service when the screen goes away; a failure is only logged so destruction
	 * still completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			BillingHelper.stopService();
		} catch (Exception e) {
			Log.e(TAG, "Failed stoping service. " + e.getMessage());
		}

	}
}
