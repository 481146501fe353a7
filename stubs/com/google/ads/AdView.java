// Stand-in for the ad service's banner view: layouts can hold it and screens call loadAd and
// destroy, but no ad is fetched or shown.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * Ignores the ad attributes in attrs, which the SDK's view reads.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
