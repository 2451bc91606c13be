/*
 * Checks real names. The 2-to-20 length bound counts the · separators too, and a name may not
 * start or end with one.
 */
package com.weldator.game.common.util;

import java.util.regex.Pattern;

public class RegexUtils {

	/** A real name: 2 to 20 Chinese characters, parts of a transliterated name joined by "·". */
	private static final Pattern NAME = Pattern.compile("[\u4e00-\u9fa5]+(·[\u4e00-\u9fa5]+)*");

	public static boolean isName(String name) {
		return name != null && name.length() >= 2 && name.length() <= 20 && NAME.matcher(name).matches();
	}
}
