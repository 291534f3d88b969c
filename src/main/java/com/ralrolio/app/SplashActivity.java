/*
 * Shows the splash layout, then after three seconds opens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes itself. On the first launch, when the "status" preference
 * is false, it recursively deletes the app's root folder on external storage and sets that flag.
 * On later launches it creates the music and video folders, and if the video folder was missing it
 * starts two AsyncTasks that copy bundled assets into them. The delayed runnable repeats that
 * folder check just before opening the main screen, and onDestroy cancels it if the user leaves
 * first.
 */
package com.ralrolio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.vellevan.utils.VelleVan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SplashActivity extends Activity {

	private Handler handler;
	private Runnable runnable;
	private int splashTime = 3;
	
	/**
	 * Written by BackgroundThread on each loop pass, so it ends up holding the destination path of
	 * the last music file.
	 */
	String filename = "";
	/**
	 * Asset names; each is copied into the music folder under the same name.
	 */
	String music_files[] = { 
			"Twinkle_Twinkle_Little_Star.wav" };

	String video_files[] = { 
			"dancing_duck.mp4",
			"sleepy.mp4",
			"sleeping_final.mp4" };
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(SplashActivity.this,
				"YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		HashMap<String, String> Params = new HashMap<String, String>();
		FlurryAgent.logEvent("SplashActivity", Params, true);
		FlurryAgent.endTimedEvent("SplashActivity");
		FlurryAgent.onEndSession(SplashActivity.this);
	}

	SharedPreferences.Editor edit ;
	SharedPreferences file ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		file = getSharedPreferences("sharepref", MODE_PRIVATE);
		// A missing or false "status" marks the first run, so the root folder is wiped and the
		// flag is committed synchronously. Every later launch then takes the else branch.
		if (!file.getBoolean("status", false)) {
				
			DeleteRecursive(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ VelleVan.rootfolder));
			
			edit= file.edit();
			edit.putBoolean("status", true);
			edit.commit();
			
		}else{
			File file = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ VelleVan.BackgroudMusicpath);
			if (!file.exists())
				file.mkdirs();
		
			File file1 = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ VelleVan.videopath);
			// The copy tasks start only when the video folder itself is absent. If the folder
			// already exists, files missing inside it are not copied here.
			if (!file1.exists()) {
				file1.mkdirs();
				new BackgroundThread().execute();
				new BackgroundVideoThread().execute();
			}			
		}

		Crittercism.initialize(getApplicationContext(),
				"YOUR_CRITTERCISM_APP_ID");
		
		handler = new Handler();	
		runnable = new Runnable() {
			private Intent intent;

			@Override
			public void run() {

				// On the first launch this is where the folders are first created, because the
				// branch in onCreate only deleted them. The copy therefore begins as the main
				// screen opens.
				File file = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ VelleVan.BackgroudMusicpath);
				if (!file.exists())
					file.mkdirs();
			
				File file1 = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ VelleVan.videopath);
				if (!file1.exists()) {
					file1.mkdirs();
					new BackgroundThread().execute();
					new BackgroundVideoThread().execute();
				}
				
				intent = new Intent(SplashActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		handler.postDelayed(runnable, splashTime * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay must not open the main screen afterwards.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Depth-first: children are removed before their directory, because File.delete removes only
	 * empty directories.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);
		fileOrDirectory.delete();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams. The output file
	 * is created or truncated.
	 */
	public void CreateFileFromInputStream(InputStream inStream, String strOutputFile)
			throws IOException {
		// write the inputStream to a FileOutputStream
		OutputStream outputStream = new FileOutputStream(new File(strOutputFile));

		int read = 0;
		byte[] bytes = new byte[1024];

		while ((read = inStream.read(bytes)) != -1) {
			outputStream.write(bytes, 0, read);
		}
		inStream.close();
		outputStream.flush();
		outputStream.close();
	}

	private class BackgroundThread extends AsyncTask<Object, String, Void>{

		@Override
		protected Void doInBackground(Object... params) {
			// Each asset is copied only if its target path does not yet exist. An IOException for
			// one file is printed, and the loop moves on to the next.
			for(int i =0; i< music_files.length; i++) {

				filename = Environment
						.getExternalStorageDirectory().getAbsolutePath() + VelleVan.BackgroudMusicpath+ music_files[i];

				File myFile = new File(filename);
				if (!myFile.exists()) {
					AssetManager assetManager = SplashActivity.this.getAssets();
					try {
						InputStream inStream = assetManager.open(music_files[i]);
						CreateFileFromInputStream(inStream, filename);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			return null;
		}

	}

	private class BackgroundVideoThread extends AsyncTask<Object, String, Void>{

		@Override
		protected Void doInBackground(Object... params) {
			for(int i =0; i< video_files.length; i++) {

				// Unlike the music task, this builds the path in a local variable instead of the
				// shared field.
				String tempFilename = Environment
						.getExternalStorageDirectory().getAbsolutePath() + VelleVan.videopath+ video_files[i];

				File myFile = new File(tempFilename);
				if (!myFile.exists()) {
					AssetManager assetManager = SplashActivity.this.getAssets();
					try {
						InputStream inStream = assetManager.open(video_files[i]);
						CreateFileFromInputStream(inStream, tempFilename);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			return null;
		}

	}
}
