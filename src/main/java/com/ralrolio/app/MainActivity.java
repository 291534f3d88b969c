/*
 * Menu screen that opens the app's other screens. onCreate inflates activity_main, looks up the
 * six buttons and makes the activity itself their one click listener, so onClick routes each tap
 * by view id to the matching screen through an explicit Intent. setGuiComponent must run before
 * setClickListener, because the listener calls go through the fields it fills. onStart and onStop
 * bracket a Flurry analytics session: a page view is logged on start and an event on stop.
 */
package com.ralrolio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * The screen the splash hands over to: one button for each of the app's screens.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by setGuiComponent from the activity_main layout, and null until onCreate has run
	 * that step.
	 */
	Button btnVideo, btnNight, btnCamera, btnStore, btnSettings, btnRecord;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// logEvent takes a parameter map; this one stays empty, so the event carries only its
		// name.
		HashMap<String, String> Params = new HashMap<String, String>();
		FlurryAgent.logEvent("MainActivity", Params, true);
		FlurryAgent.endTimedEvent("MainActivity");
		// The session ends last, after the event is logged and ended, so both fall inside the
		// session that onStart opened.
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Order matters here: setClickListener dereferences the fields this call assigns, and run
		// first it would throw a NullPointerException.
		setGuiComponent();
		setClickListener();
	}

	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setClickListener()
	 * 
	 * Task    : It sets the click listener to different widgets on screen.
	 */
	private void setClickListener() {
		btnVideo.setOnClickListener(this);
		btnNight.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnStore.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
	}

	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setGuiComponent()
	 * 
	 * Task    : It finds the widgets on screen.
	 */
	private void setGuiComponent() {
		btnVideo = (Button) findViewById(R.id.btnVideo);
		btnNight = (Button) findViewById(R.id.btnNight);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnStore = (Button) findViewById(R.id.btnStore);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnRecord = (Button) findViewById(R.id.btnRecord);
	}

	@Override
	public void onClick(View v) {
		// An id outside the six buttons falls to default and starts nothing. No case calls finish,
		// so back returns to this menu from any opened screen.
		switch (v.getId()) {
			case R.id.btnVideo:
				startActivity(new Intent(this, VideoActivity.class));
				break;
			case R.id.btnNight:
				// "" plays every song in turn.
				startActivity(new Intent(this, NightModeVideoActivity.class).putExtra("songpath", ""));
				break;
			case R.id.btnCamera:
				startActivity(new Intent(this, CameraActivity.class));
				break;
			case R.id.btnStore:
				startActivity(new Intent(this, StoreActivity.class));
				break;
			case R.id.btnSettings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.btnRecord:
				startActivity(new Intent(this, RecordActivity.class));
				break;
			default:
				break;
		}
	}
}
