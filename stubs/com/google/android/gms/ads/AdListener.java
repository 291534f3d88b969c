/*
 * Stand-in for the ad service's listener. Ads are an outside service and are not rebuilt here: no
 * ad loads or closes, so these are never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
