/*
 * Stand-in for the Flurry analytics agent. Analytics is an outside service and is not rebuilt
 * here: the calls the screens make are kept, and nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
	}

	public static void endTimedEvent(String eventId) {
	}

	public static void onEndSession(Context context) {
	}
}
