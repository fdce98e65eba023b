// Stand-in for Google Mobile Ads' AdView, a service this build does not reach: a view that
// shows no ad (an empty frame, so it takes no room) and keeps the last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	public void pause() {
	}

	public void destroy() {
	}
}
