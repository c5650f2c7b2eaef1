/*
 * Shows the outcome of a constitution assessment that the launching Intent hands over in four
 * extras: bool, value, flag and max. onCreate decides from bool and max whether to show the score.
 * When it does, max goes into the red round progress bar and the result text, and only the plan
 * button is offered. That button opens ConstitutionPlanActivity with flag and closes this screen.
 * Otherwise tv_message shows and the standard and restart buttons appear. onResume and onPause
 * open and close page timing with MobclickAgent.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.view.RoundProgressBar;

import zjtr.client.android.R;

/**
 * 评估结果
 */

public class ConstitutionMeasureResultActivity extends BaseActivity implements View.OnClickListener {
	private RoundProgressBar roundProgressBar1; // 圆形进度条
	private TextView tv_result,tv_message;
	private ImageView iv_back;
	private TextView tv_title;
	private Button bt_standard,bt_restart,bt_fangan;
	private String value;
	private int max,flag;
	private boolean bool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_plan_result);

		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// activityCount is inherited. The home icon is made visible only when it is at least 3 or
		// exactly -1; otherwise the layout's own visibility stands.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});

		bool=getIntent().getBooleanExtra("bool", false);
		value = getIntent().getStringExtra("value");
		flag= getIntent().getIntExtra("flag", 0);
		// A missing max extra becomes 0. When bool is false, that counts as a score below 30.
		max = getIntent().getIntExtra("max", 0);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("\u4f53\u8d28\u5224\u65ad");
		tv_title.setVisibility(View.VISIBLE);

		roundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		roundProgressBar1.setCricleProgressColor(Color.parseColor("#F80000"));

		tv_result = (TextView) findViewById(R.id.tv_result);
		// This plain text stays only when bool is false and max is below 30. In every other case
		// it is replaced below by the percentage form.
		tv_result.setText(value);
		
		tv_message=	(TextView) findViewById(R.id.tv_message);
		
		bt_standard= (Button) findViewById(R.id.bt_standard);
		bt_standard.setOnClickListener(this);
		
		bt_restart= (Button) findViewById(R.id.bt_restart);
		bt_restart.setOnClickListener(this);
		
		bt_fangan= (Button) findViewById(R.id.bt_fangan);
		bt_fangan.setOnClickListener(this);
		
		// With bool false and max 25, the message shows, the bar keeps its initial progress and
		// the text is just value. With max 30, the text becomes "30%", a newline, a fixed prefix
		// and then value, and the bar is set to 30.
		if(bool){
			tv_message.setVisibility(View.GONE);	
			tv_result.setText(max+"%\n"+"\u60a8\u57fa\u672c"+value);
			roundProgressBar1.setProgress(max);
		}else{
			if(max<30){
				tv_message.setVisibility(View.VISIBLE);
			}else{
				tv_message.setVisibility(View.GONE);	
				tv_result.setText(max+"%\n"+"\u60a8\u57fa\u672c"+value);
				roundProgressBar1.setProgress(max);
			}
		}
		
		// This repeats the test above, so the plan button appears exactly when the score is shown.
		if(bool||max>=30){
			bt_standard.setVisibility(View.GONE);
			bt_restart.setVisibility(View.GONE);
			bt_fangan.setVisibility(View.VISIBLE);
		}else{
			bt_standard.setVisibility(View.VISIBLE);
			bt_restart.setVisibility(View.VISIBLE);
			bt_fangan.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ConstitutionMeasureResultActivity.class.getSimpleName());
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ConstitutionMeasureResultActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_standard:
			Intent intent=new Intent();
			// This always sends flag 0, not the flag field, and leaves this screen on the stack.
			intent.putExtra("flag", 0);
			intent.setClass(this, ConstitutionMeasureActivity2.class);
			startActivity(intent);
			break;
		case R.id.bt_restart:
			// popActivity is called twice, each time on whatever ScreenManager reports as the
			// current activity at that moment.
			ScreenManager.getInstance().popActivity(ScreenManager.getInstance().currentActivity());
			ScreenManager.getInstance().popActivity(ScreenManager.getInstance().currentActivity());
			break;
		case R.id.bt_fangan:
			look();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Passes along the flag received from the Intent. finish() removes this screen, so going back
	 * from the plan does not return here.
	 */
	public void look(){
		Intent intent=new Intent();
		intent.putExtra("flag",flag);
		intent.setClass(this, ConstitutionPlanActivity.class);
		startActivity(intent);
		finish();
	}

}
