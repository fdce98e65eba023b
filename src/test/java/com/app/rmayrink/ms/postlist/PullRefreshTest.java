/*
 * Drives the pull-to-refresh container with touch events and records the header's texts along the
 * way. A full pull must go through pull, release and updating and then back to pull. It must also
 * reload the home list, the search results and the category list. A short pull leaves the header
 * closed and reloads nothing. pull is the gesture helper, FULL is the expected text sequence, and
 * the home screen comes from PostListTest.homeGrid.
 */
package com.app.rmayrink.ms.postlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Drags a finger down from the grid's top to y and lifts it; returns the header's texts on the way. */
	static List<String> pull(PullRefreshContainerView container, int to) {
		// The header TextView is taken as the first child of the container's first child, so the
		// cast depends on that layout.
		final TextView header = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		final List<String> texts = new ArrayList<>();
		header.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				// Only changes are recorded: a text equal to the last one is dropped, so repeated
				// updates with the same text during the moves add one entry.
				if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(s.toString()))
					texts.add(s.toString());
			}
		});
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and then moves in 20-pixel steps; for to = 190 that gives
		// moves at 10, 30, … 190, and for 70 moves at 10, 30, 50 and 70.
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= to; y += 20)
			container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
		return texts;
	}

	/**
	 * The last entry is the header going back to its idle text once the refresh is over.
	 */
	static final List<String> FULL = Arrays.asList("Puxe para atualizar...", "Solte para atualizar...", "Atualizando...", "Puxe para atualizar...");

	@Test
	public void releaseReloadsHomeSearchAndCategoryGrids() throws Exception {
		PullRefreshContainerView home = (PullRefreshContainerView) PostListTest.homeGrid(8).getParent();
		MainActivity main = MainActivity.main;
		// Changing the category before pulling makes the reload visible, because the grid drops
		// from 8 posts to 3.
		StaticData.settings.saveObject("ListPostsCategory", 2); // Android: 3 posts
		assertEquals(FULL, pull(home, 190));
		PostListTest.waitCount(home.getList(), 3);

		main.onQueryTextSubmit("windows");
		// onQueryTextSubmit starts the search screen; its intent is taken from the shadow and
		// built into a PostListActivity.
		PostListActivity search = Robolectric.buildActivity(PostListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		PullRefreshContainerView found = (PullRefreshContainerView) search.findViewById(R.id.gridView);
		PostListTest.waitCount(found.getList(), 3);
		assertEquals(FULL, pull(found, 190));
		// Right after release the search adapter is empty, then it refills with the same 3
		// results, so this reload clears the list first.
		assertEquals(0, found.getList().getAdapter().getCount());
		PostListTest.waitCount(found.getList(), 3);

		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_category));
		// Idling lets the navigation's screen change run, so findViewById on main then finds the
		// categories' container.
		ShadowLooper.idleMainLooper();
		PullRefreshContainerView categories = (PullRefreshContainerView) main.findViewById(R.id.gridView);
		PostListTest.waitCount(categories.getList(), 4);
		// The cached categories are cleared, so seeing the cache refilled with a list containing
		// Android shows the pull fetched them again.
		StaticData.settings.saveObject("CATEGORIASLIST", "");
		assertEquals(FULL, pull(categories, 190));
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StaticData.settings.loadObject("CATEGORIASLIST", "").contains("Android");
			}
		});
		assertEquals(4, categories.getList().getAdapter().getCount());
	}

	@Test
	public void releaseBeforeFullHeightDoesNotReload() throws Exception {
		PullRefreshContainerView home = (PullRefreshContainerView) PostListTest.homeGrid(8).getParent();
		// A drag to 70 stays short of the height that arms a refresh, so only the idle text
		// appears.
		assertEquals(Arrays.asList("Puxe para atualizar..."), pull(home, 70)); // never "Solte" nor "Atualizando"
		// The closed header keeps a layout height of 1, not 0.
		assertEquals(1, home.getChildAt(0).getLayoutParams().height); // the header closed again
	}
}
