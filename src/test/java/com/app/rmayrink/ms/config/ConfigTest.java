/*
 * Walks through the settings page opened from the drawer. It checks the defaults shown, that each
 * switch and the font seek bar store their value at once, and that picking the dark theme restarts
 * the activity in that theme. openConfig builds MainActivity from an optional intent and selects
 * the config entry. load reads a stored int, with -1 meaning the key was never stored.
 */
package com.app.rmayrink.ms.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextThemeWrapper;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	static MainActivity openConfig(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_config, 0);
		ShadowLooper.idleMainLooper();
		return main;
	}

	static boolean checked(MainActivity main, int id) {
		return ((CompoundButton) main.findViewById(id)).isChecked();
	}

	static int load(String key) {
		return StaticData.settings.loadObject(key, -1);
	}

	@Test
	public void showsStoresAndAppliesSettings() throws Exception {
		MainActivity main = openConfig(null);
		assertEquals(main.getString(R.string.config), main.getTitle().toString());
		SwitchCompat notify = (SwitchCompat) main.findViewById(R.id.enable_notify);
		SwitchCompat night = (SwitchCompat) main.findViewById(R.id.enable_notify_noite);
		SeekBar font = (SeekBar) main.findViewById(R.id.fontsize);
		TextView fontText = (TextView) main.findViewById(R.id.fontsizeText);
		// Defaults: notifications on, night notifications enabled but off, all categories and the
		// light theme chosen, and font index 2, shown as Normal.
		assertTrue(notify.isChecked() && night.isEnabled() && !night.isChecked());
		assertTrue(checked(main, R.id.swTodos) && checked(main, R.id.swLight));
		assertEquals(2, font.getProgress());
		assertEquals("Normal", fontText.getText().toString());
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// With notifications on, starting the activity must have scheduled an alarm.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// Night is switched on while still enabled. Turning notifications off then stores 0 and
		// disables the night switch, while its stored 1 stays.
		night.performClick();
		notify.performClick();
		assertEquals(1, load("notificationsnight"));
		assertEquals(0, load("enablenotifications"));
		assertFalse(night.isEnabled());
		// Progress 4 is stored as is and maps through StaticData's tables to 20 px and the label
		// Muito grande.
		font.setProgress(4);
		assertEquals(4, load("FontSize"));
		assertEquals("Muito grande", fontText.getText().toString());
		assertEquals(20, StaticData.getFontSize());
		main.findViewById(R.id.swIOS).performClick();
		// Choosing iOS stores 3 as the post list category.
		assertEquals(3, load("ListPostsCategory"));
		main.findViewById(R.id.swDark).performClick();
		// Choosing the dark theme stores 1 and finishes this activity, which has started a new
		// MainActivity.
		assertEquals(1, load("Theme"));
		assertTrue(main.isFinishing());

		// The restarted activity has the dark theme and, notifications off, no alarm; the screen shows each stored setting.
		Intent restart = shadowOf(MSApplication.getInstance()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		// ContextThemeWrapper.getThemeResId is hidden from the SDK, so it is called through
		// reflection.
		assertEquals(R.style.AppThemeDark, ContextThemeWrapper.class.getMethod("getThemeResId").invoke(dark));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		main = openConfig(restart);
		// The reopened page must reflect every stored value: notifications off, night on but
		// disabled, iOS and dark chosen, and font index 4 with its label.
		assertTrue(!checked(main, R.id.enable_notify) && checked(main, R.id.enable_notify_noite));
		assertFalse(main.findViewById(R.id.enable_notify_noite).isEnabled());
		assertTrue(checked(main, R.id.swIOS) && checked(main, R.id.swDark) && !checked(main, R.id.swLight));
		assertEquals(4, ((SeekBar) main.findViewById(R.id.fontsize)).getProgress());
		assertEquals("Muito grande", ((TextView) main.findViewById(R.id.fontsizeText)).getText().toString());
	}
}
