package com.app.rmayrink.ms;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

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
}
