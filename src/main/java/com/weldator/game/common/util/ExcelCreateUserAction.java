/*
 * Validates resident ID numbers step by step and stops at the first failed check. A failure
 * returns a reason message; when every check passes the input itself comes back, so a result equal
 * to the input means the number is valid.
 */
package com.weldator.game.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExcelCreateUserAction {

	/** Province codes, the first two digits. */
	private static final List<String> AREAS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/**
	 * Weights for the first 17 digits; the weighted sum modulo 11 indexes CHECK_CODES.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/**
	 * Indexed by sum % 11: remainder 0 gives '1', 2 gives 'X' and 10 gives '2'.
	 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Checks a resident ID number of 15 or 18 characters: digits, province, birth date and, for 18,
	 * the check character. Returns the number itself when it is valid, else the reason.
	 */
	public static String IDCardValidate(String IDStr) throws java.text.ParseException {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// With 18 characters the last may be X, so only the first 17 must be digits.
		String digits = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr;
		if (!digits.matches("[0-9]+")) {
			return "身份证号码除最后一位外都应为数字";
		}
		if (!AREAS.contains(digits.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		// A 15-digit number has a six-digit birth date with no century, so 850312 becomes
		// 19850312.
		String birthday = IDStr.length() == 18 ? digits.substring(6, 14) : "19" + digits.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19850230 instead of rolling them
		// over, and the ParsePosition overload returns null rather than throwing.
		format.setLenient(false);
		Date date = format.parse(birthday, new ParsePosition(0));
		// This is a string comparison: 18991231 sorts below 1900 and is rejected.
		if (date == null || date.after(new Date()) || birthday.compareTo("1900") < 0) {
			return "身份证生日无效";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			// Upper-casing lets a lowercase x match.
			if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证校验码错误";
			}
		}
		return IDStr;
	}
}
