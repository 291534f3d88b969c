package com.ralrolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host here: launches the manifest's launcher activity, lets the splash run
 * out, follows its hand-over and prints the screen that shows with the labels of its controls.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the manifest's launcher activity, so the run follows the
		// manifest rather than a fixed class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = open(intent);
		System.out.println("Launched: " + shown.getClass().getSimpleName());
		// Three seconds of looper time lets the splash's delayed hand-over run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Builds the screen the splash started, using the splash's own intent, as the system
		// would.
		shown = open(shadowOf(shown).getNextStartedActivity());
		System.out.println("Showing: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// The class name comes from a started activity intent, so the cast holds.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void print(View view) {
		// Only clickable text views count as labelled controls. The walk is depth-first, so labels
		// print in layout order.
		if (view instanceof TextView && view.isClickable()) {
			System.out.println("  control: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
