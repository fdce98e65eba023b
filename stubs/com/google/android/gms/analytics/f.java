// Stand-in for Google Analytics' StandardExceptionParser (shrunk name f): a(thread, throwable)
// gives the exception's description.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class f {

	public f(Context context, Collection<String> additionalPackages) {
	}

	public String a(String threadName, Throwable t) {
		return t.getClass().getSimpleName() + ": " + t.getMessage() + " {" + threadName + "}";
	}
}
