/*
 * Loads a network image into an ImageView through the shared Universal Image Loader instance,
 * which must be initialised before use. The four-argument form sets the scale type and then
 * delegates to the three-argument form.
 */
package com.pelbetia.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载，defaultResId 为加载中和加载失败时显示的图片
 */
public class ImageLoaderUtils {

	public static void displayImage(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType, int defaultResId) {
		imageView.setScaleType(scaleType);
		displayImage(url, imageView, defaultResId);
	}
}
