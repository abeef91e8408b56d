package com.wellabex.carmarkets.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 文本工具。
 */
public class TextUtil {

	/**
	 * A download count for display: below 10000 as it is ("9999"), from 10000 on in 万 with at
	 * most one decimal ("12345" gives "1.2万", "20000" gives "2万"). Text that is not a whole
	 * number comes back unchanged.
	 */
	public static String parseDownCount(String count) {
		long n;
		try {
			n = Long.parseLong(count.trim());
		} catch (NumberFormatException e) {
			return count;
		}
		if (n < 10000) {
			return String.valueOf(n);
		}
		DecimalFormat df = new DecimalFormat("0.#");
		df.setRoundingMode(RoundingMode.DOWN);
		return df.format(n / 10000.0) + "万";
	}

	/** true for null or "". */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}
}
