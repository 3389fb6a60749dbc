package com.cs.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import com.rey.material.widget.Switch;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void menu(int id) {
		Toolbar shown = (Toolbar) activity.findViewById(Data.ShowToolbar ? R.id.my_awesome_toolbar : R.id.my_awesome_toolbar_mini);
		shown.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens settings from the menu, lets change act on the settings screen, then returns to the main screen. */
	private void changeSettings(Consumer<settings> change) {
		menu(R.id.menu_settings);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(settings.REQUEST, request.requestCode);
		settings screen = Robolectric.buildActivity(settings.class, request.intent).setup().get();
		change.accept(screen);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startsWithDefaultSettings() {
		start();
		assertEquals("Dec", text(R.id.base));
		assertEquals("Qword", text(R.id.mode));
		assertEquals("0", text(R.id.txt_expression));
		assertTrue(activity.findViewById(R.id.digit9).isEnabled());
		assertFalse(activity.findViewById(R.id.digita).isEnabled());
		assertTrue(activity.findViewById(R.id.op_ror).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_awesome_toolbar).getVisibility());
	}

	@Test
	public void startsWithSavedSettings() {
		prefs().edit().putBoolean("darkTheme", true).putBoolean("showToolbar", false).putInt("base", 16)
				.putInt("mode", 0).putString("lastExpression", "ff+1").apply();
		start();
		assertEquals("Hex", text(R.id.base));
		assertEquals("None", text(R.id.mode));
		assertTrue(activity.findViewById(R.id.digitf).isEnabled());
		assertFalse(activity.findViewById(R.id.op_ror).isEnabled());
		assertFalse(activity.findViewById(R.id.op_rol).isEnabled());
		assertEquals("ff+1", text(R.id.txt_expression));
		assertEquals("100", text(R.id.txt_result));
		assertEquals(View.GONE, activity.findViewById(R.id.my_awesome_toolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_awesome_toolbar_mini).getVisibility());
		TypedValue light = new TypedValue();
		activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
		assertEquals(0, light.data);
	}

	@Test
	public void keepingScreenLitSwitchedInSettingsHoldsAndReleasesTheLock() {
		prefs().edit().putBoolean("keepingScreenLit", false).apply();
		start();
		MainActivity before = activity;
		changeSettings(screen -> ((Switch) screen.findViewById(R.id.swh_KeepingScreenLit_settings)).setChecked(true));
		assertNotSame(before, activity);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		changeSettings(screen -> ((Switch) screen.findViewById(R.id.swh_KeepingScreenLit_settings)).setChecked(false));
		assertFalse(lock.isHeld());
	}
}
