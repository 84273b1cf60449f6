/*
 * Lets the user pick a sticker category and passes the chosen sticker back to its caller. All
 * thirteen category TextViews share categoryClickListener, which maps the tapped view id to a
 * prefix from Constant and a sticker count. It then starts CatWongStickyItems for a result with
 * request code 20. onActivityResult forwards the returned drawable id as "IMAGE" with RESULT_OK
 * and finishes, and a result code of 404 from the sticky screen closes this screen as well.
 */
package com.fs.catw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fs.catw.utils.Constant;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class TapGraphics extends Activity {
	Button close;
	TextView catWang, your_catWang, feb_catWang, more_catWang,
			even_more_catWang, more_shapes, more_food, abcs, backtoschool,
			supergear, ss13, cwff, cw_new;
	FrameLayout more_soon;
	Context context = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tap_screen);
		context = this;
		initControls();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Loads the banner ad, then finds each category view and attaches the shared listener; close
	 * only finishes this screen with no result set.
	 */
	private void initControls() {
		MobclixMMABannerXLAdView mx = (MobclixMMABannerXLAdView) findViewById(R.id.advertising_banner_view);
		mx.getAd();
		close = (Button) findViewById(R.id.close);
		catWang = (TextView) findViewById(R.id.c_cat1);
		your_catWang = (TextView) findViewById(R.id.c_cat2);
		feb_catWang = (TextView) findViewById(R.id.c_cat3);
		more_catWang = (TextView) findViewById(R.id.e_cat1);
		even_more_catWang = (TextView) findViewById(R.id.e_cat2);
		more_shapes = (TextView) findViewById(R.id.e_cat3);
		more_food = (TextView) findViewById(R.id.e_cat4);
		abcs = (TextView) findViewById(R.id.e_cat5);
		backtoschool = (TextView) findViewById(R.id.e_cat6);
		supergear = (TextView) findViewById(R.id.e_cat7);
		ss13 = (TextView) findViewById(R.id.e_cat8);
		cwff = (TextView) findViewById(R.id.e_cat9);
		cw_new = (TextView) findViewById(R.id.e_cat10);
		more_soon = (FrameLayout) findViewById(R.id.more_app_soon);
		catWang.setOnClickListener(categoryClickListener);
		your_catWang.setOnClickListener(categoryClickListener);
		feb_catWang.setOnClickListener(categoryClickListener);
		more_catWang.setOnClickListener(categoryClickListener);
		even_more_catWang.setOnClickListener(categoryClickListener);
		more_shapes.setOnClickListener(categoryClickListener);
		more_food.setOnClickListener(categoryClickListener);
		abcs.setOnClickListener(categoryClickListener);
		backtoschool.setOnClickListener(categoryClickListener);
		supergear.setOnClickListener(categoryClickListener);
		ss13.setOnClickListener(categoryClickListener);
		cwff.setOnClickListener(categoryClickListener);
		cw_new.setOnClickListener(categoryClickListener);

		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	// Calling Sticky Item list according to catagory
	View.OnClickListener categoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An id not listed below keeps count 0 and an empty prefix, so the sticky screen opens
			// with an empty grid.
			int Counter = 0;
			String passingString = "";
			int id = v.getId();
			switch (id) {
			case R.id.c_cat1:
				passingString = Constant.IMG_CATWANG;
				// Each count must equal the number of drawables named prefix1 to prefixN; here 42
				// makes the sticky screen look up prefix1 through prefix42.
				Counter = 42;
				break;
			case R.id.c_cat2:
				passingString = Constant.IMG_YOUR_CATWANG;
				Counter = 40;
				break;
			case R.id.c_cat3:
				passingString = Constant.IMG_SEASONAL_CATWANG;
				Counter = 36;
				break;
			case R.id.e_cat6:
				passingString = Constant.IMG_BACKTOSCHOOL;
				Counter = 24;
				break;
			case R.id.e_cat7:
				passingString = Constant.IMG_SUPERGEAR;
				Counter = 32;
				break;
			case R.id.e_cat8:
				passingString = Constant.IMG_SS13;
				Counter = 36;
				break;
			case R.id.e_cat9:
				passingString = Constant.IMG_CWFF;
				Counter = 32;
				break;
			case R.id.e_cat10:
				passingString = Constant.IMG_CW_NEW;
				Counter = 32;
				break;
			case R.id.e_cat1:
				passingString = Constant.IMG_MORE_CATWANG;
				Counter = 20;
				break;
			case R.id.e_cat2:
				passingString = Constant.IMG_EVEN_MORE_CATWANG;
				Counter = 32;
				break;
			case R.id.e_cat3:
				passingString = Constant.IMG_MORE_SHAPES;
				Counter = 24;
				break;
			case R.id.e_cat4:
				passingString = Constant.IMG_MORE_FOOD;
				Counter = 22;
				break;
			case R.id.e_cat5:
				passingString = Constant.IMG_ABCS;
				Counter = 40;
				break;

			default:
				break;
			}

			Intent intent = new Intent(context, CatWongStickyItems.class);
			intent.putExtra("Category", passingString);
			intent.putExtra("Counter", Counter);
			// Request code 20 is what onActivityResult checks before reading the chosen image.
			startActivityForResult(intent, 20);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 20 && resultCode == RESULT_OK) {

			// The sticky screen always puts "IMAGE" with RESULT_OK, and 0 is only the fallback
			// when the extra is missing.
			int ResID = data.getIntExtra("IMAGE", 0);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("IMAGE", ResID);
			setResult(RESULT_OK, returnIntent);
			finish();
		} else if (resultCode == 404) {
			finish();
		}
	}
}
