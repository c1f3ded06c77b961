/*
 * A recursive-descent Parser walks the string once, with one method per grammar rule, all sharing
 * the position pos. The loops in expression and term fold operators left to right, so 8-3-2 is
 * (8-3)-2 = 3. isArithmeticExpression reports whether evaluate throws IllegalArgumentException.
 */
package org.garralix.cowork.service.impl;

import org.garralix.cowork.service.ArithmeticExpressionService;
import org.springframework.stereotype.Service;

/**
 * Evaluates expressions of numbers, + - * / and brackets, with * and / binding tighter than + and
 * -. A number is digits with an optional fraction part, such as 3 or 12.5, never 3. or .5.
 * 
 * <pre>
 * expression := term (('+' | '-') term)*
 * term       := factor (('*' | '/') factor)*
 * factor     := number | '(' expression ')'
 * </pre>
 */
@Service("arithmeticExpressionService")
public class ArithmeticExpressionCalculator implements ArithmeticExpressionService {

	@Override
	public Double evaluate(String expression) {
		Parser p = new Parser(expression);
		double value = p.expression();
		// Without this check "2 3" would return 2, because expression stops at the first token it
		// cannot use.
		if (!p.atEnd()) {
			throw new IllegalArgumentException("not an arithmetic expression: " + expression);
		}
		return value;
	}

	@Override
	public boolean isArithmeticExpression(String expression) {
		// A null would throw NullPointerException from s.length(), which the catch below does not
		// take.
		if (expression == null) {
			return false;
		}
		try {
			evaluate(expression);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static class Parser {
		private final String s;
		private int pos = 0;

		Parser(String s) {
			this.s = s;
		}

		boolean atEnd() {
			skipSpaces();
			return pos == s.length();
		}

		double expression() {
			double value = term();
			while (peek('+') || peek('-')) {
				// peek has already skipped spaces, so pos is at the operator.
				char op = s.charAt(pos++);
				double right = term();
				value = op == '+' ? value + right : value - right;
			}
			return value;
		}

		double term() {
			double value = factor();
			while (peek('*') || peek('/')) {
				char op = s.charAt(pos++);
				double right = factor();
				// Double division never throws, so "1/0" evaluates to Infinity.
				value = op == '*' ? value * right : value / right;
			}
			return value;
		}

		double factor() {
			if (peek('(')) {
				pos++;
				double value = expression();
				// A missing closing bracket fails, so "(1+2" is rejected.
				if (!peek(')')) {
					throw error();
				}
				pos++;
				return value;
			}
			return number();
		}

		double number() {
			// There is no unary minus: in "-3" the digits call meets '-' and throws.
			skipSpaces();
			int start = pos;
			digits();
			// A dot must be followed by digits, so "3." fails in the second digits call.
			if (pos < s.length() && s.charAt(pos) == '.') {
				pos++;
				digits();
			}
			return Double.parseDouble(s.substring(start, pos));
		}

		private void digits() {
			int start = pos;
			while (pos < s.length() && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
				pos++;
			}
			if (pos == start) {
				throw error();
			}
		}

		private boolean peek(char c) {
			skipSpaces();
			return pos < s.length() && s.charAt(pos) == c;
		}

		private void skipSpaces() {
			// Only the space character is skipped; a tab stays in place and fails the parse.
			while (pos < s.length() && s.charAt(pos) == ' ') {
				pos++;
			}
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("not an arithmetic expression at " + pos + ": " + s);
		}
	}
}
