package com.app.rmayrink.ms.disqus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.disqus.DisqusUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInStoresTokenAndUserAndWelcomes() throws Exception {
		StandIn.signIn();
		ShadowLooper.idleMainLooper();

		DisqusUserData user = new Gson().fromJson(StaticData.settings.loadObject("DisqusObjectData", ""), DisqusUserData.class);
		assertTrue(user.getDisqusAccessToken().length() > 0);
		assertTrue(user.getUserImage().startsWith("https://"));
		assertTrue(new DisqusUtil().getTokenExpireHours() > 24 * 29);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(welcome).getMessage().toString().startsWith("Login efetuado com sucesso!"));
	}
}
