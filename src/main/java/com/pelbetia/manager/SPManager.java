/*
 * Preference helpers that share one file name; every write commits synchronously.
 */
package com.pelbetia.manager;

import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPManager {
	public static final String sp_name = "zjtr_client";

	/** 清除登录信息（login_ 开头的项） */
	public static void clearLoginInfo(SharedPreferences sp) {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : sp.getAll().keySet()) {
			// This matches login_uuid, login_vip and login_status, so after clearing,
			// BaseActivity.isStartLogin reports the user as not logged in.
			if (key.startsWith("login_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public static void putBoolean(SharedPreferences sp, String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static void putString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
