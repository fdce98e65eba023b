/*
 * Builds MainActivity through its whole start and checks the frame it sets up: the drawer, the
 * navigation view and the toolbar, the post list fragment in main_content, and the app name as the
 * title.
 */
package com.app.rmayrink.ms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.app.rmayrink.ms.postlist.PostListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithDrawerToolbarAndPostList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets work that was posted to the main looper during start run before the views and
		// fragments are checked.
		ShadowLooper.idleMainLooper();

		assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		assertTrue(main.findViewById(R.id.nav_view) instanceof NavigationView);
		assertEquals(main.findViewById(R.id.toolbar), main.findViewById(R.id.toolbar));
		assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PostListFragment);
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
	}
}
