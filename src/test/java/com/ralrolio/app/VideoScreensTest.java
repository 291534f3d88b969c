/*
 * Robolectric tests that drive the three video screens through their sequences and check which
 * clip shows, which song the activity's MediaPlayer plays, the window brightness, and when the
 * screen finishes and drops its player. setUp gives each test one file named mine in the mix
 * folder and one named song in the background-music folder, and some tests delete them to model
 * empty folders. Tests move the screens forward by hand: nextSong ends the current track,
 * Storage.end ends the current clip, and Storage.idle advances the clock.
 */
package com.ralrolio.app;

import static com.ralrolio.app.Storage.end;
import static com.ralrolio.app.Storage.file;
import static com.ralrolio.app.Storage.idle;
import static com.ralrolio.app.Storage.plays;
import static com.ralrolio.app.Storage.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.vellevan.utils.VelleVan;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
	File mine, song;

	@Before
	public void setUp() throws Exception {
		Storage.knownMedia();
		mine = file(VelleVan.mixaudiopath, "mine.wav", 1);
		song = file(VelleVan.BackgroudMusicpath, "song.wav", 1);
	}

	/**
	 * Fires the player's completion listener through its Robolectric shadow, as if the track had
	 * ended, so the activity picks its next song.
	 */
	private static void nextSong(MediaPlayer player) {
		shadowOf(player).invokeCompletionListener();
	}

	/**
	 * Reads the window's screenBrightness attribute, which the screens lower step by step while
	 * the second clip plays.
	 */
	private static float brightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void videoRepeatsTheFirstUntilTimeIsUpThenDimsThroughTheSecondAndFinishes() {
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class,
				new Intent().putExtra("time", 1)).setup().get();
		assertEquals("dancing_duck.mp4", video(a.videoview));
		assertNotNull(a.interstitial);
		assertTrue(plays(a.mp, mine));
		nextSong(a.mp);
		assertTrue(plays(a.mp, song));
		nextSong(a.mp);
		// The playlist wraps: mine, then song, then mine again.
		assertTrue(plays(a.mp, mine));

		end(a.videoview);
		idle(Duration.ofSeconds(59));
		end(a.videoview);
		assertEquals("dancing_duck.mp4", video(a.videoview));
		idle(Duration.ofSeconds(1));
		end(a.videoview);
		assertEquals("sleepy.mp4", video(a.videoview));
		// Brightness is expected at 0.9 after 4 seconds of the second clip and at 0.8 after 9
		// seconds.
		idle(Duration.ofSeconds(4));
		assertEquals(0.9f, brightness(a), 0.001f);
		idle(Duration.ofSeconds(5));
		assertEquals(0.8f, brightness(a), 0.001f);
		assertFalse(a.isFinishing());
		// The end of the second clip both finishes the screen and clears mp.
		end(a.videoview);
		assertTrue(a.isFinishing());
		assertNull(a.mp);
	}

	private static NightModeVideoActivity nightMode() {
		// An empty songpath leaves night mode playing the songs the folders hold, as the
		// night-mode tests assert.
		return Robolectric.buildActivity(NightModeVideoActivity.class, new Intent().putExtra("songpath", "")).setup().get();
	}

	@Test
	public void videosPlayWhatSongsTheFoldersHoldAndNoneSilentlyWithoutAdsWhenAdFree() throws Exception {
		// Deleting the folder and putting a plain file at its path means the mix folder can't be
		// listed, so only song is left to play.
		mine.delete();
		mine.getParentFile().delete();
		mine.getParentFile().createNewFile();
		assertTrue(plays(Robolectric.buildActivity(VideoActivity.class).setup().get().mp, song));
		assertTrue(plays(nightMode().mp, song));

		song.delete();
		// commit() writes the ad-free flag before the next screen is built, so that screen reads
		// it at setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharepref", Context.MODE_PRIVATE)
				.edit().putBoolean("adfree", true).commit();
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertEquals("dancing_duck.mp4", video(a.videoview));
		assertNull(a.mp);
		assertNull(a.interstitial);
		NightModeVideoActivity night = nightMode();
		assertNull(night.mp);
		// With no songs at all, night mode still switches clips on the same 14-minute schedule.
		idle(Duration.ofMinutes(14));
		end(night.videoview);
		assertEquals("sleepy.mp4", video(night.videoview));
	}

	@Test
	public void songsThatFailToLoadAreReleasedOnLeaving() {
		// ASSERT makes any call in a wrong player state fail the test, and both data sources throw
		// IOException on load, so leaving each screen must not touch a player that never loaded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		ShadowMediaPlayer.addException(DataSource.toDataSource(mine.getPath()), new IOException());
		ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException());
		Robolectric.buildActivity(VideoActivity.class).setup().pause();
		Robolectric.buildActivity(NightModeVideoActivity.class, new Intent().putExtra("songpath", song.getPath())).setup()
				.get().onBackPressed();
		SingleVideoActivity single = Robolectric.buildActivity(SingleVideoActivity.class,
				new Intent().putExtra("songpath", song.getPath())).setup().pause().get();
		assertNull(single.mp);
		assertTrue(single.isFinishing());
	}

	@Test
	public void videoWithNoTimeGoesStraightToTheSecondAndPausingReleasesThePlayer() {
		// With no "time" extra, the first clip's end leads straight to the second.
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
		end(c.get().videoview);
		assertEquals("sleepy.mp4", video(c.get().videoview));
		c.pause();
		assertNull(c.get().mp);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void nightModePlaysAllSongsThenSleepsOnTheLastVideo() {
		NightModeVideoActivity a = nightMode();
		assertTrue(plays(a.mp, mine));
		nextSong(a.mp);
		nextSong(a.mp);
		assertTrue(plays(a.mp, mine));

		// At 13 minutes the first clip still restarts, and at 14 the screen moves to the sleepy
		// clip and stops looping the song.
		idle(Duration.ofMinutes(13));
		end(a.videoview);
		assertEquals("dancing_duck.mp4", video(a.videoview));
		idle(Duration.ofMinutes(1));
		end(a.videoview);
		assertEquals("sleepy.mp4", video(a.videoview));
		assertFalse(a.mp.isLooping());
		VideoView first = a.videoview;
		// The end of the sleepy clip releases the player and swaps in a new VideoView, which then
		// keeps replaying the final clip.
		end(a.videoview);
		assertNull(a.mp);
		assertNotSame(first, a.videoview);
		assertTrue(a.layoutchange);
		assertEquals("sleeping_final.mp4", video(a.videoview));
		end(a.videoview);
		assertEquals("sleeping_final.mp4", video(a.videoview));
		assertTrue(a.videoview.isPlaying());
	}

	@Test
	public void nightModeLoopsTheGivenSongAndBackReleasesIt() {
		NightModeVideoActivity a = Robolectric.buildActivity(NightModeVideoActivity.class,
				new Intent().putExtra("songpath", song.getPath())).setup().get();
		assertTrue(plays(a.mp, song));
		assertTrue(a.mp.isLooping());
		a.onBackPressed();
		assertNull(a.mp);
	}

	@Test
	public void singleSongLoopsUnderBothVideosAndTheScreenDimsAfterTheFirst() {
		SingleVideoActivity a = Robolectric.buildActivity(SingleVideoActivity.class,
				new Intent().putExtra("time", 1).putExtra("songpath", song.getPath())).setup().get();
		assertTrue(plays(a.mp, song));
		assertTrue(a.mp.isLooping());
		end(a.videoview);
		assertEquals("dancing_duck.mp4", video(a.videoview));
		idle(Duration.ofMinutes(1));
		end(a.videoview);
		assertEquals("sleepy.mp4", video(a.videoview));
		assertFalse(a.mp.isLooping());
		idle(Duration.ofSeconds(4));
		assertEquals(0.9f, brightness(a), 0.001f);
		end(a.videoview);
		assertTrue(a.isFinishing());
	}
}
