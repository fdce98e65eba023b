// Stand-in for Google Analytics' Tracker (shrunk name g): a(String) sets the screen name,
// a(Map) sends a hit, which here goes to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class g {

	private String screenName;

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
		Log.i("Analytics", "screen=" + screenName + " " + hit);
	}
}
