/*
 * Checks resident ID numbers of 18 or 15 digits and reads the birth date and sex from them. Every
 * public method first goes through getBirth, which trims, upper-cases and checks the format, and
 * gets null for anything malformed. validateCard then checks that the date is real and, for 18
 * digits, the check character.
 */
package com.pritalix.laosiji.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码（18位或15位）校验及取出生日期、性别
 */
public class IdcardUtils {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODE = "10X98765432";

	// 出生日期yyyyMMdd，号码格式不对时为null
	private static String getBirth(String card) {
		if (card == null)
			return null;
		card = card.trim().toUpperCase();
		if (card.matches("\\d{17}[\\dX]"))
			return card.substring(6, 14);
		if (card.matches("\\d{15}"))
			return "19" + card.substring(6, 12);
		return null;
	}

	public static boolean validateCard(String card) {
		String birth = getBirth(card);
		if (birth == null)
			return false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling
			// them into March.
			format.setLenient(false);
			Date date = format.parse(birth);
			if (date.after(new Date()) || birth.compareTo("1900") < 0)
				return false;
		} catch (Exception e) {
			return false;
		}
		// getBirth normalised only its own copy, so the number is trimmed and upper-cased again
		// here, letting a trailing lower-case x match X.
		card = card.trim().toUpperCase();
		// A 15-digit number has no check character, so a real past date is enough.
		if (card.length() == 15)
			return true;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (card.charAt(i) - '0') * WEIGHT[i];
		// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
		// expected last character from CHECK_CODE; a remainder of 2, for example, expects X.
		return CHECK_CODE.charAt(sum % 11) == card.charAt(17);
	}

	// 出生日期，格式yyyy-MM-dd
	public static String getBirthByIdCard(String card) {
		String birth = getBirth(card);
		if (birth == null)
			return "";
		return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
	}

	// 性别：1-男，0-女（各页面以sex==0显示女），顺序码奇数为男；号码无效时-1
	public static int getGenderByIdCard(String card) {
		if (getBirth(card) == null)
			return -1;
		card = card.trim();
		// The sex digit is the last of the sequence code: index 16 in an 18-digit number, and
		// index 14, the final digit, in a 15-digit one.
		int code = card.charAt(card.length() == 18 ? 16 : 14) - '0';
		return code % 2;
	}
}
