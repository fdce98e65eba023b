/*
 * Goes through MainActivity's drawer entries and checks what each one shows or starts: the social
 * grid and its links, the about and privacy pages, the videos entry, back handling and the menu
 * key. Each test starts from a fresh MainActivity made in start. open selects a drawer item,
 * flushes the main looper and returns the view of the fragment that then sits in main_content.
 * started pops the next activity intent recorded on the application.
 */
package com.app.rmayrink.ms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rmayrink.ms.postlist.PostListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View open(int item) {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		// Idling first lets work the menu item queued on the main thread, such as a fragment
		// change, finish before main_content is read.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
	}

	private Intent started() {
		return shadowOf(MSApplication.getInstance()).getNextStartedActivity();
	}

	@Test
	public void socialEntriesOpenLinksAndMail() {
		GridView grid = (GridView) open(R.id.nav_social).findViewById(R.id.gridView);
		int[] titles = {R.string.app_name, R.string.facebook, R.string.twitter, R.string.youtube, R.string.instagram, R.string.faleconosco};
		int[] descs = {R.string.blog_desc, R.string.facebook_desc, R.string.twitter_desc, R.string.youtube_desc, R.string.instagram_desc, R.string.faleconosco_desc};
		int[] icons = {R.drawable.logobw, R.drawable.facebook, R.drawable.twitter, R.drawable.youtube, R.drawable.instagram, R.drawable.email};
		// The grid must have exactly six entries. Each is compared by position with the same index
		// in the three arrays of titles, descriptions and icon resource ids.
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			assertEquals(main.getString(titles[i]), ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(main.getString(descs[i]), ((TextView) row.findViewById(R.id.desc)).getText().toString());
			// The icon is identified by the resource id that Robolectric's drawable shadow records
			// as its source.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		// Clicking position 1, the second entry, must start a view intent for that network's page.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.facebook.com/exampleapp", link.getDataString());
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		// The last entry's intent arrives wrapped in EXTRA_INTENT, as Intent.createChooser wraps
		// one. The inner intent must be a SENDTO to a mailto address.
		Intent mail = (Intent) started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void aboutAndPrivacyShowTheVersion() {
		String about = ((TextView) open(R.id.nav_sobre).findViewById(R.id.content)).getText().toString();
		// Both pages must carry the version the build reports, 1.0 here. The about text has it at
		// the end of a line.
		assertTrue(about, about.contains("Versão 1.0\n"));
		assertEquals(main.getString(R.string.sobreoapp), main.getTitle().toString());
		String privacy = ((TextView) open(R.id.nav_privacidade).findViewById(R.id.content)).getText().toString();
		assertTrue(privacy, privacy.contains("Tech News, versão 1.0."));
	}

	@Test
	public void aboutPageOutlivesTheActivityBeingRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		open(R.id.nav_sobre);
		controller.recreate(); // the restored page makes its view again, with its text
		ShadowLooper.idleMainLooper();
		// After recreation, main_content must again hold the post list. Restoring the about page
		// along the way must not fail.
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PostListFragment);
	}

	@Test
	public void videosOpenTheChannelOrToast() {
		open(R.id.nav_videos);
		// Robolectric accepts any started intent by default, so the first open must start a view
		// intent for the channel page.
		Intent video = started();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/user/examplechannel", video.getDataString());

		// checkActivities(true) makes startActivity fail when no installed activity resolves the
		// intent. The second open therefore takes the toast path.
		shadowOf(MSApplication.getInstance()).checkActivities(true);
		open(R.id.nav_videos);
		assertEquals("O App do YouTube precisa estar instalado!", ShadowToast.getTextOfLatestToast());
	}

	// Robolectric draws no frames, so the drawer's slide is stepped here as drawing would step it.
	private void pressMenu(DrawerLayout drawer) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// Fifty 20 ms steps give the slide one simulated second. computeScroll after each step
		// moves the drawer's scroller on, as a drawn frame would.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backReturnsToPostListThenLeavesAndMenuKeyTogglesDrawer() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The first menu key press must open the drawer at the start edge, and the second must
		// close it.
		pressMenu(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		pressMenu(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));

		open(R.id.nav_privacidade);
		// On a drawer page, back returns to the post list, with its title, and keeps the activity.
		// A second back on the post list finishes it.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PostListFragment);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
