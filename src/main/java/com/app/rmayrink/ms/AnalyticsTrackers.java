package com.app.rmayrink.ms;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide Google Analytics Tracker instances.
 */
public final class AnalyticsTrackers {

	public enum Target {
		APP
	}

	private static AnalyticsTrackers sInstance;

	private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();

	private static Context mContext;

	/**
	 * Only the first call creates the singleton. Later calls, even with another context, are
	 * ignored.
	 */
	public static synchronized void initialize(Context context) {
		if (sInstance != null) {
			return;
		}
		sInstance = new AnalyticsTrackers(context);
	}

	private AnalyticsTrackers(Context context) {
		// The application context is stored instead of the caller's, so an activity passed in is
		// not held by the static field.
		mContext = context.getApplicationContext();
	}

	public static synchronized AnalyticsTrackers getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return sInstance;
	}

	public static synchronized Tracker getGoogleAnalyticsTracker() {
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
		return analyticsTrackers.get(Target.APP);
	}

	/**
	 * @param target
	 *            Enum value that identifies the tracker to use. The value
	 *            chosen here determines the xml file used to configure the
	 *            tracker (res/xml/app_tracker.xml for Target.APP).
	 * @return A tracker for use in your app.
	 */
	public synchronized Tracker get(Target target) {
		// Each target's tracker is built once on first request and then cached. Synchronization
		// keeps two callers from building two.
		if (!mTrackers.containsKey(target)) {

			Tracker tracker;
			switch (target) {
			case APP:
				tracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker);
				break;
			default:
				throw new IllegalArgumentException("Unhandled analytics target " + target);
			}

			mTrackers.put(target, tracker);
		}

		return mTrackers.get(target);
	}
}
