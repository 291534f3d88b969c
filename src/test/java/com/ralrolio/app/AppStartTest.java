/*
 * Robolectric tests of app start: the splash screen's first-run folder reset and media copy, its
 * hand-over to MainActivity, and MainActivity's button routing. setUp runs AsyncTask work inline
 * on the calling thread. It also plants a stray old.txt in the app root, so a test can see whether
 * the splash wiped the folder. The boolean "status" in the "sharepref" preferences marks that the
 * first launch has been done.
 */
package com.ralrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.vellevan.utils.VelleVan;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	File root, old;

	@Before
	public void setUp() throws Exception {
		// Makes any AsyncTask the splash starts finish inside setup(), before the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		root = new File(Environment.getExternalStorageDirectory(), VelleVan.rootfolder);
		old = new File(root, "old.txt");
		root.mkdirs();
		old.createNewFile();
	}

	@Test
	public void firstLaunchWipesTheFolderCopiesTheMediaAndOpensMain() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(old.exists());
		assertTrue(splash.getSharedPreferences("sharepref", 0).getBoolean("status", false));

		// Moves the main looper's clock on by three seconds so the splash's delayed hand-over
		// fires and the copied media can be checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(new File(root, "Music/Twinkle_Twinkle_Little_Star.wav").length() > 0);
		for (String video : new String[] { "dancing_duck.mp4", "sleepy.mp4", "sleeping_final.mp4" }) {
			assertTrue(video, new File(root, "Video/" + video).length() > 0);
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterLaunchKeepsTheFolder() {
		// With the flag already set, the splash must skip the wipe, so old.txt survives.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharepref", Context.MODE_PRIVATE)
				.edit().putBoolean("status", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(old.exists());
	}

	@Test
	public void eachControlOfMainOpensItsScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.btnVideo, R.id.btnNight, R.id.btnCamera, R.id.btnStore, R.id.btnSettings, R.id.btnRecord };
		Class<?>[] screens = { VideoActivity.class, NightModeVideoActivity.class, CameraActivity.class,
				StoreActivity.class, SettingsActivity.class, RecordActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the night-mode screen is started with an extra, so only its value is checked.
			if (screens[i] == NightModeVideoActivity.class) {
				assertEquals("", started.getStringExtra("songpath"));
			}
		}
	}
}
