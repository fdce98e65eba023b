package com.app.rmayrink.ms;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MSApplication extends Application {

	public static final String TAG = "MSApplication";
	private static MSApplication mInstance;
	public static Context context;
	public static int THEME;

	private static Map<String, Serializable> session;

	/**
	 * The session map is static but recreated on each construction, so attributes last only for
	 * this process and are shared by every caller.
	 */
	public MSApplication() {
		session = new HashMap<String, Serializable>();
	}

	public static Context getAppContext() {
		return context;
	}

	public static Serializable getAttribute(String key) {
		return session.get(key);
	}

	public static synchronized MSApplication getInstance() {
		return mInstance;
	}

	public static void putAttribute(String key, Serializable value) {
		session.put(key, value);
	}

	public synchronized Tracker getGoogleAnalyticsTracker() {
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
		return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// context starts as the application context. MainActivity later overwrites it with itself.
		context = getApplicationContext();
		mInstance = this;

		// initialize must run before any getInstance call, or getInstance throws
		// IllegalStateException.
		AnalyticsTrackers.initialize(this);
		// Preload data into the default tracker.
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
		StaticData.init(this);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		// THEME is still 0 here unless it was set earlier in this process, so the light splash
		// theme is chosen. MainActivity loads THEME from settings.
		setTheme(THEME == 0 ? R.style.AppSplashScreenTheme : R.style.AppSplashScreenThemeDark);
	}

	/**
	 * Send an event based on specified parameters.
	 *
	 * @param category
	 *            Event category.
	 * @param action
	 *            Event action.
	 * @param label
	 *            Event label.
	 */
	public void trackEvent(String category, String action, String label) {
		Tracker t = getGoogleAnalyticsTracker();
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * Send an {@link Exception} based on specified params.
	 *
	 * @param e
	 *            the exception to report
	 */
	public void trackException(Exception e) {
		// A null exception is ignored rather than reported.
		if (e != null) {
			Tracker t = getGoogleAnalyticsTracker();
			t.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/**
	 * Function for report screens on this app
	 * 
	 * @param screenName
	 *            Screen name
	 */
	public void trackScreenView(String screenName) {
		Tracker t = getGoogleAnalyticsTracker();

		// Set screen name.
		t.setScreenName(screenName);

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		GoogleAnalytics.getInstance(this).dispatchLocalHits();
	}
}
