package com.app.rmayrink.ms.postlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostListTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void homeListShowsRecentPostsAndCachesThem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = ((com.app.rmayrink.ms.PullRefreshContainerView) main.findViewById(R.id.gridView)).getList();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(StaticData.settings.loadObject("POSTLIST.0", "").contains("\"posts\""));
		assertEquals(1008, (int) StaticData.settings.loadObject("LASTPOSTID", 0));
	}
}
