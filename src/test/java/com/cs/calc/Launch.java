/*
 * Setup takes the launcher activity through create, start, resume and visibility. The clicks then
 * run in order, with the looper drained after each one. Only after that are the four display
 * fields printed and the decor view drawn into a bitmap. Native graphics mode is what lets that
 * drawing produce real pixels in the PNG.
 */
package com.cs.calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: mvn test -Dtest=Launch -Dpress=digit1,op_add,digit2
 * Starts the manifest's launcher activity, clicks the views named in press, prints what the screen
 * shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so whichever activity is declared as launcher
		// is the one started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		// An unset property yields one empty name, which is skipped, so the screen is captured
		// untouched.
		for (String name : System.getProperty("press", "").split(",")) {
			if (name.isEmpty())
				continue;
			// A name with no matching id resolves to 0, no view is found, and the click fails.
			activity.findViewById(activity.getResources().getIdentifier(name, "id", context.getPackageName())).performClick();
			// Runs the work the click posted to the main thread before the next click.
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("expression: " + ((TextView) activity.findViewById(R.id.txt_expression)).getText());
		System.out.println("result: " + ((TextView) activity.findViewById(R.id.txt_result)).getText());
		System.out.println("base: " + ((TextView) activity.findViewById(R.id.base)).getText());
		System.out.println("mode: " + ((TextView) activity.findViewById(R.id.mode)).getText());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
