package com.evvolia.util;

import java.util.Locale;

public class StringUtil {

	/** 12500 -> "12,500" */
	public static String setThousandUnit(int value) {
		return String.format(Locale.US, "%,d", value);
	}

	/** digits are grouped by thousands, anything else is returned as is */
	public static String setThousandUnit(String value) {
		try {
			return String.format(Locale.US, "%,d", Long.parseLong(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** 0 when not a number */
	public static int getIntValue(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}
}
