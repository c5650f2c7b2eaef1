package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service the screens report to. That service is not part of this
 * build, so every call here does nothing.
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
