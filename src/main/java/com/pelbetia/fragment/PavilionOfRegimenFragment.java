/*
 * Fragment that builds a ListView from three parallel lists passed as serializable arguments:
 * titles, contents and pics. The size of titles sets the row count.
 */
package com.pelbetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import zjtr.client.android.R;

/**
 * 养生馆列表：每个标题一行，带图片、标题和内容
 */
public class PavilionOfRegimenFragment extends BaseFragment {
	private List<String> titles;
	private List<String> contents;
	private List<Integer> pics;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		titles = (List<String>) bundle.getSerializable("titles");
		contents = (List<String>) bundle.getSerializable("contents");
		pics = (List<Integer>) bundle.getSerializable("pics");
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new MyAdapter());
		return listView;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// contents must be at least as long as titles, or building a row past its end throws.
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pavilion_item, parent, false);
			}
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// pics may be shorter: with 3 titles and 2 pics, row 2 gets no image. Clearing the
			// image also stops a recycled row from keeping its old picture.
			if (position < pics.size()) {
				iv_pic.setImageResource(pics.get(position));
			} else {
				iv_pic.setImageDrawable(null);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(titles.get(position));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(contents.get(position));
			return convertView;
		}
	}
}
