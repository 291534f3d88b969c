/*
 * Plays a bedtime sequence of videos from external storage over background audio, and shows ads
 * unless the saved adfree flag is set. onCreate starts the first clip and the audio, then arms a
 * 14-minute timer. Each clip completion reaches onCompletion, which reads videoindex to pick what
 * plays next: the first clip replays until the timer moves the index on, then the second clip
 * plays once, then the view swaps to the night layout for the last clip. The MediaPlayer mp is
 * shared by startMusicfile, onCompletion and the release code in onPause, onBackPressed and
 * stopmediaplayer, and each release sets it back to null.
 */
package com.ralrolio.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vellevan.utils.VelleVan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class NightModeVideoActivity extends Activity implements
		MediaPlayer.OnCompletionListener {
	SharedPreferences file;
	SharedPreferences.Editor edit;
	VideoView videoview;
	/**
	 * Played in index order: entry 0 repeats until the timer fires, entry 1 plays once, and entry
	 * 2 plays on the night layout.
	 */
	String[] video_files = { "dancing_duck.mp4", "sleepy.mp4",
			"sleeping_final.mp4" };
	/**
	 * Changed only by the delayed task in onCreate (0 to 1) and by onCompletion (1 to 2);
	 * onCompletion chooses the next clip from its value.
	 */
	int videoindex = 0;
	/**
	 * Taken from the "songpath" extra; empty means a playlist is built from the storage folders,
	 * otherwise this single file is looped.
	 */
	String songpath = "";

	// admob
	InterstitialAd interstitial;
	MediaPlayer mp = null;
	/**
	 * Each time an interstitial is closed a fresh one is requested, so a new ad can load for a
	 * later openAd call.
	 */
	private AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdClosed() {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	};
	/**
	 * Position in the playlist built by startMusicfile; it goes back to 0 after the last entry.
	 */
	int songposition = 0;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

	}

	@Override
	protected void onStop() {
		super.onStop();
		HashMap<String, String> Params = new HashMap<String, String>();
		FlurryAgent.logEvent("NightModeVideoActivity", Params, true);
		FlurryAgent.endTimedEvent("NightModeVideoActivity");
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on, hides the status bar and lets the video show over the lock screen
		// for the whole session.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_videoview);
		videoview = (VideoView) findViewById(R.id.videoview);

		songpath = getIntent().getStringExtra("songpath");
		file = getSharedPreferences("sharepref", MODE_PRIVATE);

		// Path is the external storage root plus VelleVan.videopath plus the file name, so
		// videopath must begin and end with a separator.
		videoview.setVideoPath(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ VelleVan.videopath + video_files[videoindex]);
		videoview.requestFocus();
		videoview.start();
		// With this listener registered, every clip completion goes through onCompletion, which
		// drives the sequence.
		videoview.setOnCompletionListener(this);
		startMusicfile();
		// Ads are set up only when adfree is false; otherwise interstitial stays null, and openAd
		// is only reached behind the same check.
		if (!file.getBoolean("adfree", false)) {
			// Banner ad loading
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// Interstitial Admob.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.InterstitialAd_unit_id));
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(adListener);
		}
		// after 14 minutes move on from the first video
		final Handler h = new Handler();
		// 840000 ms is 14 * 60 * 1000. Until this fires, onCompletion keeps replaying the first
		// clip; after it fires, the next completion plays the second clip.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoindex++;
			}
		}, 840000);

	}

	/**
	 * Shows the interstitial only if one has finished loading; otherwise leaving the screen shows
	 * no ad.
	 */
	public void openAd() {

		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}

	private void startMusicfile() {
		// With no song given, every file in the mix folder is queued first, then every file in the
		// background music folder, and they play in turn.
		if (songpath.equalsIgnoreCase("")) {
			final ArrayList<String> recordaudiofilespath = new ArrayList<String>();
			File sdCardRoot = Environment.getExternalStorageDirectory();
			File FileDir = new File(sdCardRoot, VelleVan.mixaudiopath);
			if (!FileDir.exists()) {
				// A missing folder is created; an empty folder adds nothing to the list.
				FileDir.mkdirs();
			}
			// listFiles() gives null when a folder can't be made or read.
			File[] mixfiles = FileDir.listFiles();
			if (mixfiles != null)
			for (File f : mixfiles) {
				if (f.isFile()) {
					// The path is joined as a string, so mixaudiopath has to carry its own
					// separators, as videopath does.
					recordaudiofilespath.add(sdCardRoot + VelleVan.mixaudiopath
							+ f.getName());
				}
			}
			File FileDir1 = new File(sdCardRoot, VelleVan.BackgroudMusicpath);
			if (!FileDir1.exists()) {
				FileDir1.mkdirs();
			}
			File[] files = FileDir1.listFiles();
			if (files != null)
			for (File f : files) {
				if (f.isFile()) {
					recordaudiofilespath.add(sdCardRoot
							+ VelleVan.BackgroudMusicpath + f.getName());
				}
			}
			// nothing to play
			if (recordaudiofilespath.isEmpty())
				return;
			try {
				mp = new MediaPlayer();
				// prepare() is synchronous, so start() can follow at once; any failure is only
				// printed, which leaves mp created but silent.
				mp.setDataSource(recordaudiofilespath.get(songposition));
				mp.prepare();
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(final MediaPlayer player) {
						// Moves to the next track and wraps: with 3 files, after index 2 finishes,
						// 3 >= 3 sets it back to 0, so the list repeats.
						songposition++;

						if (songposition >= recordaudiofilespath.size()) {
							songposition = 0;

						}
						try {
							// reset() returns the player to idle, and setDataSource needs that
							// state before the next track can be loaded.
							mp.stop();
							mp.reset();
							mp.setDataSource(recordaudiofilespath
									.get(songposition));
							mp.prepare();
							mp.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mp = new MediaPlayer();
				mp.setDataSource(songpath);
				mp.prepare();
				mp.start();
				// The single chosen song repeats until onCompletion turns looping off when the
				// second clip starts.
				mp.setLooping(true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio is released here and finish() below ends the activity, so leaving the screen ends
		// the session rather than pausing it.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;

		}
		if (!file.getBoolean("adfree", false)) {
			openAd();
		}
		finish();
	}

	@Override
	public void onBackPressed() {

		// Does the same release and ad step as onPause, then the default back handling closes the
		// screen.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;

		}
		if (!file.getBoolean("adfree", false)) {
			openAd();
		}
		super.onBackPressed();

	}

	@Override
	public void onCompletion(final MediaPlayer player) {

		// here is the code when video is completed
		if (videoindex == 0) {
			videoview.setVideoPath(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ VelleVan.videopath + video_files[videoindex]);
			videoview.requestFocus();
			videoview.start();

		} else {
			// Reached on the first completion after the 14-minute timer has fired.
			if (videoindex == 1) {
				// mp is null when there was no song to play, or after a pause, since onPause clears it.
				if (mp != null)
					mp.setLooping(false);
				videoview.setVideoPath(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ VelleVan.videopath + video_files[videoindex]);
				videoview.requestFocus();
				videoview.start();
				// Increment makes the next completion take the videoindex == 2 branch.
				videoindex++;
			} else if (videoindex == 2) {
				// The audio stops for good before the last clip: mp is released and set to null.
				stopmediaplayer();
				// layoutchange guards the swap, so later completions of the last clip only restart
				// it, and that clip loops on the night layout.
				if (!layoutchange) {
					setContentView(R.layout.activity_nightvideoview);
					layoutchange = true;
					// setContentView replaced the views, so the VideoView and the banner must be
					// looked up again in the new layout.
					videoview = (VideoView) findViewById(R.id.videoview);
					videoview
							.setVideoPath(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ VelleVan.videopath + video_files[videoindex]);
					videoview.requestFocus();
					if (!file.getBoolean("adfree", false)) {
						AdView adView = (AdView) findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}

				}
				videoview.start();
				// Set again because, after the layout swap, the VideoView is a new object.
				videoview.setOnCompletionListener(this);

			}
		}

	}

	/**
	 * Uses the same release steps as onPause and onBackPressed, but without the ad or finish(), so
	 * the night clip keeps playing.
	 */
	private void stopmediaplayer() {
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;

		}

	}

	RelativeLayout lamplayout;
	/**
	 * Becomes true once the night layout is in place; this boxed Boolean is unboxed in the if.
	 */
	Boolean layoutchange = false;

}
