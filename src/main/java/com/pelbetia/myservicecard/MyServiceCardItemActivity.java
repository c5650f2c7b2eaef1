/*
 * Shows the order JSON string from the "orderinfo" extra as a QR code 200 dp square, under a title
 * bar with back and home buttons.
 */
package com.pelbetia.myservicecard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.TextContentUtils;

import zjtr.client.android.R;

public class MyServiceCardItemActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back,qr_code;
	private TextView tv_title;
	private String orderinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_card_item);
		orderinfo=getIntent().getStringExtra("orderinfo");
		initView();
	}
	
	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button is made visible only when activityCount is at least 3 or equals -1;
		// otherwise it keeps its layout visibility.
		if (activityCount >= 3 ||activityCount==-1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的服务卡");
		qr_code=(ImageView) findViewById(R.id.qr_code);
		// A failure while building the code is caught and ignored, so the image view gets no code
		// bitmap.
		try {
			qr_code.setImageBitmap(OthersUtils.CreateTwoDCode(orderinfo, TextContentUtils.Dp2Px(mContext, 200), TextContentUtils.Dp2Px(mContext, 200)));
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session calls are paired in onResume and onPause, so each visit is reported
		// under this class's simple name.
		MobclickAgent.onPageStart(MyServiceCardItemActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MyServiceCardItemActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
}
