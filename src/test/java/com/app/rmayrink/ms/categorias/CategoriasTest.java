/*
 * Checks the categories screen: loading its list from the local server that StandIn starts,
 * caching the reply under CATEGORIASLIST in the settings store, and recovering when loading is
 * held back. Giving ShadowPausedAsyncTask the NO_TASKS executor drops every background task, so
 * whatever is shown then must come from the cache. The helpers open the screen through the drawer,
 * render a row as title|count and wait until the grid holds a given number of rows.
 */
package com.app.rmayrink.ms.categorias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.postlist.PostListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

	/**
	 * Accepts each task and never runs it, so loads started while it is installed never end.
	 */
	public static final Executor NO_TASKS = new Executor() {
		public void execute(Runnable r) {
		}
	};

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	public static GridView grid(android.app.Activity a) {
		return ((PullRefreshContainerView) a.findViewById(R.id.gridView)).getList();
	}

	static GridView openCategories() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_category, 0);
		ShadowLooper.idleMainLooper();
		return grid(main);
	}

	static String row(GridView grid, int i) {
		View v = grid.getAdapter().getView(i, null, grid);
		return ((TextView) v.findViewById(R.id.title)).getText() + "|" + ((TextView) v.findViewById(R.id.count)).getText();
	}

	static void waitForCount(final GridView grid, final int n) throws Exception {
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can still be null before the first reply arrives, so it is checked
				// before its count.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void listsTopCategoriesAndOpensTheirPosts() throws Exception {
		GridView grid = openCategories();
		waitForCount(grid, 4);
		// Rows follow the server data, highest post count first. The count reads "post" for one
		// and "posts" otherwise, as "Hardware|1 post" shows.
		assertEquals("Windows|3 posts", row(grid, 0));
		assertEquals("Android|3 posts", row(grid, 1));
		assertEquals("iOS|2 posts", row(grid, 2));
		assertEquals("Hardware|1 post", row(grid, 3));

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(MSApplication.getInstance()).getNextStartedActivity();
		assertEquals("Android", intent.getStringExtra("title"));
		// A click passes the category's title and numeric id to PostListActivity as extras. The
		// list then shows that title and the category's three posts.
		assertEquals(862, intent.getIntExtra("categoriaid", 0));
		PostListActivity list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
		assertEquals("Android", list.getTitle().toString());
		waitForCount(grid(list), 3);
		assertEquals(1008, ((com.model.posts.Post) grid(list).getAdapter().getItem(0)).getId().intValue());

		// The next start shows both lists from the cache alone.
		ShadowPausedAsyncTask.overrideExecutor(NO_TASKS);
		assertEquals("Windows|3 posts", row(openCategories(), 0));
		assertEquals(3, grid(Robolectric.buildActivity(PostListActivity.class, intent).setup().get()).getAdapter().getCount());
	}

	@Test
	public void cachedListKeepsAtMostSixWithLongDescriptions() {
		// Builds nine categories, C1 to C9, each with a post count equal to its id. C8's
		// description has ten characters and every other one has eleven.
		StringBuilder json = new StringBuilder("{\"categories\":[");
		for (int i = 1; i <= 9; i++)
			json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"C").append(i).append("\",\"post_count\":").append(i)
					.append(",\"description\":\"").append(i == 8 ? "dez letras" : "onze letras").append("\"}");
		StaticData.settings.saveObject("CATEGORIASLIST", json.append("]}").toString());
		ShadowPausedAsyncTask.overrideExecutor(NO_TASKS);
		GridView grid = openCategories();
		// C8 is left out for its shorter description. Of the rest, the six with most posts remain,
		// with counts 9, 7, 6, 5, 4 and 3, so C9 is at position 0, C7 at 1 and C3 at 5.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("C9|9 posts", row(grid, 0));
		assertEquals("C7|7 posts", row(grid, 1));
		assertEquals("C3|3 posts", row(grid, 5));
	}

	@Test
	public void cachedReplyWithoutCategoriesIsFetchedAgain() throws Exception {
		// A cached reply whose categories field is null counts as no cache. The screen must still
		// fetch and show the four categories.
		StaticData.settings.saveObject("CATEGORIASLIST", "{\"status\":\"ok\",\"count\":0,\"categories\":null}");
		waitForCount(openCategories(), 4);
	}

	@Test
	public void restoredWhileStillEmptyTheGridFills() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(NO_TASKS); // the first load has not ended
		// The fragment is hosted in a plain FragmentActivity. With NO_TASKS in place its first
		// load is queued and never runs.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoriasFragment()).commitNow();
		// Restoring the default executor before recreate lets the restored fragment load. The grid
		// must fill even though the first load never ended.
		ShadowPausedAsyncTask.overrideExecutor(null);
		host.recreate();
		waitForCount(grid(host.get()), 4);
	}
}
