/*
 * Pager adapter over a caller-owned list of fragments, so appending to that list and then calling
 * notifyDataSetChanged adds pages, as MyServiceCardActivity does.
 */
package com.pelbetia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list; with titles, page i is titled titles.get(i) (what a
 * TabPageIndicator shows).
 */
public class ListFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public ListFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		this(fm, fragments, null);
	}

	public ListFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are optional and may be fewer than the fragments; a missing one gives null. For
		// example, with 3 fragments and 2 titles, page 2 has no title.
		if (titles != null && position < titles.size()) {
			return titles.get(position);
		}
		return null;
	}
}
