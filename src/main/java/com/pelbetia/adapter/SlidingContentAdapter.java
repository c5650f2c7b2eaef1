package com.pelbetia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbetia.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zjtr.client.android.R;

/**
 * Banner pages: an endless run of pages that cycles over the given views; page p shows
 * views[p % views.size()] with the image urls[p % urls.size()].
 */
public class SlidingContentAdapter extends PagerAdapter {
	private List<View> views;
	private List<String> urls;
	private Map<View, Integer> pages = new HashMap<View, Integer>();

	public SlidingContentAdapter(List<View> views, List<String> urls, String unused) {
		this.views = views;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		// A view serves many pages, so it may still sit in the pager for another one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (view instanceof ImageView && !urls.isEmpty()) {
			ImageLoaderUtils.displayImage(urls.get(position % urls.size()), (ImageView) view, R.drawable.pic_nomal);
		}
		container.addView(view);
		pages.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view may already serve another page, handed out after this one.
		if (Integer.valueOf(position).equals(pages.get(object))) {
			container.removeView((View) object);
		}
	}
}
