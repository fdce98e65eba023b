package com.app.rmayrink.ms;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.g;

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

	public synchronized g getGoogleAnalyticsTracker() {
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

		com.google.android.gms.ads.g.a(this, "ca-app-pub-0000000000000000~0000000000");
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
		g t = getGoogleAnalyticsTracker();
		t.a(new d.a().a(category).b(action).c(label).a());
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
			g t = getGoogleAnalyticsTracker();
			t.a(new d.b().a(new f(this, null).a(Thread.currentThread().getName(), e)).a(false).a());
		}
	}

	/**
	 * Function for report screens on this app
	 * 
	 * @param screenName
	 *            Screen name
	 */
	public void trackScreenView(String screenName) {
		g t = getGoogleAnalyticsTracker();

		// Set screen name.
		t.a(screenName);

		// Send a screen view.
		t.a(new d.d_2().a());

		c.a((Context) this).f();
	}
}
