/*
 * Builds the launcher activity from the launch intent the package manager gives for com.fs.catw,
 * then steps it through its lifecycle. The main looper is idled so that the splash's posted work
 * runs. The activity the splash started is then built from the intent it recorded. The test checks
 * three things: the splash created catwang.db, the splash is finishing, and the screen in front is
 * StartupActivity.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fs.catw.activities.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part under Robolectric. It launches the manifest's launcher
 * activity, lets the splash's 2 s pass, brings up the screen the splash started, prints which
 * screen is in front and writes a screenshot of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherReachesHomeScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fs.catw");
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		// Sleeps 2.5 s of real time, half a second past the splash's 2 s, before the main looper
		// is idled and runs what has been posted to it.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the intent the splash passed to startActivity, which Robolectric records instead
		// of launching.
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The next screen is set up and idled just like the splash, so that its first frame has
		// been laid out before it is drawn.
		Activity front = Robolectric.buildActivity(activityClass(next), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen in front: " + front.getClass().getName());

		View screen = front.getWindow().getDecorView();
		// The screenshot is as large as the laid-out decor view, and drawing into it renders the
		// whole window.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative, so it resolves against the working directory of the test run.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());

		assertTrue(splash.getDatabasePath("catwang.db").exists());
		assertTrue(splash.isFinishing());
		assertEquals(StartupActivity.class, front.getClass());
	}

	/**
	 * Works only for explicit intents, because the class is loaded by the name of the intent's
	 * component.
	 */
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
