/*
 * Stand-in for the ad service's banner view. Ads are an outside service and are not rebuilt here:
 * layouts inflate this empty view, and no ad ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
