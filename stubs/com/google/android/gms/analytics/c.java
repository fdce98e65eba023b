// Stand-in for Google Analytics' GoogleAnalytics (shrunk name c), a service this machine can't
// reach: a(Context) the instance, a(int) a tracker from an xml resource, f() dispatch.
package com.google.android.gms.analytics;

import android.content.Context;

public class c {

	private static c instance;

	public static synchronized c a(Context context) {
		if (instance == null)
			instance = new c();
		return instance;
	}

	public g a(int xmlResId) {
		return new g();
	}

	public void f() {
	}
}
