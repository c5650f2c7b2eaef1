/*
 * Fills a list with popular group-buy goods; each row shows the description and the product amount
 * formatted as a yuan price.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetia.info.VipGroupgoodInfo;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

/**
 * 热门列表 adapter
 */
public class HotspotAdapter extends BaseAdapter {
	private Context context;
	private List<VipGroupgoodInfo> list;

	public HotspotAdapter(Context context, List<VipGroupgoodInfo> list) {
		this.context = context;
		// The list is used as given and must not be null, since getCount reads its size.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotspot_item, parent, false);
		}
		VipGroupgoodInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(info.desc);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + new DecimalFormat("#.##").format(info.product.amount / 100d));
		return convertView;
	}
}
