/*
 * Wraps android.util.Log at info, error and warn levels. Each method checks the shared LOG flag on
 * every call, so changing the flag takes effect at once for all callers.
 */
package com.ralbenia.playdata.common;

/**
 * SDK 日志输出，只在 LOG 为 true 时（AllyesAgent.setDebugMode）写到 android.util.Log。
 */
public class Log {

	public static boolean LOG = false;

	public static void info(String tag, String msg) {
		if (LOG) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (LOG) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Exception e) {
		if (LOG) {
			android.util.Log.e(tag, msg, e);
		}
	}

	public static void warn(String tag, String msg, Exception e) {
		if (LOG) {
			android.util.Log.w(tag, msg, e);
		}
	}

}
