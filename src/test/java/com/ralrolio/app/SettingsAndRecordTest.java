/*
 * Robolectric tests of the settings screen's volume stars, mute toggle and back button, and of the
 * record screen's button. Each settings() call builds a fresh activity, so reading its stars shows
 * the rating that screen restored from the saved "volume" preference.
 */
package com.ralrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndRecordTest {

	private static Activity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static RatingBar stars(Activity a) {
		return (RatingBar) a.findViewById(R.id.ratingsLayout);
	}

	@Test
	public void starsSetTheMusicVolumeAndMuteTogglesIt() {
		Activity a = settings();
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(3f, stars(a).getRating(), 0f);
		// The default three-star rating maps to half of the music stream's maximum volume.
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(a.getString(R.string.credit), ((TextView) a.findViewById(R.id.credit)).getText());

		// Volume by star count, indexed by rating: 0 stars mutes, 1 to 3 stars give a quarter, a
		// third and a half of max, and 4 and 5 stars both give max. With a max of 15, integer
		// division gives 0, 3, 5, 7, 15 and 15.
		int[] expected = { 0, max / 4, max / 3, max / 2, max, max };
		for (int rating = 5; rating >= 0; rating--) {
			stars(a).setRating(rating);
			assertEquals(expected[rating], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(rating, a.getSharedPreferences("sharepref", 0).getFloat("volume", -1), 0f);
		}
		stars(a).setRating(2);
		// A fresh screen restores the last rating from preferences, here 2.
		assertEquals(2f, stars(settings()).getRating(), 0f);

		// Mute from a non-zero volume sets volume 0 and saves 0 stars; the second tap restores
		// full volume and 5 stars, not the earlier 2.
		a.findViewById(R.id.imgvwMute).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0f, stars(a).getRating(), 0f);
		assertEquals(0f, stars(settings()).getRating(), 0f);
		a.findViewById(R.id.imgvwMute).performClick();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5f, stars(settings()).getRating(), 0f);

		a.findViewById(R.id.imgvwBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void recordButtonShowsAndItsClickDoesNothing() {
		Activity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.imgvwRecord).isShown());
		a.findViewById(R.id.imgvwRecord).performClick();
		// The click starts no screen and leaves the activity running.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
