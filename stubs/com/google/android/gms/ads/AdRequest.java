/*
 * Stand-in for the ad service's request. Ads are an outside service and are not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
