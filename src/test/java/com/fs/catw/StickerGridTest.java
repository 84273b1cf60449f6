/*
 * Walks the editor's sticker flow as a user: the category button starts the category screen for
 * request 10, a category starts the sticker grid for request 20, and results are handed back by
 * hand in reverse order. setUp clears the first-install flag, owned products and latest purchase,
 * and gives the editor a 60 by 80 picture, since these statics persist across tests. The tests
 * check that each grid holds exactly its numbered drawables, that store grids stay covered until
 * their product is owned, and that the two-second restore on first install runs once.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fs.catw.billing.BillingHelper;
import com.fs.catw.utils.Constant;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Sticker categories and the sticker grid with purchases, reached from the editor as a
 * user does; the billing stand-in answers unpaid unless a test says a product is owned.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGridTest {

	/**
	 * Every store product id is this prefix followed by an entry of PRODUCTS.
	 */
	private static final String STORE = "com.99centbrains.catwang.";
	/** The thirteen categories: three classic ones, then the ten store ones. */
	private static final int[] CATEGORIES = { R.id.c_cat1, R.id.c_cat2, R.id.c_cat3,
			R.id.e_cat1, R.id.e_cat2, R.id.e_cat3, R.id.e_cat4, R.id.e_cat5, R.id.e_cat6,
			R.id.e_cat7, R.id.e_cat8, R.id.e_cat9, R.id.e_cat10 };
	/** The store product of each store category, in the order above. */
	private static final String[] PRODUCTS = { "morecatwang", "evenmorecatwang", "moreshapes",
			"morefood", "abcs", "backtoschool", "supergear", "ss13", "cwff", "cwnew" };

	private CatWangMain editor;
	/**
	 * The latest requests are kept so each screen's result can be handed back with the request
	 * that started it.
	 */
	private Intent tapIntent, gridIntent;

	@Before
	public void setUp() {
		Constant.FIRST_TIME_INSTALL_FLAG = false;
		// With no arguments nothing counts as owned, so each test starts with every store category
		// unpaid.
		BillingHelper.setOwnedForTest();
		BillingHelper.latestPurchase = null;
		Constant.bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		editor = Robolectric.buildActivity(CatWangMain.class).setup().get();
	}

	/** Taps the editor's category button and brings up the categories it starts. */
	private TapGraphics categories() {
		editor.findViewById(R.id.img_cat).performClick();
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The category screen must be started for a result with request code 10.
		assertEquals(10, started.requestCode);
		tapIntent = started.intent;
		return Robolectric.buildActivity(TapGraphics.class, tapIntent).setup().get();
	}

	/** Taps a category and brings up the grid it starts. */
	private CatWongStickyItems open(TapGraphics tap, int category) {
		tap.findViewById(category).performClick();
		IntentForResult started = shadowOf(tap).getNextStartedActivityForResult();
		// A sticker grid must be started for a result with request code 20.
		assertEquals(20, started.requestCode);
		gridIntent = started.intent;
		return Robolectric.buildActivity(CatWongStickyItems.class, gridIntent).setup().get();
	}

	private static void pick(CatWongStickyItems grid, int position) {
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, position, 0);
	}

	private static boolean locked(CatWongStickyItems grid) {
		// A visible cover view is how a locked grid shows.
		return grid.findViewById(R.id.cover).getVisibility() == View.VISIBLE;
	}

	private static void pay(CatWongStickyItems grid) {
		grid.findViewById(R.id.pay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void hand(Activity from, Activity to, Intent request) {
		// Replays what the system does when an activity finishes: its result code and intent reach
		// the starter's onActivityResult under the original request.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	@Test
	public void eachCategoryShowsExactlyItsStickers_closeReturnsToEditor() {
		TapGraphics tap = categories();
		Set<String> prefixes = new HashSet<String>();
		for (int category : CATEGORIES) {
			CatWongStickyItems grid = open(tap, category);
			String prefix = gridIntent.getStringExtra("Category");
			// Stickers are named prefix1 to prefixN for Counter N; with Counter 40 the grid must
			// hold 40 items and no drawable named prefix41 may exist.
			int count = gridIntent.getIntExtra("Counter", 0);
			prefixes.add(prefix);
			assertEquals(prefix, count,
					((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
			// A failed getIdentifier lookup returns 0, so no thumb may be 0.
			assertFalse(prefix, grid.thumb.contains(0));
			assertEquals(prefix, 0, grid.getResources().getIdentifier(prefix + (count + 1),
					"drawable", grid.getPackageName()));
		}
		// Thirteen distinct prefixes mean no two category buttons open the same set.
		assertEquals(13, prefixes.size());
		tap.findViewById(R.id.close).performClick();
		assertTrue(tap.isFinishing());
		// Closing the categories with nothing picked must leave the editor open and add no
		// sticker.
		hand(tap, editor, tapIntent);
		assertFalse(editor.isFinishing());
		assertTrue(Constant.IMAGES_DRB.isEmpty());
	}

	@Test
	public void pickedClassicStickerReachesTheEditor() {
		TapGraphics tap = categories();
		CatWongStickyItems grid = open(tap, R.id.c_cat2);
		// Position 4 is the fifth sticker; the grid finishes, and the category screen passes
		// i_catwangg_5 on and finishes too.
		pick(grid, 4);
		assertTrue(grid.isFinishing());
		hand(grid, tap, gridIntent);
		assertTrue(tap.isFinishing());
		assertEquals(R.drawable.i_catwangg_5, shadowOf(tap).getResultIntent().getIntExtra("IMAGE", 0));
		hand(tap, editor, tapIntent);
		// The editor records the handed-back sticker as the single entry of IMAGES_DRB.
		assertEquals(1, Constant.IMAGES_DRB.size());
	}

	@Test
	public void storeCategoryStaysLockedUntilBought_thenOpensUnlocked() {
		TapGraphics tap = categories();
		CatWongStickyItems grid = open(tap, R.id.e_cat5);
		pick(grid, 0);
		// Picking in a locked grid must not finish it.
		assertFalse(grid.isFinishing());
		ConnectivityManager cm = (ConnectivityManager) grid.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the offline attempt; offline,
		// paying only toasts and requests no purchase.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pay(grid);
		assertEquals("No network!!!", ShadowToast.getTextOfLatestToast());
		assertNull(BillingHelper.latestPurchase);
		shadowOf(cm).setActiveNetworkInfo(network);
		pay(grid);
		// A purchase request for the category's product leaves the grid locked until the product
		// counts as owned.
		assertEquals(STORE + "abcs", BillingHelper.latestPurchase.productId);
		assertTrue(locked(grid));
		BillingHelper.setOwnedForTest(STORE + "abcs");
		pay(grid);
		// With the product owned, paying unlocks the grid; position 39 is then i_abcs_40.
		assertFalse(locked(grid));
		pick(grid, 39);
		assertEquals(R.drawable.i_abcs_40, shadowOf(grid).getResultIntent().getIntExtra("IMAGE", 0));
		BillingHelper.setOwnedForTest();
		// Even with nothing owned again, the reopened category is unlocked, so the unlock outlasts
		// the billing answer.
		assertFalse(locked(open(tap, R.id.e_cat5)));
	}

	@Test
	public void firstOpeningRestoresAfterTwoSeconds() {
		// With the first-install flag set, the grid opens locked and restores owned products two
		// seconds later.
		Constant.FIRST_TIME_INSTALL_FLAG = true;
		BillingHelper.setOwnedForTest(STORE + "abcs", STORE + "morefood");
		TapGraphics tap = categories();
		CatWongStickyItems grid = open(tap, R.id.e_cat5);
		assertTrue(locked(grid));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(locked(grid));
		// The restore also unlocks morefood's category, while the first store category, whose
		// product is not owned, stays locked.
		assertFalse(locked(open(tap, R.id.e_cat4)));
		assertTrue(locked(open(tap, R.id.e_cat1)));
	}

	@Test
	public void gridCloseClosesCategories_backReturnsToThem() {
		TapGraphics tap = categories();
		CatWongStickyItems grid = open(tap, R.id.c_cat1);
		grid.findViewById(R.id.back).performClick();
		assertTrue(grid.isFinishing());
		hand(grid, tap, gridIntent);
		assertFalse(tap.isFinishing());
		grid = open(tap, R.id.c_cat1);
		grid.findViewById(R.id.close).performClick();
		// The grid's close returns result code 404, which makes the category screen finish too;
		// back returns a result that leaves it open.
		assertEquals(404, shadowOf(grid).getResultCode());
		hand(grid, tap, gridIntent);
		assertTrue(tap.isFinishing());
	}

	/** Classic categories open unlocked; each store category is locked and asks for its own product. */
	@Test
	public void storeCategoriesAreLockedAndPairedWithTheirProducts() {
		TapGraphics tap = categories();
		for (int i = 0; i < CATEGORIES.length; i++) {
			CatWongStickyItems grid = open(tap, CATEGORIES[i]);
			// Indices 0 to 2 are classic and open unlocked; category i from 3 on asks for
			// PRODUCTS[i - 3], e.g. i = 7 (e_cat5) asks for abcs.
			assertEquals(i >= 3, locked(grid));
			if (i >= 3) {
				pay(grid);
				assertEquals(STORE + PRODUCTS[i - 3], BillingHelper.latestPurchase.productId);
			}
		}
	}

	/** A restore of another category stores it but leaves the screen locked; it runs only once. */
	@Test
	public void restoreOfAnotherCategoryKeepsScreenLocked_andRunsOnce() {
		Constant.FIRST_TIME_INSTALL_FLAG = true;
		BillingHelper.setOwnedForTest(STORE + "morefood");
		TapGraphics tap = categories();
		CatWongStickyItems grid = open(tap, R.id.e_cat5);
		// The restore finds only morefood, so the abcs grid stays locked while morefood's category
		// opens unlocked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(locked(grid));
		assertFalse(locked(open(tap, R.id.e_cat4)));
		// Owning abcs afterwards leaves a reopened grid locked, since the restore does not run a
		// second time.
		BillingHelper.setOwnedForTest(STORE + "abcs");
		grid = open(tap, R.id.e_cat5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(locked(grid));
	}
}
