// Stand-in for Google Analytics' GoogleAnalytics, a service this machine can't reach:
// getInstance(Context), newTracker(int) a tracker from an xml resource, dispatchLocalHits().
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(int xmlResId) {
		return new Tracker();
	}

	public void dispatchLocalHits() {
	}
}
