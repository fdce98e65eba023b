/*
 * Tests the Disqus login against the local server that StandIn starts: the login page before and
 * after StandIn.signIn, signing out, and how the stored token's expiry leads to warnings, renewal
 * or removal. The login is kept as DisqusUserData JSON under DisqusObjectData in the settings
 * store. stored reads it back, and expireIn rewrites only its expiry so tests can move time
 * without waiting. latestMessage returns the newest alert dialog's message, or an empty string if
 * none was shown.
 */
package com.app.rmayrink.ms.disqus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.disqus.DisqusUserData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DisqusLoginTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	private static MainActivity openLoginPage(MainActivity main) {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logindisqus, 0);
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static DisqusUserData stored() {
		return new Gson().fromJson(StaticData.settings.loadObject("DisqusObjectData", ""), DisqusUserData.class);
	}

	/** Moves the stored login's expiry to the given minutes from now, as time passing would. */
	private static void expireIn(int minutes) {
		DisqusUserData user = stored();
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.MINUTE, minutes);
		user.setDisqusExpireInDate(expiry);
		StaticData.settings.saveObject("DisqusObjectData", new Gson().toJson(user));
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void loginPageOpensSignInThenShowsPicture() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = openLoginPage(controller.get());
		// Before login the page shows image_disqus. Tapping it must open DisqusWebActivity with an
		// empty url extra.
		main.findViewById(R.id.image_disqus).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DisqusWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("", started.getStringExtra("url"));

		StandIn.signIn();
		// Pausing and resuming gives the page a chance to read the new login. Afterwards
		// image_disqus must be gone, and userimage gets a drawable once the picture has loaded.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertNull(main.findViewById(R.id.image_disqus));
		final ImageView picture = (ImageView) main.findViewById(R.id.userimage);
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() != null;
			}
		});
	}

	@Test
	public void signOutAsksThenClearsLoginAndCookies() throws Exception {
		StandIn.signIn();
		// Sets a cookie so the test can tell that signing out also empties the cookie store.
		CookieManager.getInstance().setCookie("https://disqus.com", "sessionid=abc");
		final MainActivity main = openLoginPage(Robolectric.buildActivity(MainActivity.class).setup().get());
		main.findViewById(R.id.btnClear).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog's positive button reads remover. Pressing it must clear the stored
		// login and the cookie, bring back the sign-in image and show a removal message.
		assertEquals("remover", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.image_disqus) != null;
			}
		});
		assertEquals("", StaticData.settings.loadObject("DisqusObjectData", ""));
		assertNull(CookieManager.getInstance().getCookie("https://disqus.com"));
		assertTrue(latestMessage().startsWith("Os dados de login foram removidos"));
	}

	@Test
	public void startOffersRenewalAndStoresNewToken() throws Exception {
		StandIn.signIn();
		// 71 hours 30 minutes ahead is reported as 71 hours, the half hour dropped. At that point,
		// starting MainActivity asks whether to renew.
		expireIn(71 * 60 + 30);
		final String old = stored().getDisqusAccessToken();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertTrue(latestMessage().startsWith("Token de login expirando em 71 horas"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestMessage().startsWith("Token de login renovado com sucesso");
			}
		});
		// Accepting must store a different access token and a refresh token.
		assertNotEquals(old, stored().getDisqusAccessToken());
		assertNotNull(stored().getDisqusRefreshToken());
		// The renewed expiry must lie more than 696 hours (29 days) ahead.
		assertTrue(new DisqusUtil().getTokenExpireHours() > 24 * 29);
	}

	@Test
	public void startChecksExpiryThresholds() throws Exception {
		StandIn.signIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With 72h30 and then 2h30 left, a check must show no new dialog, so the latest dialog
		// stays the same object as after start.
		for (int hours : new int[] {72, 2}) {
			expireIn(hours * 60 + 30);
			new DisqusUtil().CheckAndValidateAccessToken();
			ShadowLooper.idleMainLooper();
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		}
		// 2 hours 30 minutes left yields 2, the part hour dropped.
		assertEquals(2, new DisqusUtil().getTokenExpireHours());
		// With 3h30 left the check must warn and offer renewal, unlike the 72 and 2 hours above.
		expireIn(3 * 60 + 30);
		new DisqusUtil().CheckAndValidateAccessToken();
		ShadowLooper.idleMainLooper();
		assertTrue(latestMessage().startsWith("Token de login expirando em 3 horas"));
		// With 30 minutes left the login must count as expired: it is removed from the store and
		// the user is told the key has expired.
		expireIn(30);
		new DisqusUtil().CheckAndValidateAccessToken();
		ShadowLooper.idleMainLooper();
		assertEquals("", StaticData.settings.loadObject("DisqusObjectData", ""));
		assertTrue(latestMessage().startsWith("Sua chave de acesso expirou"));
	}
}
