/*
 * Binds doctor entries to rows of the expert item layout for a collection list, one row per
 * AskDoctorExpertInfo. An optional second list of CollretListInfo, set through setCollectData, is
 * read at the same position to show when each entry was collected, and rows without a matching
 * entry hide that time. Row count comes from doctorList only, so the two lists are paired by
 * index.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.CollretListInfo;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.TimeUtils;

import java.util.List;

import zjtr.client.android.R;

public class CollectAdapter extends BaseAdapter{

	/**
	 * Drives the row count and is fixed at construction.
	 */
	private List<AskDoctorExpertInfo> doctorList;
	/**
	 * May be null or shorter than doctorList; getView checks both cases.
	 */
	private List<CollretListInfo> collretList;
	private Context context;

	public CollectAdapter(List<AskDoctorExpertInfo> doctorList, Context context) {
		super();
		this.doctorList = doctorList;
		this.context = context;
	}
	
	/**
	 * Stores the list without calling notifyDataSetChanged, so rows already drawn keep their old
	 * time until they are bound again.
	 */
	public void setCollectData(List<CollretListInfo> collrets){
		this.collretList = collrets;
	}

	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskDoctorExpertInfo doctorExpertInfo = doctorList.get(position);
		Holder holder = null;
		// Views are recycled through the Holder tag, so every visibility below is written on each
		// bind to clear whatever a previous row left.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_ask_expert_item, parent,false);
			holder=new Holder();
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_online=(TextView) convertView.findViewById(R.id.tv_online);
			holder.tv_hospital=(TextView) convertView.findViewById(R.id.tv_hospital);
			holder.tv_doctorType=(TextView) convertView.findViewById(R.id.tv_doctorType);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_buy=(TextView) convertView.findViewById(R.id.tv_buy);
			holder.rg_bar=(RatingBar) convertView.findViewById(R.id.rg_bar);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_time2=(TextView) convertView.findViewById(R.id.tv_time2);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// tv_time2 is not used here and is hidden on every bind.
		holder.tv_time2.setVisibility(View.GONE);
		
		 ImageLoaderUtils.displayImage("http://images.example/"+doctorExpertInfo.uuid+"?"+doctorExpertInfo.updatetime,
				holder.iv_image,R.drawable.pic_nomal);
		holder.tv_name.setText(doctorExpertInfo.name);
		
		holder.tv_hospital.setText(doctorExpertInfo.orgnization);
		// An empty title hides the type label; otherwise it is made visible again, because the
		// view may come from a row that hid it.
		if (TextUtils.isEmpty(doctorExpertInfo.title)) {
			holder.tv_doctorType.setVisibility(View.GONE);
		}else{
			holder.tv_doctorType.setVisibility(View.VISIBLE);
			holder.tv_doctorType.setText(doctorExpertInfo.title);
		}
		holder.tv_price.setText("￥"+doctorExpertInfo.price);
		holder.tv_buy.setText(doctorExpertInfo.bought+"人购买");
		// Rating is rate divided by rated, e.g. rate "45" and rated "10" give 4.5; it stays 0 when
		// either is empty or rated is "0", which avoids dividing by zero.
		float rated=0;
		if (!TextUtils.isEmpty(doctorExpertInfo.rated)&&!TextUtils.isEmpty(doctorExpertInfo.rate)&&(Integer.parseInt(doctorExpertInfo.rated))!=0) {
			rated=(Integer.parseInt(doctorExpertInfo.rate))/Float.parseFloat(doctorExpertInfo.rated);
		}
		holder.rg_bar.setRating(rated);
		// Disabled so the bar only displays the score.
		holder.rg_bar.setEnabled(false);
		holder.tv_content.setText(doctorExpertInfo.skill);
		// The collect time comes from the same index as the doctor; createtime is passed as text
		// to TimeUtils.millisToDate.
		if (collretList!=null) {
			if (collretList.size()>position) {
				CollretListInfo collretListInfo=collretList.get(position);
				holder.tv_time.setText(TimeUtils.millisToDate(collretListInfo.createtime+""));
				holder.tv_time.setVisibility(View.VISIBLE);
			}else{
				holder.tv_time.setVisibility(View.GONE);
			}
		}else{
			holder.tv_time.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class Holder {
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_online;
		public TextView tv_hospital;
		public TextView tv_doctorType;
		public TextView tv_price;
		public TextView tv_buy;
		public RatingBar rg_bar;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_time2;
	}
}
