/*
 * Checks Disqus sign-in on DisqusWebActivity under Robolectric. One test signs in through
 * StandIn.signIn and reads back the user record stored as JSON under the DisqusObjectData setting.
 * The other hands a made-up code to the web view client and expects an error dialog, with nothing
 * stored. Pressing that dialog's OK button must load the login page again.
 */
package com.app.rmayrink.ms.disqus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.app.rmayrink.ms.R;

import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.disqus.DisqusUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInStoresTokenAndUserAndWelcomes() throws Exception {
		DisqusWebActivity activity = StandIn.signIn();
		// Idling the main looper runs the tasks queued on the main thread by the sign-in, so the
		// saved user and the welcome dialog exist before they are read.
		ShadowLooper.idleMainLooper();

		DisqusUserData user = new Gson().fromJson(StaticData.settings.loadObject("DisqusObjectData", ""), DisqusUserData.class);
		assertTrue(user.getDisqusAccessToken().length() > 0);
		assertTrue(user.getUserImage().startsWith("https://"));
		// 24 * 29 is 696, so the token must stay valid for more than 29 days of hours.
		assertTrue(new DisqusUtil().getTokenExpireHours() > 24 * 29);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(welcome).getMessage().toString().startsWith("Login efetuado com sucesso!"));

		// pages that aren't login data, such as registering, load in the web view
		WebView webView = (WebView) activity.findViewById(R.id.webcontent);
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://disqus.com/next/register/"));
	}

	@Test
	public void refusedCodeShowsLoginErrorAndReloadsLoginPage() throws Exception {
		StandIn.start();
		DisqusWebActivity activity = Robolectric.buildActivity(DisqusWebActivity.class, new Intent().putExtra("url", "")).setup().get();
		final WebView webView = (WebView) activity.findViewById(R.id.webcontent);
		// The first URL the activity loads is kept as the login page, to compare with after the
		// error dialog is answered.
		final String loginPage = shadowOf(webView).getLastLoadedUrl();
		// A redirect URL carrying a code query parameter is passed to onPageStarted directly, as
		// the web view would report it on reaching the redirect.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://www.sample-blog.example/redirect.php?code=made0up", null);
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && shadowOf(dialog).getMessage().toString().startsWith("Erro no login!");
			}
		});
		// The empty default coming back means no user record was saved for the refused code.
		assertEquals("", StaticData.settings.loadObject("DisqusObjectData", ""));
		// The reload after OK may arrive later, so the check below waits for the last loaded URL
		// instead of reading it at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loginPage.equals(shadowOf(webView).getLastLoadedUrl());
			}
		});
	}
}
