/*
 * Lets the user set the music stream volume with a five-star rating bar and a mute toggle, and
 * saves both in the "sharepref" preferences. onCreate reads the saved volume (default 3.0) and the
 * Mutevolume flag, shows them, and applies the matching stream level. After that, the rating
 * listener and the mute click apply and save new values. Both paths map a rating of 0 to silence,
 * 5 to the stream maximum, and any other rating r to maxVolume / (5 - r).
 */
package com.ralrolio.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.vellevan.utils.VelleVan;

import java.util.HashMap;

public class SettingsActivity extends Activity implements View.OnClickListener {
	ImageView imgvwMute, imgvwRecord;
	SharedPreferences file;
	SharedPreferences.Editor edit;
	AudioManager audiomanager;
	float volume;
	int maxVolume;
	boolean mute = true;
	TextView credit;
	private RatingBar ratingsLayout;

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
		FlurryAgent.logEvent("SettingActivity", Params,true);
		FlurryAgent.endTimedEvent("SettingActivity");
		FlurryAgent.onEndSession(this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		file = getSharedPreferences("sharepref",MODE_PRIVATE);
		setGuiComponent();
		setClickListener();
		audiomanager =(AudioManager) getSystemService(AUDIO_SERVICE);
		// The stream's top level on this device; every rating is scaled against it.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = file.getFloat("volume", 3.0f);

		// Mute takes priority over the saved rating, so the bar shows 0 while muted.
		if (file.getBoolean("Mutevolume", false)) {
			volume=0.0f;
			imgvwMute.setImageResource(R.drawable.volume_off);
		} else {
			imgvwMute.setImageResource(R.drawable.volume_on);
		}
		// If this changes the bar, the rating listener also runs, with fromUser false, and saves
		// the same value again.
		ratingsLayout.setRating(volume);
		if (volume == 5) {
		audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		} else {
			if (volume == 0) {
			audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
			// This is integer division with the rating cut to a whole number. With a maximum of
			// 15, a rating of 3 gives 15 / 2 = 7, a rating of 1 gives 15 / 4 = 3, and a rating of
			// 4 already gives 15, the same as 5.
			audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,  maxVolume/(5-(int)volume), 0);
			}
		}
		
	}
	
	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setClickListener()
	 * 
	 * Task    : It sets the click listener to different widgets on screen.
	 */
	private void setClickListener() {
		imgvwMute.setOnClickListener(this);
	}
	
	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setGuiComponent()
	 * 
	 * Task    : It finds the widgets on screen and sets up the rating bar and back button.
	 */
	private void setGuiComponent() {
		imgvwMute = (ImageView)findViewById(R.id.imgvwMute);
		ratingsLayout = (RatingBar) findViewById(R.id.ratingsLayout);
		credit=(TextView)findViewById(R.id.credit);

		credit.setText(getResources().getString(R.string.credit));
		credit.setTypeface(VelleVan.getComictypeface());
		// Runs both for user drags and for setRating calls made in code; it applies the level at
		// once and saves the rating.
		ratingsLayout.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				System.out.println("rating:"+rating);
				if (rating==5) {
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				} else {
					if (rating == 0) {
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					} else {
					// A fractional rating such as 2.5 is cast to 2, which gives maxVolume / 3.
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,  maxVolume/(5-(int)rating), 0);
					}
				}
				edit =file.edit();
				edit.putFloat("volume", rating);
				// A rating the user picks ends a mute; the mute button's own change does not.
				if (fromUser) {
					edit.putBoolean("Mutevolume", false);
					imgvwMute.setImageResource(R.drawable.volume_on);
				}
				edit.commit();
			}
		});
		
		findViewById(R.id.imgvwBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imgvwMute:
				// Unmuting does not bring back the level saved before muting; it jumps to a rating
				// of 5 and the stream maximum.
				if (file.getBoolean("Mutevolume", false)) {
					imgvwMute.setImageResource(R.drawable.volume_on);
					edit =file.edit();
					edit.putBoolean("Mutevolume", false);
					edit.putFloat("volume", 5.0f);
					edit.commit();
					// setRating here reaches the rating listener with fromUser false, so
					// Mutevolume keeps the value just committed.
					ratingsLayout.setRating(5.0f);
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				} else {
					imgvwMute.setImageResource(R.drawable.volume_off);
					edit =file.edit();
					edit.putBoolean("Mutevolume", true);
					edit.putFloat("volume", 0);
					edit.commit();
					ratingsLayout.setRating(0);
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
				
				break;
				
			default:
				break;
		}
	}
}
