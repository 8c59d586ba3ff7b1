/*
 * Thin wrappers over android.util.Log for four levels. Each passes msg through String.valueOf, so
 * a null message is logged as the text "null" rather than passed to Log as null.
 */
package kr.co.d2.dominoskitchen.util;

import android.util.Log;

/**
 * 로그 출력 (android.util.Log 래퍼)
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
