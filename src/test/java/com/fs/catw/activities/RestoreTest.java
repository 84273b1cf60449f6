/*
 * Each test sets which skus IabHelper reports as owned, restores purchases on a fresh
 * VoilaActivity and checks both the dialog left behind and every pack's flags from
 * App.getMustachePacks(). IabHelper answers through the main looper, so results appear only once
 * restore() idles it. The last test bypasses billing and checks that PListParser saves pack
 * changes into the plist it later reloads.
 */
package com.fs.catw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.fs.catw.R;
import com.fs.catw.app.App;
import com.fs.catw.billing.IabHelper;
import com.fs.catw.logic.MustachePack;
import com.fs.catw.util.PListParser;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Restoring purchases on a screen, and PListParser's reading and writing of mustache_packs.plist
 * (packs free, party, royal; only free starts bought).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreTest {
	private static final String PARTY = "com.fs.catw.pack.party";
	private VoilaActivity screen;

	@Before
	public void setUp() {
		// The owned skus and the failure flag are static and outlive a test, so each test starts
		// with nothing owned and a query that succeeds.
		IabHelper.setOwnedForTest();
		IabHelper.setQueryFailsForTest(false);
		screen = Robolectric.buildActivity(VoilaActivity.class).setup().get();
	}

	/** Restores and returns the dialog's message. */
	private String restore() {
		screen.restorePurchase();
		// Runs the setup, query and consume callbacks IabHelper posted to the main looper; until
		// then no restore result exists.
		shadowOf(Looper.getMainLooper()).idle();
		// getMessage gives a CharSequence, so it is turned into a String to compare with
		// getString.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Each pack's bought (B) and visible (V) flags, in plist order. */
	private static String flags(List<MustachePack> packs) {
		StringBuilder s = new StringBuilder();
		for (MustachePack pack : packs)
			s.append(pack.isBought() ? 'B' : '-').append(pack.isVisible() ? 'V' : '-');
		return s.toString();
	}

	@Test
	public void nothingOwnedSaysComplete() {
		assertEquals(screen.getString(R.string.restoring_complete), restore());
		// "BV-V-V" reads free bought and visible, party and royal visible but not bought: the
		// untouched starting state.
		assertEquals("BV-V-V", flags(App.getMustachePacks()));
	}

	@Test
	public void ownedPackIsConsumedAndBought() {
		IabHelper.setOwnedForTest(PARTY);
		assertEquals(screen.getString(R.string.all_purchases_has_been_successfully_restored), restore());
		assertTrue(new File(screen.getFilesDir(), "mustache_packs.plist").exists());
		assertEquals("BVBV-V", flags(App.getMustachePacks()));
		// A second restore must report nothing new and leave party bought.
		assertEquals(screen.getString(R.string.restoring_complete), restore());
		assertEquals("BVBV-V", flags(App.getMustachePacks()));
	}

	@Test
	public void unlockAllBuysEveryPack() {
		IabHelper.setOwnedForTest("com.99centbrains.unlockpack");
		restore();
		assertEquals("BVBVBV", flags(App.getMustachePacks()));
	}

	@Test
	public void removeBannerIsRecordedBesideAPack() {
		// One restore handles both skus: the banner flag lands in the "catwang" preferences and
		// only royal becomes bought.
		IabHelper.setOwnedForTest("com.99centbrains.removebanner", "com.fs.catw.pack.royal");
		restore();
		assertTrue(screen.getSharedPreferences("catwang", 0).getBoolean("removed_adv_banner", false));
		assertEquals("BV-VBV", flags(App.getMustachePacks()));
	}

	@Test
	public void failedQueryShowsFailure() {
		IabHelper.setQueryFailsForTest(true);
		IabHelper.setOwnedForTest(PARTY);
		restore();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A failed query shows in the positive button's text, and no pack changes.
		assertEquals(screen.getString(R.string.purchase_title_failed), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("BV-V-V", flags(App.getMustachePacks()));
	}

	@Test
	public void plistIsReadAndWritten() {
		List<MustachePack> packs = PListParser.loadMustachePacks(screen);
		MustachePack party = packs.get(1);
		assertEquals(PARTY, party.getIAP_id());
		assertEquals(2, party.getStaches().size());
		assertNotNull(party.getStaches().get(0).getLockDrawable());
		assertNull(packs.get(0).getStaches().get(0).getLockDrawable());
		party.setVisible(false);
		// Writing the party pack stores it as bought with visible cleared, so the reload gives
		// "BVB--V".
		PListParser.updatePList(screen, party);
		assertEquals("BVB--V", flags(PListParser.loadMustachePacks(screen)));
		// The form without a pack marks royal bought as well, yet party stays hidden: "BVB-BV".
		PListParser.updatePList(screen);
		assertEquals("BVB-BV", flags(PListParser.loadMustachePacks(screen)));
	}
}
