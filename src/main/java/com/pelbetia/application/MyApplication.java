/*
 * Runs at process start, creating the shared request queue and the image loader before any screen
 * can send requests or load images.
 */
package com.pelbetia.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化网络请求队列和图片加载器
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
