/*
 * Drives BGService, the poller that the alarm fires, under Robolectric. Its effects are read from
 * the shadow alarm and notification managers and from StaticData.settings, where LASTPOSTID holds
 * the newest post id seen and LASTCOUNT the count shown in notification 684. The
 * enablenotifications and notificationsnight settings switch polling behaviour. Each test first
 * fixes the local hour by swapping the default time zone, which is put back after every test.
 * receive() runs one poll directly and treats the release of its wake lock as the end of the run.
 */
package com.app.rmayrink.ms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * Captured when each test instance is built, so restoreZone can undo whatever hour() set.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Picks the default time zone in which the local hour is now the given one. */
	private static void hour(int h) {
		// d is the local hour h minus the current UTC hour, mod 24. For example, at 10 UTC with h
		// 7, floorMod(-3, 24) is 21.
		int d = Math.floorMod(h - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
		// Offsets of 12 or more are folded to negatives, so 21 becomes GMT-03:00, where the local
		// hour is 7. The result always lies between -12 and +11, and %+03d gives forms such as
		// GMT+05:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", d >= 12 ? d - 24 : d)));
	}

	private static int stored(String key) {
		// Gives 0 for a key that was never saved, which is how "no last seen post" reads.
		return StaticData.settings.loadObject(key, 0);
	}

	/** Runs one polling run as the alarm does and waits for its end, when it lets go of its wake lock. */
	public static void receive() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Calls the receiver as the alarm would, with an intent that names BGService.
		new BGService().onReceive(app, new Intent(app, BGService.class));
		ended();
	}

	private static void ended() throws Exception {
		StandIn.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void newPostsAreNotifiedAndOpeningTheAppClearsThem() throws Exception {
		hour(7);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Opening the app runs a poll that records 1008. Lowering LASTPOSTID to 1005 afterwards
		// makes the alarm's run count three newer posts.
		StandIn.waitFor(() -> stored("LASTPOSTID") == 1008);
		StaticData.settings.saveObject("LASTPOSTID", 1005);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The scheduled alarm must target BGService.
		assertEquals(BGService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarms.fireAlarm(alarm);
		ended();

		Notification n = notes.getNotification(684);
		assertEquals("3 novas notícias", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Google Play ganha seção de jogos para PC com Windows", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(n.getLargeIcon());
		assertEquals(3, stored("LASTCOUNT"));
		assertEquals(1008, stored("LASTPOSTID"));
		// After the run the alarm is set again, more than 14 minutes ahead.
		assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 14 * 60 * 1000);

		// Opening the notification's own content intent must cancel notification 684 and reset
		// LASTCOUNT to 0.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(MainActivity.class, open).setup();
		assertNull(notes.getNotification(684));
		assertEquals(0, stored("LASTCOUNT"));
	}

	@Test
	public void notifiesOnlyWhenTheCountOfNewerPostsGrew() throws Exception {
		hour(7);
		receive(); // no last seen post yet: nothing is counted
		assertEquals(0, notes.size());
		assertEquals(0, stored("LASTPOSTID"));

		StaticData.settings.saveObject("LASTPOSTID", 1008);
		StaticData.settings.saveObject("LASTCOUNT", 3);
		receive(); // nothing came after the last run's newest post
		assertEquals(0, notes.size());
		assertEquals(3, stored("LASTCOUNT"));

		StaticData.settings.saveObject("LASTPOSTID", 1007);
		StaticData.settings.saveObject("LASTCOUNT", 0);
		// One post is newer than 1007 and none were counted before, so the title is singular and
		// LASTCOUNT becomes 1.
		receive();
		assertEquals("1 nova notícia", notes.getNotification(684).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, stored("LASTCOUNT"));

		// three new posts in one run (up to 1007), then one more (1008) in the next
		StaticData.settings.saveObject("LASTPOSTID", 1007);
		StaticData.settings.saveObject("LASTCOUNT", 3);
		// The count accumulates: the 3 already shown plus one newer post (1008) give 4, and
		// LASTPOSTID moves to 1008.
		receive();
		assertEquals("4 novas notícias", notes.getNotification(684).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(4, stored("LASTCOUNT"));
		assertEquals(1008, stored("LASTPOSTID"));
	}

	@Test
	public void theSiteIsAskedOffTheMainThread() throws Exception {
		hour(7);
		final AtomicReference<Thread> asking = new AtomicReference<>();
		final ProxySelector direct = ProxySelector.getDefault();
		// URL connections consult the default ProxySelector when connecting, so recording the
		// calling thread shows which thread asked the site.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				asking.set(Thread.currentThread());
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			receive();
		} finally {
			// Restored even when receive() throws, so later tests connect through the original
			// selector.
			ProxySelector.setDefault(direct);
		}
		assertNotNull(asking.get());
		// The request must come from a thread other than the test's thread, which is the main one.
		assertNotEquals(Thread.currentThread(), asking.get());
	}

	@Test
	public void atNightPostsAreAskedOnlyWithNightNotificationsOn() throws Exception {
		// At 22:00 without notificationsnight, the run leaves LASTPOSTID unchanged and notifies
		// nothing, yet the alarm stays scheduled.
		hour(22);
		StaticData.settings.saveObject("LASTPOSTID", 1005);
		receive();
		assertEquals(0, notes.size());
		assertEquals(1005, stored("LASTPOSTID"));
		assertNotNull(alarms.peekNextScheduledAlarm());

		StaticData.settings.saveObject("notificationsnight", 1);
		// With the night setting on, the same three newer posts are notified.
		receive();
		assertEquals("3 novas notícias", notes.getNotification(684).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void withNotificationsOffTheAlarmIsCancelledAndNotSet() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Setup schedules exactly one alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());
		StaticData.settings.saveObject("enablenotifications", 0);
		// Pausing and stopping with notifications off must cancel it rather than leave it
		// scheduled.
		main.pause().stop();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
