// Stand-in for Google Analytics' StandardExceptionParser: getDescription(thread, throwable) gives
// the exception's description.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t.getClass().getSimpleName() + ": " + t.getMessage() + " {" + threadName + "}";
	}
}
