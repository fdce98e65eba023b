package com.app.rmayrink.ms;

import android.content.Intent;
import android.webkit.WebView;

import com.app.rmayrink.ms.disqus.DisqusWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in of stubs/standin (the site and Disqus) once per test JVM, with the data file
 * of the setting standin.data. It stops when the JVM's end closes its input.
 */
public final class StandIn {

	private static Process server;

	public static synchronized void start() throws Exception {
		if (System.getProperty("standin.started") != null)
			return;
		server = new ProcessBuilder("node", "stubs/standin/server.js", System.getProperty("standin.data", "stubs/standin/data.json"),
				System.getProperty("standin.pfx"), System.getProperty("standin.password")).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		String line = out.readLine();
		if (!"ready".equals(line))
			throw new IllegalStateException("the stand-in did not start: " + line);
		Thread drain = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception e) {
				}
			}
		});
		drain.setDaemon(true);
		drain.start();
		System.getProperties().put("standin.process", server);
		System.setProperty("standin.started", "true");
	}

	/** Runs the main looper until the condition holds (background tasks run meanwhile); fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/**
	 * Signs in to the Disqus stand-in as a user does: DisqusWebActivity opens the authorize page,
	 * the browser's part (following it to the sign-in redirect) is played here, and the web view
	 * starts the redirect. Returns once the login is stored.
	 */
	public static DisqusWebActivity signIn() throws Exception {
		start();
		DisqusWebActivity activity = Robolectric.buildActivity(DisqusWebActivity.class, new Intent().putExtra("url", "")).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webcontent);
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		String redirect = authorize.getHeaderField("Location");
		shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StaticData.settings.loadObject("DisqusObjectData", "").length() > 0;
			}
		});
		return activity;
	}
}
