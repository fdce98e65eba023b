/*
 * Exercises the post lists: the home grid loading and caching its first page, and falling back to
 * that cache when no connection can be made. It also covers the category filter, which also
 * changes what the notification check counts, and pages from DownloadPosts joining into one list.
 * The last test checks grids recreated before their first load ended. StandIn.start runs once for
 * the class. The static helpers homeGrid, waitCount and text are also used by other test classes
 * to build the home screen, wait for an exact post count and read a row.
 */
package com.app.rmayrink.ms.postlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.categorias.CategoriasTest;
import com.app.rmayrink.ms.service.NotificationsTest;
import com.model.posts.Post;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
		// The gridView id belongs to a PullRefreshContainerView, so getList is needed to reach the
		// GridView and its adapter.
		final GridView grid = ((com.app.rmayrink.ms.PullRefreshContainerView) main.findViewById(R.id.gridView)).getList();
		// Waiting for any count first means the exact value 8 is only checked once the load has
		// filled the adapter.
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(8, grid.getAdapter().getCount());
		// The first page is cached under POSTLIST.0 as JSON with a posts key, and LASTPOSTID
		// records the newest id shown, 1008.
		assertTrue(StaticData.settings.loadObject("POSTLIST.0", "").contains("\"posts\""));
		assertEquals(1008, (int) StaticData.settings.loadObject("LASTPOSTID", 0));
	}

	/**
	 * Waits until the adapter exists and holds exactly n items; a null adapter counts as not ready
	 * yet.
	 */
	public static void waitCount(final GridView grid, final int n) throws Exception {
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
			}
		});
	}

	/** Starts the app and waits for the home grid to show count posts. */
	public static GridView homeGrid(int count) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = ((com.app.rmayrink.ms.PullRefreshContainerView) main.findViewById(R.id.gridView)).getList();
		waitCount(grid, count);
		return grid;
	}

	static String text(GridView grid, int position, int id) {
		// Builds a fresh row view for position, with no recycled view, and reads the TextView with
		// the given id.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
	}

	@Test
	public void nextStartShowsTheCachedListWhenTheSiteDoesNotAnswer() throws Exception {
		// This first start fills the cache that the second start has to fall back on.
		homeGrid(8);
		// The default selector is kept so the finally block can restore it; without that, later
		// tests in the same JVM would keep failing to connect.
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // nothing listens on port 9
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// On this second start every connection goes through a proxy at the loopback address
			// on port 9, so every request fails.
			GridView grid = homeGrid(8);
			// The loading dialog has to close after the failure before the grid is checked.
			StandIn.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !ShadowDialog.getLatestDialog().isShowing();
				}
			});
			// The cached list is shown: the same 8 posts, with the newest one first.
			assertEquals(8, grid.getAdapter().getCount());
			assertEquals("Google Play ganha seção de jogos para PC com Windows", text(grid, 0, R.id.posttitle));
			assertEquals("Rafael Lima", text(grid, 0, R.id.editor));
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void homeCategoryFilterAsksThatCategoryForListAndNotifications() throws Exception {
		StaticData.settings.saveObject("ListPostsCategory", 3); // iOS, id 863
		GridView grid = homeGrid(2);
		assertEquals("Apple libera beta do iOS 20.3 para desenvolvedores", text(grid, 0, R.id.posttitle));
		assertEquals("iOS 20.2 chega com ajustes na bateria e correções de segurança", text(grid, 1, R.id.posttitle));
		// LASTPOSTID follows the filtered list, so it is 1007, the newest post of that category,
		// and not 1008.
		assertEquals(1007, (int) StaticData.settings.loadObject("LASTPOSTID", 0));

		// LASTPOSTID is set back to 1003 with notificationsnight on. The receive run must then
		// count one newer post in the category (LASTCOUNT 1) and move LASTPOSTID back to 1007.
		StaticData.settings.saveObject("LASTPOSTID", 1003);
		StaticData.settings.saveObject("notificationsnight", 1);
		NotificationsTest.receive();
		assertEquals(1, (int) StaticData.settings.loadObject("LASTCOUNT", 0));
		assertEquals(1007, (int) StaticData.settings.loadObject("LASTPOSTID", 0));
	}

	@Test
	public void laterPagesAreAddedAfterTheShownOnes() throws Exception {
		// A bare FragmentActivity serves as the context, so DownloadPosts is driven directly,
		// without the fragment that usually runs it.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<Post> posts = new ArrayList<>();
		PostListAdapter adapter = new PostListAdapter(activity, R.layout.postitem, posts);
		for (int page = 1; page <= 3; page++) {
			PostListFragment.first = true;
			final DownloadPosts task = new DownloadPosts(activity, adapter, posts);
			task.execute(page, 3);
			// Each task must finish before the next page starts, so pages are added in order.
			StandIn.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		}
		// Three pages end as one list of 8 posts, from 1008 at index 0 down to 1001 at index 7, so
		// each page is appended after the posts already there.
		assertEquals(8, posts.size());
		assertEquals(1008, posts.get(0).getId().intValue());
		assertEquals(1001, posts.get(7).getId().intValue());
	}

	@Test
	public void listsRestoredWhileStillEmptyFillTheirGrids() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(CategoriasTest.NO_TASKS); // first loads that have not ended
		ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
		home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PostListFragment()).commitNow();
		ActivityController<PostListActivity> search = Robolectric.buildActivity(PostListActivity.class, new Intent().putExtra("search", "windows")).setup();
		// With the default executor back, the recreate calls below restore screens whose lists are
		// still empty, and those screens must then run their loads.
		ShadowPausedAsyncTask.overrideExecutor(null);
		home.recreate();
		// The recreated home grid fills with its 8 posts, and the recreated search for windows
		// with its 3 results.
		waitCount(CategoriasTest.grid(home.get()), 8);
		search.recreate();
		waitCount(CategoriasTest.grid(search.get()), 3);
	}
}
