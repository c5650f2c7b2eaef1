/*
 * Shows one membership package, received as the serialized "info" extra, and lets the user phone
 * the service. onCreate stores the extra and then runs initView, which sets the title from the
 * card type and has addChildView inflate one detail block. The call button leads to a list dialog
 * when the phone field holds several "/"-separated numbers, and to a yes/no dialog when it holds
 * one. Either path ends in an ACTION_CALL intent. onResume and onPause pair the analytics page
 * start and end calls.
 */
package com.pelbetia.vipprivilege;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.CurstomAlertDiaLog;

import zjtr.client.android.R;

/**
 * 会员套餐详情
 */
public class VipPackageDetailActivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Assigned once in onCreate before initView runs; initView, addChildView and the call button
	 * handler all read it.
	 */
	private MealorderInfo info;
	/***控件***/
	// 返回
	private ImageView iv_back;
	// 标题
	private TextView tv_title;
	/* 弹窗 */
	private CurstomAlertDiaLog dialog;
	/**
	 * Reassigned each time showNumberSelectDialog builds a new dialog.
	 */
	private LinearLayout ll_phone;
	private TextView bt_cancel;
	/* 数据容器 */
	private LinearLayout ll_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_package_detail);
		// The cast expects the extra to be a MealorderInfo, which is what VipPrivilegeActivity
		// puts under "info".
		info = (MealorderInfo) getIntent().getSerializableExtra("info");
		initView();
	}
	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button is made visible only when the base class's activityCount is 3 or more,
		// or exactly -1; otherwise it keeps the visibility set in the layout.
		if(activityCount >= 3 || activityCount == -1)
		{
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		// Only three ctype values set a title; an empty or different ctype leaves the layout's
		// title text.
		if(!TextUtils.isEmpty(info.ctype) && info.ctype.equals("platinum-card")){
			tv_title.setText("铂金卡详情");
		}else if(!TextUtils.isEmpty(info.ctype) && info.ctype.equals("diamond-card")){
			tv_title.setText("钻石卡详情");
		}else if(!TextUtils.isEmpty(info.ctype) && info.ctype.equals("maxtor-card")){
			tv_title.setText("金钻卡详情");
		}
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		if(info != null){
			addChildView();
		}
	}
	private void addChildView() {
		// Inflated without a parent, so it shows nothing until it is added to ll_content at the
		// end of this method.
		View view = LayoutInflater.from(mContext).inflate(R.layout.vip_package_detail, null);
		TextView tv_package_name = (TextView) view.findViewById(R.id.tv_package_name); // 套餐名
		TextView tv_package_content = (TextView) view.findViewById(R.id.tv_package_content); // 套餐内容
		TextView tv_package_gname = (TextView) view.findViewById(R.id.tv_packagegname); // 服务医馆
		TextView tv_package_address = (TextView) view.findViewById(R.id.tv_package_address); // 套餐地址
		Button btn_call = (Button) view.findViewById(R.id.btn_call); // 套餐电话
		btn_call.setOnClickListener(this);
		
		tv_package_name.setText(info.name);
		StringBuilder sbBuilder = new StringBuilder();
		// Each item becomes "desc/(还剩num次)", with a newline only between entries. For example,
		// items A(3) and B(1) give "A/(还剩3次)\nB/(还剩1次)". An empty list leaves the text empty.
		for (int i = 0; i < info.items.size(); i++) {
			sbBuilder.append(info.items.get(i).desc);
			sbBuilder.append("/(还剩"+info.items.get(i).num+"次)");
			if(i < info.items.size()- 1){
				sbBuilder.append("\n");
			}
		}
		tv_package_content.setText(sbBuilder.toString());
		tv_package_gname.setText("服务医馆:"+info.gname);
		tv_package_address.setText("地址:"+info.addr);
		ll_content.addView(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(VipPackageDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(VipPackageDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// "123/456" opens the selection dialog with two numbers, "123" opens the confirm dialog,
		// and an empty phone shows a toast.
		case R.id.btn_call:
			if(!TextUtils.isEmpty(info.phone) && info.phone.contains("/")){
				// String.split drops trailing empty strings, so "123/" yields only "123".
				String[] strs = info.phone.split("/");
				showNumberSelectDialog(strs);
			}else{
				if(!TextUtils.isEmpty(info.phone)){
					showCallDialog(info.phone);
				}else{
					ToastUtil.show(mContext, "暂无电话", true);
				}
			}
		default:
			break;
		}
	}
	private void showCallDialog(final String number) {
		// Kept in a field so that both button listeners can dismiss this instance.
		dialog = new CurstomAlertDiaLog(mContext, R.style.MyDialog, "是否拨打电话？",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// ACTION_CALL dials straight away instead of opening the dialer, which
						// needs the platform's CALL_PHONE permission.
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ number));
						startActivity(intent);
					}
				}, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	private void showNumberSelectDialog(final String[] numbers) {
		// This local dialog shadows the field of the same name; the row and cancel listeners close
		// this one.
		final Dialog dialog = new Dialog(mContext,
				R.style.MyDialog);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_number_select, null);
		bt_cancel = (TextView) view.findViewById(R.id.tv_cancle);
		
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		for (int i = 0; i < numbers.length; i++) {
			View childView = getLayoutInflater().inflate(R.layout.textview_layout, null);
			TextView textView =  (TextView) childView.findViewById(R.id.tv_phone);
			textView.setText(numbers[i]);
			// A final copy of the loop index, so each row's listener dials its own number.
			final int temp = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(
							Intent.ACTION_CALL, Uri.parse("tel:"
									+ numbers[temp]));
					startActivity(intent);
				}
			});
			
			ll_phone.addView(childView);
		}
		

		dialog.setContentView(view);
		// Outside taps don't close the dialog; only cancel or picking a number does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
