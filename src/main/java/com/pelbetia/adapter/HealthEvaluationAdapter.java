/*
 * Fills a list with health evaluation records, one row per item showing its title and date. Data
 * arrives later through setData, which swaps in the whole list and refreshes the view.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetia.info.HealthEvaluationInfo;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 健康评估列表 adapter
 */
public class HealthEvaluationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the list shows zero rows until setData is called.
	 */
	private List<HealthEvaluationInfo> list = new ArrayList<HealthEvaluationInfo>();

	public HealthEvaluationAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HealthEvaluationInfo> list) {
		// The given list is kept rather than copied, so later changes to it show up on the next
		// refresh.
		this.list = list;
		notifyDataSetChanged();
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
			// A row view is inflated only when the ListView has none to recycle; a recycled row
			// has its text overwritten with this item's values.
			convertView = LayoutInflater.from(context).inflate(R.layout.health_evaluation_item, parent, false);
		}
		HealthEvaluationInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(info.date);
		return convertView;
	}
}
