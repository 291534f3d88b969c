package com.ralrolio.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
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

/**
 * Plays two videos one after another with looping background audio, dims the screen, and shows ads
 * unless adfree is set.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	int videoindex = 0,time=0;
	VideoView videoview;
	WindowManager.LayoutParams layout;
	float brightness = 1;
	String[] video_files = { "dancing_duck.mp4", "sleepy.mp4" };
	// reload the interstitial once it has been closed
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}

		@Override
		public void onAdLoaded() {
		}
	};
	SharedPreferences file;
	SharedPreferences.Editor edit;
	InterstitialAd interstitial;

	@Override
	protected void onStart() {
		super.onStart();
		// flurry
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		HashMap<String, String> Params = new HashMap<String, String>();
		FlurryAgent.logEvent("VideoActivity", Params, true);
		// end the timed event
		FlurryAgent.endTimedEvent("VideoActivity");
		// flurry
		FlurryAgent.onEndSession(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show over lock screen, hide status bar, keep screen on
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_videoview);
		file = getSharedPreferences("sharepref", MODE_PRIVATE);
		// Minutes to wait after a video ends before videoindex is advanced; 0 when the intent
		// carries no value.
		time = getIntent().getIntExtra("time", 0);

		videoview = (VideoView) findViewById(R.id.videoview);

		layout = getWindow().getAttributes();

		videoview.setVideoPath(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + VelleVan.videopath + video_files[videoindex]);

		videoview.requestFocus();
		videoview.start();
		videoview.setOnCompletionListener(this);
		// startaudio
		startMusicfile();
		if (!file.getBoolean("adfree", false)) {
			// ads
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.InterstitialAd_unit_id));
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(adListener);
		}
	}

	public void openAd() {
		// Interstitial Ad
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void startMusicfile() {
		final ArrayList<String> recordaudiofilespath = new ArrayList<String>();
		File sdCardRoot = Environment.getExternalStorageDirectory();
		
		File FileDir = new File(sdCardRoot, VelleVan.mixaudiopath);
		if(!FileDir.exists())
			FileDir.mkdirs();
		// listFiles() gives null when the folder can't be made or read.
		File[] mixfiles = FileDir.listFiles();
		if (mixfiles != null)
		for (File f : mixfiles) {
			if (f.isFile())
				recordaudiofilespath.add(sdCardRoot + VelleVan.mixaudiopath
						+ f.getName());
		}
		File FileDir1 = new File(sdCardRoot, VelleVan.BackgroudMusicpath);
		if(!FileDir1.exists())
			FileDir1.mkdirs();
		File[] files = FileDir1.listFiles();
		
		if (files != null)
		for (File f : files) {
			if (f.isFile())
				recordaudiofilespath.add(sdCardRoot + VelleVan.BackgroudMusicpath
						+ f.getName());
		}
		// nothing to play
		if (recordaudiofilespath.isEmpty())
			return;
		try {
			 mp = new MediaPlayer();
			mp.setDataSource(recordaudiofilespath.get(songposition));
			mp.prepare();
			mp.start();
			
			// play the files one after another, looping back to the first
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
						songposition++;
						// Wraps back to index 0 after the last file, so the combined mix and
						// background list repeats forever until the player is released.
						if (songposition >= recordaudiofilespath.size()) {
							songposition = 0;
						}
						try { 
							
							// Stops, resets and reuses the same player rather than creating a new
							// one, so releasemediaplayer() only ever has one player to release.
							VideoActivity.this.mp.stop();
							VideoActivity.this.mp.reset();
							VideoActivity.this.mp.setDataSource(recordaudiofilespath.get(songposition));
							VideoActivity.this.mp.prepare();
							VideoActivity.this.mp.start();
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
	}

	MediaPlayer mp=null;
	int songposition=0;
	
	@Override
	protected void onPause() {
		
		
		super.onPause();
		
		releasemediaplayer();
	}

	@Override
	public void onBackPressed() {
		
		releasemediaplayer();
		super.onBackPressed();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// With a time, videoindex advances that many minutes after the video ends; with the
		// default of 0 it advances at once.
		if (time != 0) {
		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable() {
			
			@Override
			public void run() {   
				videoindex++;
				
			}
		}, time*60 * 1000); 
		} else {
			videoindex++;
		}
		
		// dim the screen step by step
		if(videoindex==1){ 
			final Handler h = new Handler();
			
			h.postDelayed(new Runnable() {
	
				@Override
				public void run() {
	
					// Starting from 1, brightness drops by 0.1 every 5 seconds after a first 4
					// second wait, so about ten steps reach zero and the loop stops.
					brightness = brightness - 0.1f;
					if(brightness<=0){
						h.removeCallbacks(this);
					}else{
						
					
					layout.screenBrightness = brightness;
					getWindow().setAttributes(layout);
					h.postDelayed(this, 5000);
					}
				}
			}, 4000);}
		
		// video_files has two entries, so videoindex must stay below 2 when used as an index; from
		// 2 on, playback ends and the activity finishes.
		if (videoindex < 2) { 
			videoview.setVideoPath(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + VelleVan.videopath + video_files[videoindex]);
			videoview.requestFocus();
			videoview.start();
			videoview.setOnCompletionListener(this);
			// Moves videoindex from 1 to 2 right away, so the next completion of the second video goes
			// to releasemediaplayer() instead of replaying it.
			if(videoindex==1)
				videoindex++;
		} else {
			releasemediaplayer();
		}
	}

	/**
	 * Releases the audio player only when it exists, so calling this from onPause, onBackPressed
	 * and onCompletion in turn never touches a released player.
	 */
	private void releasemediaplayer() {
		if (mp != null) {
			// A song that failed to load leaves the player unstarted, and stop() would throw.
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
		this.finish();
		// interstitial is only created when adfree is false, so this same check is needed before
		// openAd() to avoid using a null interstitial.
		if (!file.getBoolean("adfree", false)) {
			openAd();
		}

	}
}
