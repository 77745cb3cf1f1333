/*
 * Replaces decimal and hexadecimal numeric character references in a string with the characters
 * they encode, and leaves named entities as they are.
 */
package com.pritalix.laosiji.common;

import org.apache.commons.text.translate.NumericEntityUnescaper;

/**
 * 数字字符引用（NCR，如&#20013; &#x4E2D;）转为汉字
 */
public class NCRUtils {

	public static String mumChangeNCR2GB(String str) {
		return new NumericEntityUnescaper().translate(str);
	}
}
