/*
 * Checks that CommentsFragmentW, once attached to a bare activity, loads the page given to setUrl
 * into its webView.
 */
package com.app.rmayrink.ms.postview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsWebTest {

	@Test
	public void opensWithItsWebViewAndLoadsTheGivenPage() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommentsFragmentW comments = new CommentsFragmentW();
		// commitNow attaches the fragment at once, so its views exist before setUrl is called and
		// the WebView can be looked up.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
		String page = "https://www.technews.example/2026/12/android-17-celulares-beta/";
		comments.setUrl(page);
		WebView webView = (WebView) activity.findViewById(com.app.rmayrink.ms.R.id.webView);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
	}
}
