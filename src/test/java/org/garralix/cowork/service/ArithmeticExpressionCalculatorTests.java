/*
 * JUnit 3 tests for ArithmeticExpressionCalculator; the inner classes group the input cases and
 * call one shared calculator. evaluate should give 3 for a single number and 2 for (1+2*3-1)/3,
 * following normal precedence: 2*3=6, then 1+6-1=6, then 6/3=2. isArithmeticExpression should
 * accept numbers, a number in brackets and that full expression. It should reject lone symbols, a
 * leading or trailing dot, an equals sign, letters and control characters.
 */
package org.garralix.cowork.service;

import junit.framework.TestCase;

import org.garralix.cowork.service.impl.ArithmeticExpressionCalculator;

public class ArithmeticExpressionCalculatorTests extends TestCase {

	private ArithmeticExpressionCalculator aec = new ArithmeticExpressionCalculator();

	private class TestEvaluate {
		public double case1() {
			return aec.evaluate("3");
		}

		public double case2() {
			return aec.evaluate("3");
		}

		public double case3() {
			return aec.evaluate("(1+2*3-1)/3");
		}
	}

	public void testEvaluate() {
		TestEvaluate t = new TestEvaluate();
		assertEquals(Double.valueOf(3d), Double.valueOf(t.case1()));
		assertEquals(Double.valueOf(3d), Double.valueOf(t.case2()));
		assertEquals(Double.valueOf(2d), Double.valueOf(t.case3()));
	}

	private class TestIsArithmeticExpression {
		public boolean case1() {
			return aec.isArithmeticExpression(".");
		}

		public boolean case2() {
			// This yields false only if every bracket and operator on its own is rejected.
			boolean bl = aec.isArithmeticExpression("(")||aec.isArithmeticExpression("}")||
					aec.isArithmeticExpression("=") || aec.isArithmeticExpression("+")||
					aec.isArithmeticExpression("-")||aec.isArithmeticExpression("*")
					||aec.isArithmeticExpression("/");
			return bl;
		}

		public boolean case3() {
			return aec.isArithmeticExpression(".3+5");
		}

		public boolean case4() {
			return aec.isArithmeticExpression("3.");
		}

		public boolean case5() {
			return aec.isArithmeticExpression("3");
		}

		public boolean case6() {
			return aec.isArithmeticExpression("(3)");
		}

		public boolean case7() {
			return aec.isArithmeticExpression("(1+2*3-1)/3");
		}

		public boolean case8() {
			return aec.isArithmeticExpression("1=3+1");
		}

		public boolean case9() {
			return aec.isArithmeticExpression("a+3");
		}

		public boolean case10() {
			// Casting 3 to char appends an unprintable control character, which must make the
			// input invalid.
			return aec.isArithmeticExpression("10"+(char)3);
		}

		public boolean case11() {
			// A number ending in a dot must be rejected even inside a longer expression.
			return aec.isArithmeticExpression("10+3.-2");
		}
	}

	public void testIsArithmeticExpression() {
		TestIsArithmeticExpression t = new TestIsArithmeticExpression();
		assertEquals(false, t.case1());
		assertEquals(false, t.case2());
		assertEquals(false, t.case3());
		assertEquals(false, t.case4());
		assertEquals(true, t.case5());
		assertEquals(true, t.case6());
		assertEquals(true, t.case7());
		assertEquals(false, t.case8());
		assertEquals(false, t.case9());
		assertEquals(false, t.case10());
		assertEquals(false, t.case11());
	}
}
