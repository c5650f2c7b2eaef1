/*
 * Writes debug-level log lines only when the app's BuildConfig.DEBUG is true, so release builds
 * log nothing.
 */
package com.pelbetia.utils;

import android.util.Log;

import zjtr.client.android.BuildConfig;

public class LogUtils {
	public static void log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
