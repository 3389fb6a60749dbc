/*
 * Checks that each stored mode reads back through Data.Mode, whether it is set by enum value or by
 * the integer index that a mode dialog uses.
 */
package com.cs.calc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void eachStoredModeLoadsBackAsTheSameMode() {
		Context context = RuntimeEnvironment.getApplication();
		for (calculator.CalculatorMode mode : calculator.CalculatorMode.values()) {
			// Data.Mode is read straight after setMode, so the setter must update the static field
			// itself.
			Data.setMode(context, mode);
			assertEquals(mode, Data.Mode);
		}
		String[] dialogOrder = {"None", "Qword", "Dword", "Word", "Byte"};
		for (int id = 0; id < dialogOrder.length; id++) {
			Data.setMode(context, id);
			assertEquals(dialogOrder[id], Data.Mode.name());
		}
	}
}
