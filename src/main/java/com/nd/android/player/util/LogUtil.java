/*
 * Thin wrapper over android.util.Log where d and i are switched off by the static debugEnable
 * flag, while w and e always log.
 */
package com.nd.android.player.util;

import android.util.Log;

/**
 * 日志输出，debugEnable为false时不输出d/i级别的日志
 */
public class LogUtil {

	public static boolean debugEnable = true;

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Log.
		if (debugEnable) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (debugEnable) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
