/*
 * Checks that the app sends analytics hits and requests ads, with the local node server that
 * StandIn starts answering data requests. Hits are found in what was logged under the Analytics
 * tag. An ad request shows as a non-null lastRequest on the activity's static adView.
 */
package com.app.rmayrink.ms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;

import com.app.rmayrink.ms.postlist.PostListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndAdsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Whether the tracker sent a hit with all these parts, as the analytics stand-in logs hits. */
	private static boolean sent(String... parts) {
		// A log item matches only if it holds every part, in any order. One matching item anywhere
		// in the log is enough.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (Arrays.stream(parts).allMatch(item.msg::contains))
				return true;
		return false;
	}

	@Test
	public void drawerEventsScreenViewsAndAdRequestsAreSent() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(MainActivity.adView.lastRequest);

		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sobre, 0);
		// Choosing the about entry in the drawer must send an event hit that names this activity,
		// the selection handler and the page label.
		assertTrue(sent("&t=event", "&ec=MainActivity", "&ea=onNavigationItemSelected", "&el=Sobre Page"));

		// Submitting a search starts PostListActivity. Building it from that started intent is
		// what makes it log its screen view and make its own ad request.
		main.onQueryTextSubmit("iOS 20");
		Robolectric.buildActivity(PostListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertTrue(sent("screen=PostListActivity {&t=screenview}"));
		assertNotNull(PostListActivity.adView.lastRequest);
	}

	@Test
	public void aSettingThatCannotBeReadIsReportedAsAnException() throws Exception {
		// Bytes that are not a serialized object, written to the file named Theme, make reading
		// that setting fail on start. The app must report this as a non-fatal exception hit
		// (exf=0) naming StreamCorruptedException.
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Theme", 0);
		out.write("not a stored object".getBytes("UTF-8"));
		out.close();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(sent("&t=exception", "&exd=StreamCorruptedException", "&exf=0"));
	}
}
