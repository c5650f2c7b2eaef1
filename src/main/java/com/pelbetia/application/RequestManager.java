/*
 * Holds the single static Volley queue that every screen's requests go to. init must run first, as
 * MyApplication does, or addRequest fails on a null queue.
 */
package com.pelbetia.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pelbetia.manager.SPManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Volley 请求队列。设置项 server（如 http://127.0.0.1:8123）不为空时，替换每个请求地址的协议和主机。
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		final SharedPreferences prefrences = context.getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE);
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {

			@Override
			public String rewriteUrl(String originalUrl) {
				// Read on every request, so a changed setting applies to the next request without
				// a restart.
				String server = prefrences.getString("server", "");
				if (TextUtils.isEmpty(server)) {
					return originalUrl;
				}
				try {
					// getFile keeps the path and query, so only the scheme, host and port change;
					// server is prepended as is, so it should not end in a slash.
					return server + new URL(originalUrl).getFile();
				} catch (MalformedURLException e) {
					return originalUrl;
				}
			}
		}));
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void addRequest(Request<?> request) {
		addRequest(request, null);
	}
}
