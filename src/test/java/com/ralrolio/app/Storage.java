package com.ralrolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helpers: files in the app's folders, media the player knows, and the looper's clock. */
final class Storage {

	/**
	 * Folders end with "/", so "/Ralrolio/Music/" + "a.wav" names the file. It holds size zero
	 * bytes, so its length equals size.
	 */
	static File file(String folder, String name, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), folder + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	/** Every media source plays for an hour, so no song ends unless a test ends it. */
	static void knownMedia() {
		// 3,600,000 ms is one hour, with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	static boolean plays(MediaPlayer player, File song) {
		return DataSource.toDataSource(song.getPath()).equals(shadowOf(player).getDataSource());
	}

	static String video(VideoView view) {
		String path = shadowOf(view).getVideoPath();
		// Returns the part after the last '/', or the whole path when there is none, since -1 + 1
		// = 0.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static void end(VideoView view) {
		// Fires the completion listener as if playback had ended. A view with no listener set
		// throws here.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
	}

	static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
