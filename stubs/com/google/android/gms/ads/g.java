// Stand-in for Google Mobile Ads' start-up call (shrunk name g.a(Context, appId)): nothing to
// start here.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

	public static void a(Context context, String appId) {
	}
}
