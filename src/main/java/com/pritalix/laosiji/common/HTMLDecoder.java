/*
 * Turns HTML 4 named and numeric character entities in a string back into the characters they
 * stand for.
 */
package com.pritalix.laosiji.common;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTML实体解码（如&amp; &nbsp; &#20013;）
 */
public class HTMLDecoder {

	public static String decode(String str) {
		return StringEscapeUtils.unescapeHtml4(str);
	}
}
