/*
 * Binds moxibustion package items to list rows, each row showing the title, sketch, price, image,
 * organization and city of one GroupExpertInfo. The list is held by reference and replaced through
 * setData, which also triggers a redraw.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

/**
 * 艾灸 adapter
 */
public class AcupunctureAdapter extends BaseAdapter {
	private Context context;
	private List<GroupExpertInfo> list;

	public AcupunctureAdapter(Context context, List<GroupExpertInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing list and notifies the ListView so rows are rebuilt; passing the same
	 * instance still forces a refresh.
	 */
	public void setData(List<GroupExpertInfo> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and their child views are cached in a ViewHolder tag; recycled
		// rows reuse the holder instead of looking the views up again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.acupuncture_list_item, null);

			viewHolder.iv_acupuncture = (ImageView) convertView.findViewById(R.id.iv_acupuncture);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tv_sketch = (TextView) convertView.findViewById(R.id.tv_sketch);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupExpertInfo info = list.get(position);

		viewHolder.title.setText(info.moxgood.title);
		viewHolder.tv_sketch.setText(info.moxgood.sketch);
		// Price is held in hundredths: 2990 gives 29.9 and is shown as ￥29.9.
		float price = (float) (info.moxgood.price / 100.0);
		viewHolder.price.setText("￥" + new DecimalFormat("#.##").format(price));
		// The updatetime query part makes the image address differ after each update of the item;
		// pic_nomal is the placeholder image.
		ImageLoaderUtils.displayImage("http://images.example/" + info.uuid + "?" + info.updatetime, viewHolder.iv_acupuncture, ImageView.ScaleType.CENTER_INSIDE, R.drawable.pic_nomal);

		viewHolder.tv_group.setText(info.orgnization);
		viewHolder.tv_address.setText(info.city);

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_acupuncture;// 图片icon
		TextView title;// 艾灸标题
		TextView tv_sketch;// 艾灸内容
		TextView price;// 价位
		TextView tv_group;// 单位名称
		TextView tv_address;// 单位地址
	}
}
