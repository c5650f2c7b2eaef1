/*
 * Collects a doctor's sign-up form, validates it locally and posts it to the server. The apply
 * button runs shouldContinu; only if every field passes does users_add_stardoctor show a progress
 * dialog and send the fields with a Message. The reply comes back to handler, which routes the
 * parsed result through onHandleErrorMessage and reports success, a repeat sign-up or a failure.
 * Analytics page tracking is started and stopped in onResume and onPause.
 */
package com.pelbetia.activity2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import zjtr.client.android.R;

public class DoctorApplyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_back;

	private EditText et_doc_name, et_doc_phonenum, et_doc_email,
			et_hospital_name, et_doc_zhicheng, et_doc_department, et_doc_area;
	private RadioButton rb_man;
	private Button bt_apply;
	
	/**
	 * Message code that ties the sign-up request to its branch in handler.
	 */
	private final int users_add_stardoctor = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_apply);
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home shortcut is shown only when activityCount is at least 3 or exactly -1. Tapping
        // it returns to the main screen through screenManager.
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
		tv_title.setText("明星医生报名");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		et_doc_name = (EditText) findViewById(R.id.et_doc_name);
		et_doc_phonenum = (EditText) findViewById(R.id.et_doc_phonenum);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		et_doc_email = (EditText) findViewById(R.id.et_doc_email);
		et_hospital_name = (EditText) findViewById(R.id.et_hospital_name);
		et_doc_zhicheng = (EditText) findViewById(R.id.et_doc_zhicheng);
		et_doc_department = (EditText) findViewById(R.id.et_doc_department);
		et_doc_area = (EditText) findViewById(R.id.et_doc_area);
		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_apply:
			// If any check fails, shouldContinu has already shown a toast and nothing is sent.
			if (shouldContinu()) {
				users_add_stardoctor();
			}
			break;
		}
	}

	private void users_add_stardoctor() {
		// The progress dialog stays up until handler dismisses it when the reply arrives.
		showDialogFragment("");
		final Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_add_stardoctor;
		Map<String, String> map = new HashMap<>();
		map.put("name", et_doc_name.getText().toString());
		map.put("email", et_doc_email.getText().toString());
		map.put("title", et_doc_zhicheng.getText().toString());
		// Any state other than rb_man being checked, including no choice at all, sends "female".
		map.put("sex", rb_man.isChecked() ? "male" : "female");
		map.put("keshi", et_doc_department.getText().toString());
		map.put("mobile", et_doc_phonenum.getText().toString());
		map.put("area", et_doc_area.getText().toString());
		map.put("hospital", et_hospital_name.getText().toString());
		// uuid is appended to the path. The reply reaches handler through msgMessage, whose what
		// field selects the branch.
		requestData(Request.Method.POST,
				"http://203.0.113.10/users/add_stardoctor/" + uuid, map, msgMessage);
	}

	/**
	 * The checks run in a fixed order: phone, name, email, title, department, area, hospital. The
	 * first failing check shows its toast and skips the rest, so each tap produces at most one
	 * message. Returns true only when all of them pass.
	 */
	private boolean shouldContinu() {
		boolean status = false;
		if (!OthersUtils.isMobileNO(et_doc_phonenum.getText().toString())) {
			ToastUtil.show(mContext, "手机号码格式不正确", true);
		} else if (TextUtils.isEmpty(et_doc_name.getText().toString())) {
			ToastUtil.show(mContext, "请填写姓名", true);
		} else if (!OthersUtils.checkEmail(et_doc_email.getText().toString())) {
			ToastUtil.show(mContext, "请填写正确的邮箱", true);
		} else if (TextUtils.isEmpty(et_doc_zhicheng.getText().toString())) {
			ToastUtil.show(mContext, "请填写医生职称", true);
		} else if (TextUtils.isEmpty(et_doc_department.getText().toString())) {
			ToastUtil.show(mContext, "请填写科室", true);
		} else if (TextUtils.isEmpty(et_doc_area.getText().toString())) {
			ToastUtil.show(mContext, "请填写所在地区", true);
		} else if (TextUtils.isEmpty(et_hospital_name.getText().toString())) {
			ToastUtil.show(mContext, "请填写所在医院", true);
		} else {
			status = true;
		}
		return status;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives once the activity is finishing is dropped, so neither the
			// dialog nor any toast is touched.
			if (!isFinishing()) {
				dismissDialogFragment();
				String message = msg.obj.toString();
				LogUtils.log("apply报名++", message);
				switch (msg.what) {
				case users_add_stardoctor:
					// If isTrueOrFalse yields an ErrorInfo, it becomes null here and a failure
					// toast has already been shown. Otherwise a Boolean is expected: true shows
					// success and closes the screen, and false means the user has already signed
					// up.
					Object result = onHandleErrorMessage(ParserManager
							.isTrueOrFalse(message));
					if(result != null){
						if((Boolean)result){
							ToastUtil.show(mContext, "报名成功", true);
							finish();
						}else {
							ToastUtil.show(mContext, "您已参与过此活动", true);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	@Override
	public Object onHandleErrorMessage(Object object) {
		if(object != null){
			if(object instanceof ErrorInfo){
				ToastUtil.show(mContext, "报名失败", true);
				object = null;
			}
		}
		return object;
	};
	
	/**
	 * Starts analytics page tracking, keyed by the class's simple name, and is paired with the end
	 * call in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(DoctorApplyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DoctorApplyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
	}
}
