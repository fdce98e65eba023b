/*
 * Checks the toolbar search under Robolectric. submit() types a query into a newly set-up
 * MainActivity's search view and returns the activity intent that the submit started. The first
 * test replays that intent into a PostListActivity and checks the grid it fills. StandIn.start()
 * runs once before any test, and a two-letter query starts nothing but shows a toast.
 */
package com.app.rmayrink.ms.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.postlist.PostListActivity;
import com.model.posts.Post;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	static Intent submit(String query) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets main-thread work posted during setup run before the toolbar's menu is read.
		ShadowLooper.idleMainLooper();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
		// Passing true submits the query as the search key would, and the next idle lets the
		// submit's posted work run.
		search.setQuery(query, true);
		ShadowLooper.idleMainLooper();
		// Gives null when the submit started no activity, which shorterQueryShowsToast asserts.
		return shadowOf(MSApplication.getInstance()).getNextStartedActivity();
	}

	@Test
	public void queryOfThreeLettersListsMatchingPosts() throws Exception {
		Intent intent = submit("iOS");
		assertEquals("iOS", intent.getStringExtra("search"));
		// Robolectric does not launch started activities itself, so the captured intent is fed by
		// hand into a new list activity.
		PostListActivity list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
		assertEquals("Pesquisa: iOS", list.getTitle().toString());
		final GridView grid = ((PullRefreshContainerView) list.findViewById(R.id.gridView)).getList();
		// The adapter is filled after setup, so the counts are read only once StandIn.waitFor sees
		// at least one item.
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		// Exactly two posts match, with 1007 listed before 1003.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(1007, ((Post) grid.getAdapter().getItem(0)).getId().intValue());
		assertEquals(1003, ((Post) grid.getAdapter().getItem(1)).getId().intValue());
	}

	@Test
	public void shorterQueryShowsToast() {
		// Two letters start no activity, and the toast text must equal the invalidSearch string.
		assertNull(submit("io"));
		assertEquals(MSApplication.getInstance().getString(R.string.invalidSearch), ShadowToast.getTextOfLatestToast());
	}
}
