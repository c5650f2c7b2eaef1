/*
 * A health-record menu in which four rows each open their own activity and the back arrow closes
 * the screen. onCreate sets up the title bar and the optional home shortcut, and registers this
 * activity as the rows' click listener. onClick dispatches on the view id.
 */
package com.pelbetia.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

public class DoctorHealthRecordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_xinxi,rl_bianshi, rl_baogao, rl_jilu;
	private ImageView iv_back;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_health_record);
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home shortcut is shown only when activityCount is at least 3 or exactly -1, and
        // tapping it returns to the main screen through screenManager.
        if(activityCount >= 3 || activityCount == -1){
            iv_home.setVisibility(View.VISIBLE);
        }
        iv_home.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("中医健康档案");
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rl_xinxi = (RelativeLayout) findViewById(R.id.rl_xinxi);
		rl_bianshi = (RelativeLayout) findViewById(R.id.rl_bianshi);
		rl_jilu = (RelativeLayout) findViewById(R.id.rl_jilu);
		rl_baogao = (RelativeLayout) findViewById(R.id.rl_baogao);
		rl_xinxi.setOnClickListener(this);
		rl_bianshi.setOnClickListener(this);
		rl_jilu.setOnClickListener(this);
		rl_baogao.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each row starts its activity on top of this one without finishing it, so pressing back
		// returns here. rl_xinxi opens HealthRecordPersonaldataActivity, rl_bianshi opens
		// HealthRecordSomaActivity, rl_baogao opens PathographyActivity and rl_jilu opens
		// HealthEvaluationActivity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_xinxi:
			Intent intent = new Intent(mContext, HealthRecordPersonaldataActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_bianshi:
			startActivity(new Intent(mContext, HealthRecordSomaActivity.class));
			break;
		case R.id.rl_baogao:
			startActivity(new Intent(mContext, PathographyActivity.class));
			break;
		case R.id.rl_jilu:
			startActivity(new Intent(mContext, HealthEvaluationActivity.class));
			break;

		default:
			break;
		}
	}

}
