/*
 * Checks the expression evaluator by its output text. Each case evaluates one expression for a
 * mode, which sets the result width, and a number base, then compares the returned string or the
 * thrown exception. The static base-conversion helpers are checked directly.
 */
package com.cs.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cs.calc.calculator.CalculatorMode;

import org.junit.Test;

import java.math.BigInteger;

public class CalculatorTest {
	/**
	 * A fresh instance per call, so no state carries from one expression to the next.
	 */
	private static String calc(CalculatorMode mode, int base, String expression) throws Exception {
		return new calculator(mode, base).calc(expression);
	}

	private static String error(String expression) {
		return assertThrows(Exception.class, () -> calc(CalculatorMode.Qword, 10, expression)).getMessage();
	}

	@Test
	public void precedenceAndAssociation() throws Exception {
		// 2+3*4 = 2+12 = 14 and 8-3-2 = (8-3)-2 = 3, so * binds tighter than + and equal operators
		// group from the left.
		assertEquals("14", calc(CalculatorMode.Qword, 10, "2+3*4"));
		assertEquals("3", calc(CalculatorMode.Qword, 10, "8-3-2"));
		// 1<<2+1 = 1<<3 = 8 and 1|6&3 = 1|2 = 3, so + outranks << and & outranks |.
		assertEquals("8", calc(CalculatorMode.Qword, 10, "1<<2+1"));
		assertEquals("3", calc(CalculatorMode.Qword, 10, "1|6&3"));
		assertEquals("9", calc(CalculatorMode.Qword, 10, "(1+2)*3"));
		assertEquals("2", calc(CalculatorMode.Qword, 10, "(5) -3"));
		assertEquals("4", calc(CalculatorMode.Qword, 10, "1<<4>>2"));
		assertEquals("1", calc(CalculatorMode.Qword, 10, "7%3"));
	}

	@Test
	public void prefixOperators() throws Exception {
		assertEquals("6", calc(CalculatorMode.Qword, 10, "-3*-2"));
		assertEquals("-1", calc(CalculatorMode.Qword, 10, "~0"));
		// In Byte, ~1 keeps eight bits, 11111110, which prints as fe.
		assertEquals("fe", calc(CalculatorMode.Byte, 16, "~1"));
	}

	@Test
	public void malformedExpressionsThrow() {
		assertEquals("(", error("(1"));
		assertEquals(")", error("1)"));
		assertEquals("g", error("2g"));
		// A number directly before a parenthesis is rejected rather than multiplied, and the
		// exception has an empty message.
		assertEquals("", error("3(4)"));
		assertThrows(ArithmeticException.class, () -> calc(CalculatorMode.Qword, 10, "1/0"));
		assertThrows(ArithmeticException.class, () -> calc(CalculatorMode.Qword, 10, "1%0"));
		assertThrows(NumberFormatException.class, () -> calc(CalculatorMode.Qword, 8, "19"));
	}

	@Test
	public void resultsWrapToTheModeWidth() throws Exception {
		// Results are masked to the width: -1 is 255 in Byte and 65535+1 wraps to 0 in Word. Qword
		// prints signed in decimal but as two's complement in hex.
		assertEquals("255", calc(CalculatorMode.Byte, 10, "-1"));
		assertEquals("0", calc(CalculatorMode.Word, 10, "65535+1"));
		assertEquals("4294967295", calc(CalculatorMode.Dword, 10, "-1"));
		assertEquals("-1", calc(CalculatorMode.Qword, 10, "-1"));
		assertEquals("ffffffffffffffff", calc(CalculatorMode.Qword, 16, "-1"));
		assertEquals("-1", calc(CalculatorMode.None, 16, "-1"));
	}

	@Test
	public void rotationsFollowTheModeWidth() throws Exception {
		// rol and ror are prefix operators that rotate by one bit within the width: Byte ror 0x01
		// gives 0x80, and rol 0x81 gives 0x03.
		assertEquals("80", calc(CalculatorMode.Byte, 16, "ror1"));
		assertEquals("3", calc(CalculatorMode.Byte, 16, "rol81"));
		assertEquals("8000", calc(CalculatorMode.Word, 16, "ror1"));
		assertEquals("1", calc(CalculatorMode.Word, 16, "rol8000"));
		assertEquals("80000000", calc(CalculatorMode.Dword, 16, "ror1"));
		assertEquals("1", calc(CalculatorMode.Dword, 16, "rol80000000"));
		// A negative operand is masked first: -2 in Byte is 0xfe, which rotates right to 0x7f.
		assertEquals("7f", calc(CalculatorMode.Byte, 16, "ror-2"));
		assertEquals("7fff", calc(CalculatorMode.Word, 16, "ror-2"));
		assertEquals("7fffffff", calc(CalculatorMode.Dword, 16, "ror-2"));
		assertEquals("fffffffd", calc(CalculatorMode.Dword, 16, "rol-2"));
		assertEquals("8000000000000000", calc(CalculatorMode.Qword, 16, "ror1"));
		assertEquals("1", calc(CalculatorMode.Qword, 16, "rol8000000000000000"));
	}

	@Test
	public void toBaseWritesEachBase() {
		BigInteger ten = BigInteger.TEN;
		assertEquals("1010", calculator.toBase(ten, 2, CalculatorMode.Byte));
		assertEquals("12", calculator.toBase(ten, 8, CalculatorMode.Word));
		assertEquals("10", calculator.toBase(ten, 10, CalculatorMode.Dword));
		assertEquals("a", calculator.toBase(ten, 16, CalculatorMode.Qword));
	}

	@Test
	public void convertExpressionRewritesEachNumber() throws Exception {
		// Only the numbers are rewritten: -1 becomes a single Word value, ffff, while operators
		// and parentheses stay as they are.
		assertEquals("ffff+2", calculator.convertExpression("-1+2", 10, 16, CalculatorMode.Word));
		assertEquals("11*(101)", calculator.convertExpression("3*(5)", 10, 2, CalculatorMode.Qword));
		assertEquals("(101)-11", calculator.convertExpression("(5)-3", 10, 2, CalculatorMode.Qword));
	}
}
