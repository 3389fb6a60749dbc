package com.cs.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
