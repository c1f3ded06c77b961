package org.garralix.core.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Puts values[0] in the %1 slots, values[1] in the %2 slots and so on. Higher slots go first,
	 * so %1 does not eat the start of %10.
	 */
	public static String getReplaceString(String template, String[] values) {
		String s = template;
		for (int i = values.length; i >= 1; i--) {
			s = s.replace("%" + i, String.valueOf(values[i - 1]));
		}
		return s;
	}

	public static String formatCurrency(String amount, Locale locale) {
		return formatCurrency(Double.valueOf(amount), locale);
	}

	public static String formatCurrency(Double amount, Locale locale) {
		return NumberFormat.getCurrencyInstance(locale).format(amount);
	}
}
