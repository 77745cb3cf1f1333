/*
 * Percent-encodes a string one char at a time. ASCII letters, digits and the listed symbols are
 * copied as they are; every other char is written as a two- or four-digit hex escape.
 */
package com.pritalix.laosiji.common;

/**
 * 与JavaScript的escape()相同的编码
 */
public class EscapeUnescape {

	private static final String UNRESERVED = "@*_+-./";

	// 字母、数字和@*_+-./不变，其余字符<256为%XX，否则为%uXXXX
	public static String escape(String src) {
		// Six chars (%uXXXX) is the longest output for one input char, so the buffer never has to
		// grow.
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters
			// such as CJK, which must still be escaped. Examples: a space becomes %20, é becomes
			// %E9 and U+4E2D becomes %u4E2D.
			if ((c < 128 && Character.isLetterOrDigit(c)) || UNRESERVED.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
