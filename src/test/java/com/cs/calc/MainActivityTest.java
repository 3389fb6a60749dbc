/*
 * Drives the main calculator screen under Robolectric. Each test seeds preferences, builds the
 * activity, presses keys, menu items and dialog buttons, and drains the main looper. It then
 * checks display text, enabled keys, stored preferences, toasts, the clipboard, and started
 * intents and services. The helpers share the controller and activity fields, which start must
 * fill before any other helper runs. changeSettings refreshes the activity because returning from
 * settings recreates it. A test shadow counts tone generator releases, and the canvas shadow
 * records drawn circles so the touch feedback can be checked.
 */
package com.cs.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.ToneGenerator;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import at.markushi.ui.RevealColorView;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Slider;
import com.rey.material.widget.Spinner;

import com.rey.material.widget.Switch;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so the activity can be re-read after it is recreated.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * The preferences file the activity loads at start and writes to. Tests seed it before calling
	 * start.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
	}

	private void start() {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// and clickable.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void menu(int id) {
		// Only one toolbar is visible at a time, chosen by Data.ShowToolbar, so the menu is looked
		// up on that one.
		Toolbar shown = (Toolbar) activity.findViewById(Data.ShowToolbar ? R.id.my_awesome_toolbar : R.id.my_awesome_toolbar_mini);
		shown.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens settings from the menu, lets change act on the settings screen, then returns to the main screen. */
	private void changeSettings(Consumer<settings> change) {
		menu(R.id.menu_settings);
		// The menu item is expected to start settings for a result with settings.REQUEST, and its
		// intent is reused to build the settings screen.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(settings.REQUEST, request.requestCode);
		settings screen = Robolectric.buildActivity(settings.class, request.intent).setup().get();
		change.accept(screen);
		// Even a cancelled result is expected to make the main screen apply what settings stored,
		// as the tests below check.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Returning can recreate the activity, so the field is refreshed from the controller.
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int... ids) {
		for (int id : ids) {
			// Each click is followed by draining the looper, so posted updates land before the
			// next key.
			activity.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The shown dialog of the fragment with this tag. */
	private Dialog dialog(String tag) {
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// Null when no fragment holds the tag, which tests use to check that a dialog closed.
		return fragment == null ? null : (Dialog) fragment.getDialog();
	}

	/** Clicks the view below root that shows this text. */
	private static boolean clickText(View root, String label) {
		// contentEquals compares against any CharSequence, so styled text still matches.
		if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
			root.performClick();
			return true;
		}
		// Searches depth-first and stops at the first match.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (clickText(((ViewGroup) root).getChildAt(i), label))
					return true;
		return false;
	}

	private void answer(Dialog dialog, String item, int action) {
		// Advances the clock by 100 ms so that delayed work posted as the dialog opened has run
		// before its views are touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A null item only presses the action button, for dialogs without a list.
		if (item != null)
			assertTrue(clickText(dialog.getWindow().getDecorView(), item));
		dialog.findViewById(action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private static String clip() {
		// Throws when the clipboard holds no clip, so call it only after something was copied.
		return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static void setClip(String text) {
		clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
	}

	private boolean lightTheme() {
		TypedValue light = new TypedValue();
		activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
		// Nonzero data means the current theme declares itself light.
		return light.data != 0;
	}

	@Test
	public void startsWithDefaultSettings() {
		start();
		assertEquals("Dec", text(R.id.base));
		assertEquals("Qword", text(R.id.mode));
		assertEquals("0", text(R.id.txt_expression));
		// Base 10 enables digits up to 9 only, and Qword allows the rotation keys.
		assertTrue(activity.findViewById(R.id.digit9).isEnabled());
		assertFalse(activity.findViewById(R.id.digita).isEnabled());
		assertTrue(activity.findViewById(R.id.op_ror).isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_awesome_toolbar).getVisibility());
		assertTrue(lightTheme());
	}

	@Test
	public void startsWithSavedSettings() {
		// Mode index 0 is None and base 16 is Hex. The saved expression is evaluated at start:
		// 0xff+1 = 0x100.
		prefs().edit().putBoolean("darkTheme", true).putBoolean("showToolbar", false).putInt("base", 16)
				.putInt("mode", 0).putString("lastExpression", "ff+1").apply();
		start();
		assertEquals("Hex", text(R.id.base));
		assertEquals("None", text(R.id.mode));
		assertTrue(activity.findViewById(R.id.digitf).isEnabled());
		// None leaves results unmasked, and both rotation keys are disabled in it.
		assertFalse(activity.findViewById(R.id.op_ror).isEnabled());
		assertFalse(activity.findViewById(R.id.op_rol).isEnabled());
		assertEquals("ff+1", text(R.id.txt_expression));
		assertEquals("100", text(R.id.txt_result));
		assertEquals(View.GONE, activity.findViewById(R.id.my_awesome_toolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_awesome_toolbar_mini).getVisibility());
		assertFalse(lightTheme());
	}

	@Test
	public void keepingScreenLitSwitchedInSettingsHoldsAndReleasesTheLock() {
		// Starts with the lock off, so switching it on in settings is a real change.
		prefs().edit().putBoolean("keepingScreenLit", false).apply();
		start();
		MainActivity before = activity;
		changeSettings(screen -> ((Switch) screen.findViewById(R.id.swh_KeepingScreenLit_settings)).setChecked(true));
		// Returning from settings is expected to give a new activity instance.
		assertNotSame(before, activity);
		// The wake lock taken by the new activity. This same lock must be released when the
		// setting turns off.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		changeSettings(screen -> ((Switch) screen.findViewById(R.id.swh_KeepingScreenLit_settings)).setChecked(false));
		assertFalse(lock.isHeld());
	}

	@Test
	public void typingAppendsTokensAndShowsTheResult() {
		start();
		// A binary operator pressed on the initial 0 is ignored, leaving the display unchanged.
		click(R.id.op_add, R.id.op_mod);
		assertEquals("0", text(R.id.txt_expression));
		// op_minus types a sign that replaces the initial 0, and op_sub types *.
		click(R.id.op_minus, R.id.digit5, R.id.op_sub, R.id.digit3, R.id.op_lsh);
		assertEquals("-5*3<<", text(R.id.txt_expression));
		// An expression ending in an operator shows the error text instead of a result.
		assertEquals(activity.getString(R.string.error_check_expression), text(R.id.txt_result));
		// back removes the whole << token at once. The remaining -5*3 evaluates to -15 and is
		// saved as the last expression.
		click(R.id.back);
		assertEquals("-5*3", text(R.id.txt_expression));
		assertEquals("-15", text(R.id.txt_result));
		assertEquals("-5*3", prefs().getString("lastExpression", null));
		// Likewise, one back removes all three letters of rol.
		click(R.id.op_rol, R.id.back);
		assertEquals("-5*3", text(R.id.txt_expression));
		click(R.id.clear, R.id.op_po, R.id.digit5, R.id.op_pc, R.id.op_minus, R.id.digit3);
		assertEquals("2", text(R.id.txt_result));
		click(R.id.clear);
		assertEquals("0", text(R.id.txt_expression));
		// After a digit, every key appends its token with no syntax check, as the expected string
		// shows.
		click(R.id.digit1, R.id.op_add, R.id.op_and, R.id.op_div, R.id.op_lsh,
				R.id.op_minus, R.id.op_mod, R.id.op_not, R.id.op_or, R.id.op_pc, R.id.op_po, R.id.op_rol, R.id.op_ror,
				R.id.op_rsh, R.id.op_sub, R.id.op_xor);
		assertEquals("1+&/<<-%~|)(rolror>>*^", text(R.id.txt_expression));
	}

	@Test
	public void baseDialogConvertsTheExpression() {
		start();
		click(R.id.digit2, R.id.digit5, R.id.digit5, R.id.base);
		// Choosing Hex rewrites 255 as ff and stores 16. Choosing Oct then rewrites it as 377 and
		// disables digit 8.
		answer(dialog("base"), "Hex", Dialog.ACTION_POSITIVE);
		assertEquals("Hex", text(R.id.base));
		assertEquals("ff", text(R.id.txt_expression));
		assertEquals(16, prefs().getInt("base", 0));
		assertTrue(activity.findViewById(R.id.digitf).isEnabled());
		click(R.id.base);
		answer(dialog("base"), "Oct", Dialog.ACTION_POSITIVE);
		assertEquals("377", text(R.id.txt_expression));
		assertFalse(activity.findViewById(R.id.digit8).isEnabled());
	}

	@Test
	public void modeDialogChangesTheWidth() {
		start();
		click(R.id.op_minus, R.id.digit1, R.id.mode);
		// -1 in Word is masked to 65535, and the stored index 3 stands for Word.
		answer(dialog("mode"), "Word", Dialog.ACTION_POSITIVE);
		assertEquals("Word", text(R.id.mode));
		assertEquals("65535", text(R.id.txt_expression));
		assertEquals(3, prefs().getInt("mode", 0));
		click(R.id.mode);
		answer(dialog("mode"), "None", Dialog.ACTION_POSITIVE);
		assertFalse(activity.findViewById(R.id.op_ror).isEnabled());
		click(R.id.mode);
		// The negative button keeps None and shows the cancelled toast.
		answer(dialog("mode"), "Byte", Dialog.ACTION_NEGATIVE);
		assertEquals("None", text(R.id.mode));
		assertEquals(activity.getString(R.string.Cancelled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editDialogAppliesOnlyAValidExpression() {
		start();
		menu(R.id.menu_edit);
		Dialog edit = dialog("edit");
		EditText expression = (EditText) edit.findViewById(R.id.edt_expression);
		expression.setText("7*");
		// 7* is incomplete, so the positive button leaves the dialog open and shows an error
		// toast.
		answer(edit, null, Dialog.ACTION_POSITIVE);
		assertTrue(edit.isShowing());
		assertEquals(activity.getString(R.string.error_check_expression), ShadowToast.getTextOfLatestToast());
		expression.setText("7*6");
		// The result field updates as the text changes, before any button is pressed.
		assertEquals("42", ((EditText) edit.findViewById(R.id.edt_result)).getText().toString());
		answer(edit, null, Dialog.ACTION_POSITIVE);
		assertEquals("7*6", text(R.id.txt_expression));
		assertEquals("42", text(R.id.txt_result));
		// A valid expression is applied and the dialog's fragment is removed.
		assertNull(dialog("edit"));
	}

	@Test
	public void pasteTakesOnlyValidClipsAndCopyFillsTheClipboard() {
		start();
		setClip("12+3");
		// paste_clear replaces the expression with the clip and paste_end appends to it, so 12+3
		// followed by 4 gives 12+34.
		menu(R.id.menu_paste_clear);
		setClip("4");
		menu(R.id.menu_paste_end);
		assertEquals("12+34", text(R.id.txt_expression));
		// An invalid clip is refused with a toast and leaves the expression as it was.
		setClip("1+");
		menu(R.id.menu_paste_end);
		assertEquals("12+34", text(R.id.txt_expression));
		assertEquals(activity.getString(R.string.canNotPaste), ShadowToast.getTextOfLatestToast());
		menu(R.id.menu_copy_ex);
		assertEquals("12+34", clip());
		// copy_re copies the result: 12+34 = 46.
		menu(R.id.menu_copy_re);
		assertEquals("46", clip());
		clipboard().clearPrimaryClip();
		// Clearing old toasts ensures the toast checked next comes from this paste.
		ShadowToast.reset();
		menu(R.id.menu_paste_clear);
		assertEquals("12+34", text(R.id.txt_expression));
		assertEquals(activity.getString(R.string.canNotPaste), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportIsMailedAndCopied() {
		start();
		click(R.id.digit6, R.id.op_div, R.id.digit2);
		menu(R.id.menu_report);
		// The report dialog is found under the base tag.
		Dialog report = dialog("base");
		String shown = ((TextView) report.findViewById(R.id.txt_message)).getText().toString();
		// Fields are joined with CR LF, and the base line shows the radix number, 10, rather than
		// its name.
		assertTrue(shown.startsWith("expression : 6/2\r\nresult : 3\r\nmode : Qword\r\nbase : 10"));
		answer(report, null, Dialog.ACTION_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent, whose text is the shown report.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(shown, mail.getStringExtra(Intent.EXTRA_TEXT));
		// The clipboard copy gets an extra leading line with the recipient address.
		assertEquals("email to : feedback@mail.example\r\n" + shown, clip());
	}

	@Test
	public void settingsAreStoredAndAppliedOnReturn() {
		start();
		changeSettings(screen -> {
			((Switch) screen.findViewById(R.id.swh_showToolbar_settings)).setChecked(false);
			((Switch) screen.findViewById(R.id.swh_touchAnimation_settings)).setChecked(false);
			((Switch) screen.findViewById(R.id.swh_update_settings)).setChecked(false);
			((Switch) screen.findViewById(R.id.swh_touchVibration_settings)).setChecked(false);
			// Turning a feedback switch off hides its strength row, and switching sound back on
			// shows it again.
			assertEquals(View.GONE, screen.findViewById(R.id.lay_vibrationValue_settings).getVisibility());
			((Switch) screen.findViewById(R.id.swh_touchSound_settings)).setChecked(false);
			assertEquals(View.GONE, screen.findViewById(R.id.lay_soundValue_settings).getVisibility());
			((Switch) screen.findViewById(R.id.swh_touchSound_settings)).setChecked(true);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_soundValue_settings).getVisibility());
			((Slider) screen.findViewById(R.id.sld_sound)).setValue(40, false);
			Spinner vibration = (Spinner) screen.findViewById(R.id.spn_vibration_settings);
			// Vibration item 9 is stored as 50, and theme item 1 selects the dark theme, as
			// checked after return.
			vibration.performItemClick(null, 9, 9);
			Spinner theme = (Spinner) screen.findViewById(R.id.spn_theme_settings);
			theme.performItemClick(null, 1, 1);
		});
		assertFalse(prefs().getBoolean("showToolbar", true));
		assertFalse(prefs().getBoolean("animation", true));
		assertFalse(prefs().getBoolean("update", true));
		assertFalse(prefs().getBoolean("vibration", true));
		assertTrue(prefs().getBoolean("sound", false));
		assertEquals(40, prefs().getInt("soundValue", 0));
		assertEquals(50, prefs().getInt("vibrationValue", 0));
		assertTrue(prefs().getBoolean("darkTheme", false));
		// With the toolbar switched off, the mini toolbar is shown instead.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_awesome_toolbar_mini).getVisibility());
		assertFalse(lightTheme());
	}

	@Test
	public void aboutAndOtherAppsDialogs() {
		start();
		menu(R.id.menu_about);
		assertTrue(dialog("about").isShowing());
		// Clicking cs in the about dialog opens a plain dialog listing other apps.
		click(R.id.cs);
		android.app.Dialog apps = ShadowDialog.getLatestDialog();
		// Each app image opens its store page by URI.
		apps.findViewById(R.id.img_safedelete).performClick();
		assertEquals(Uri.parse("http://cafebazaar.ir/app/?id=com.cs.safedelete"), shadowOf(activity).getNextStartedActivity().getData());
		// The star button opens the app's rating page with ACTION_EDIT and stores rate as true.
		apps.findViewById(R.id.btn_star).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, rate.getAction());
		assertEquals(Uri.parse("http://cafebazaar.ir/app/?id=com.cs.calc"), rate.getData());
		assertTrue(prefs().getBoolean("rate", false));
	}

	/** Presses back on new screens until one shows the rate prompt, which comes at random. */
	private Dialog ratePrompt() {
		// The prompt comes at random, so up to 60 fresh screens are tried. A back press without
		// the prompt must finish the activity.
		for (int tries = 0; tries < 60; tries++) {
			start();
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			if (dialog("rate") != null)
				return dialog("rate");
			assertTrue(activity.isFinishing());
		}
		throw new AssertionError("no rate prompt");
	}

	@Test
	public void backShowsTheRatePromptUntilRated() {
		// The negative button finishes without marking the app rated.
		answer(ratePrompt(), null, Dialog.ACTION_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertFalse(prefs().getBoolean("rate", false));
		// The positive button opens the rating page and marks the app rated.
		answer(ratePrompt(), null, Dialog.ACTION_POSITIVE);
		assertEquals(Intent.ACTION_EDIT, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(prefs().getBoolean("rate", false));
		// Reset so the prompt can appear again.
		prefs().edit().putBoolean("rate", false).apply();
		// The neutral button also finishes and marks the app rated.
		answer(ratePrompt(), null, Dialog.ACTION_NEUTRAL);
		assertTrue(activity.isFinishing());
		assertTrue(prefs().getBoolean("rate", false));
		// Once rated, back is expected to finish straight away.
		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startSendsTheUpdateCheckWhenOn() {
		start();
		// Start sends two update checks in order, each with its own url extra.
		Intent first = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), first.getComponent().getClassName());
		assertEquals("http://updates.example/calc.jpg", first.getStringExtra("url"));
		assertEquals("http://mirror.example/calc.jpg", shadowOf(activity).getNextStartedService().getStringExtra("url"));
		// With update off, no service is started.
		prefs().edit().putBoolean("update", false).apply();
		start();
		assertNull(shadowOf(activity).getNextStartedService());
	}

	/** Counts the tone generators released. */
	@Implements(ToneGenerator.class)
	public static class ReleasedToneGenerator extends ShadowToneGenerator {
		/**
		 * Static, so the count spans every tone generator released in the test.
		 */
		static int released;

		@Implementation
		protected void release() {
			// Only counts the call and does not run the inherited shadow's release.
			released++;
		}
	}

	@Test
	@Config(shadows = ReleasedToneGenerator.class)
	public void clickGivesRippleVibrationAndBeep() {
		prefs().edit().putInt("vibrationValue", 25).apply();
		start();
		click(R.id.digit7);
		// A vibration strength of 25 is expected to vibrate for 25 ms.
		assertEquals(25, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
		RevealColorView reveal = (RevealColorView) activity.findViewById(R.id.reveal);
		View key = activity.findViewById(R.id.digit7);
		int[] origin = new int[2];
		int[] keyAt = new int[2];
		// The screen positions of the reveal view and the key give the key's centre in reveal
		// coordinates.
		reveal.getLocationOnScreen(origin);
		key.getLocationOnScreen(keyAt);
		// After 500 ms the tone generator has been released once and the reveal animation has run
		// its course.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, ReleasedToneGenerator.released);
		ShadowCanvas.CirclePaintHistoryEvent circle = drawnCircle(reveal);
		assertEquals(0x0f7b7b7b, circle.paint.getColor());
		// The circle is centred on the key: key left minus reveal left plus half the key width,
		// and the same for y.
		assertEquals(keyAt[0] - origin[0] + key.getWidth() / 2, circle.centerX, 0);
		assertEquals(keyAt[1] - origin[1] + key.getHeight() / 2, circle.centerY, 0);
		// Radius 0 and a transparent background show the reveal has shrunk back to the key point.
		assertEquals(0, circle.radius, 0);
		assertEquals(0, ((ColorDrawable) reveal.getBackground()).getColor());
	}

	private static ShadowCanvas.CirclePaintHistoryEvent drawnCircle(View view) {
		// Draws the view into a bitmap canvas whose shadow records drawing calls, and returns the
		// first circle drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getDrawnCircle(0);
	}

	@Test
	public void menuKeyOpensTheShownToolbarsOverflow() {
		start();
		View window = activity.getWindow().getDecorView();
		// Sends a full press, down then up, through the window, after which the full toolbar's
		// overflow is expected to be open.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).isOverflowMenuShowing());
	}
}
