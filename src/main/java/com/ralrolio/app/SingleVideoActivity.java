/*
 * Plays one chosen song alongside up to two videos from external storage, then dims the screen and
 * closes. The "time" extra, in minutes, decides how long the first video repeats: 0 moves on at
 * its first completion, while a nonzero value loops the song and delays the index step by that
 * many minutes. onCompletion advances videoindex and starts the next clip; when the second clip
 * starts, it turns song looping off and begins a stepwise brightness fade. Once the index passes
 * the last clip, releasemediaplayer stops the song, shows an interstitial unless adfree is set,
 * and finishes.
 */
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

import java.io.IOException;
import java.util.HashMap;

public class SingleVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {
	
	SharedPreferences file;
	SharedPreferences.Editor edit;
	VideoView videoview;
	/**
	 * Values 0 and 1 index video_files; any value of 2 or more means the sequence is over.
	 */
	int videoindex = 0;
	/**
	 * Minutes from the "time" extra; 0 when the extra is absent.
	 */
	int time = 0;
	/**
	 * Current window brightness during the fade, starting at 1.0 and dropping in 0.10 steps.
	 */
	float brightness = 1.00f;
	/**
	 * Window attributes read in onCreate and written back on each fade step.
	 */
	WindowManager.LayoutParams layout;
	String[] video_files = { "dancing_duck.mp4","sleepy.mp4"};
	String songpath = "";
	// admob
	InterstitialAd interstitial;
	MediaPlayer mp=null;
	/**
	 * Each time an interstitial is closed a new one is requested.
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
		FlurryAgent.logEvent("SingleVideoActivity", Params,true);
		FlurryAgent.endTimedEvent("SingleVideoActivity");
		FlurryAgent.onEndSession(this);
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on, runs full screen and shows over the lock screen while playing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_videoview);
		file = getSharedPreferences("sharepref", MODE_PRIVATE);
		time=getIntent().getIntExtra("time", 0);
		songpath=getIntent().getStringExtra("songpath");
		videoview = (VideoView) findViewById(R.id.videoview);
		layout = getWindow().getAttributes();
		videoview.setVideoPath(Environment.getExternalStorageDirectory().getAbsolutePath() + VelleVan.videopath
				+ video_files[videoindex]);
		videoview.requestFocus();
		videoview.start();
		videoview.setOnCompletionListener(this);
		startMusicfile();
		if (!file.getBoolean("adfree", false)) {
			// Banner ad loading
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// Interstitial Admob.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(adListener);
		}
	}
	public void openAd() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	private void startMusicfile() {
		try{
			mp=new MediaPlayer();
				mp.setDataSource(songpath);
				mp.prepare();
				mp.start();
		// Only a nonzero time loops the song; with time 0 it plays once.
		if(time!=0){
			mp.setLooping(true);
			
		}
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
	}
	
	
	@Override
	public void onBackPressed() {
		releasemediaplayer();
		super.onBackPressed();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// With time 5, the increment runs 5 * 60 * 1000 = 300000 ms later, so this completion
		// still sees the old index and replays the same clip.
		if (time!=0) {
			final Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					videoindex++;
				}
			}, time*60*1000);
		}
		else {
			videoindex++;
		}
		
		// Plays the clip at the new index while it is 0 or 1; once it reaches 2 or more, the audio
		// is released and the activity finishes.
		if (videoindex < 2) {
			videoview.setVideoPath(Environment.getExternalStorageDirectory().getAbsolutePath() + VelleVan.videopath
					+ video_files[videoindex]);
			videoview.requestFocus();
			videoview.start();
			videoview.setOnCompletionListener(this);
		}else{
			releasemediaplayer();
		}

		// Bumps videoindex to 2 so this dimming block starts just once; the next completion then
		// ends the activity.
		if (videoindex==1) {
			// Lets the looping song end after its current pass.
			mp.setLooping(false);
			videoindex++;
			// dim the screen step by step
			final Handler h = new Handler();
			// The first step runs after 4 s and sets brightness to 0.9; every 5 s after that
			// another 0.10 comes off. When the value falls to zero or below, the task stops
			// without applying it, so the last applied level stays.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					brightness-=0.10f;
					if (brightness<=0.0f) {
						 h.removeCallbacks(this);
					} else {
						 layout.screenBrightness = brightness; 
						 getWindow().setAttributes(layout);
						 h.postDelayed(this, 5000);
					}
					
				}
			}, 4000);
		}
		
	}
	/**
	 * Shared exit path for back, pause and the end of the clips: it releases the audio, shows an
	 * ad if allowed, then finishes.
	 */
	private void releasemediaplayer() {
		if(mp!=null)
		{
			// A song that failed to load leaves the player unstarted, and stop() would throw.
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp=null;
		}

		if (!file.getBoolean("adfree", false)) {
			openAd();
		}
		finish();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing ends the activity rather than leaving it to resume.
		releasemediaplayer();
	}
}
