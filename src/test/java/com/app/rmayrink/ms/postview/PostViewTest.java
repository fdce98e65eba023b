/*
 * Tests the post screen: the page URL it builds from theme, font size and screen width, its menu
 * actions and how its WebViewClient routes links. It also covers an image link, which gets no
 * comments page, and a post with no link, whose content is loaded as HTML. Before each test the
 * dark theme and font size 4 are saved and the home grid is built. The After method puts the
 * static theme back. loads waits for a URL or for HTML data, and on timeout first asserts the URL
 * so the failure shows the one actually loaded.
 */
package com.app.rmayrink.ms.postview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.postlist.PostListTest;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.model.posts.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest {

	static final String SITE = "https://www.technews.example/";
	// the newest post's view, in the dark theme's colour, font size 4 (20) and the screen's 320 dp
	static final String PAGE = SITE + "post.php?pid=2026/12/google-play-jogos-para-pc-windows/&fg=FEFEFE&fs=20&w=320";
	private MainActivity main;
	private GridView grid;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Before
	public void openHome() throws Exception {
		StaticData.settings.saveObject("Theme", 1);
		StaticData.settings.saveObject("FontSize", 4);
		grid = PostListTest.homeGrid(8);
		main = MainActivity.main;
	}

	@After
	public void lightTheme() {
		MSApplication.THEME = 0; // a static that outlives the test
	}

	static PostViewActivity open(Intent intent) {
		return Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
	}

	PostViewActivity open(Post post) {
		// The post travels to the screen as the post extra of an explicit intent.
		return open(new Intent(main, PostViewActivity.class).putExtra("post", post));
	}

	/** Waits until the post's page has loaded url (null: any HTML data) and returns its WebView. */
	static WebView loads(final String url, PostViewActivity pv) throws Exception {
		final WebView web = (WebView) pv.findViewById(R.id.webcontent);
		try {
			StandIn.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A null url accepts any loadData call; otherwise the last loaded URL must
					// equal it exactly.
					return url == null ? shadowOf(web).getLastLoadData() != null : url.equals(shadowOf(web).getLastLoadedUrl());
				}
			});
		} catch (AssertionError timedOut) {
			// Gives the timeout a clear message with the URL actually loaded; if that check
			// passes, the original timeout is thrown again.
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			throw timedOut;
		}
		return web;
	}

	@Test
	public void tapOpensThePostAndItsMenuWorks() throws Exception {
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PostViewActivity pv = open(shadowOf(main).getNextStartedActivity());
		loads(PAGE, pv);

		// Refresh builds the URL again from the saved setting, so font size 0 must give fs=12 in
		// place of 20.
		StaticData.settings.saveObject("FontSize", 0);
		shadowOf(pv).clickMenuItem(R.id.refresh);
		loads(PAGE.replace("fs=20", "fs=12"), pv);

		String link = SITE + "2026/12/google-play-jogos-para-pc-windows/";
		shadowOf(pv).clickMenuItem(R.id.browser);
		Intent browser = shadowOf(pv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(link), browser.getData());
		shadowOf(pv).clickMenuItem(R.id.share);
		// Sharing goes through a chooser, and the SEND intent itself is inside it as EXTRA_INTENT.
		Intent share = shadowOf(pv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(pv).clickMenuItem(R.id.comentar);
		// The comments menu item moves the pager to page 1.
		assertEquals(1, ((ViewPager) pv.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void linksInsideTheSiteOpenAPostScreenOthersGoToTheSystemAndLoadErrorsAreTold() throws Exception {
		Post post = (Post) grid.getAdapter().getItem(0);
		PostViewActivity pv = open(post);
		WebView web = loads(PAGE, pv);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The post's own link returns false, so it stays in this web view.
		assertFalse(client.shouldOverrideUrlLoading(web, post.getUrl()));

		// A link off the site returns true and is handed to the system as an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/x"));
		Intent out = shadowOf(pv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(Uri.parse("https://example.org/x"), out.getData());

		// Another post on the site opens a new post screen, which must build its page URL with the
		// same colour, size and width.
		assertTrue(client.shouldOverrideUrlLoading(web, SITE + "2026/12/android-17-celulares-beta/"));
		Intent inside = shadowOf(pv).getNextStartedActivity();
		loads(PAGE.replace("google-play-jogos-para-pc-windows", "android-17-celulares-beta"), open(inside));
		inside.removeExtra("post"); // a screen started with the link alone opens it too
		loads(PAGE.replace("google-play-jogos-para-pc-windows", "android-17-celulares-beta"), open(inside));

		// a scheme that no installed app handles leaves the screen as it is
		shadowOf(pv.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that no activity resolves throws, so
		// returning true here shows the client handled that case.
		assertTrue(client.shouldOverrideUrlLoading(web, "mms://example.org/x"));

		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", post.getUrl());
		ShadowLooper.idleMainLooper();
		// A load error blanks the page with empty data and shows a dialog whose message ends with
		// the error description.
		assertEquals("", shadowOf(web).getLastLoadData().data);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("net::ERR_NAME_NOT_RESOLVED"));
	}

	@Test
	public void imagePostHasNoCommentsAndPostWithoutLinkShowsItsContent() throws Exception {
		Post post = (Post) grid.getAdapter().getItem(0);
		String image = SITE + "wp-content/uploads/google-play-pc.png";
		// An image link is loaded directly, and the pager then has a single page, with no comments
		// page.
		post.setUrl(image);
		PostViewActivity pv = open(post);
		loads(image, pv);
		assertEquals(1, ((ViewPager) pv.findViewById(R.id.pager)).getAdapter().getCount());

		// With no link, the content is formatted by HtmlViewportColorFormat from content, title
		// and author and loaded as data, and the pager has both pages.
		post.setUrl(null);
		pv = open(post);
		assertEquals(StaticData.HtmlViewportColorFormat(post.getContent(), post.getTitle(), post.getAuthor().getName()),
				shadowOf(loads(null, pv)).getLastLoadData().data);
		assertEquals(2, ((ViewPager) pv.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
