/*
 * Logs a user in with an account and a PBKDF2-derived token, then stores the session in shared
 * preferences. onResponse writes the session fields and broadcasts. If no local user record exists
 * for the returned uuid, getData fetches the profile, replaces the cached row and then finishes.
 * Otherwise the screen finishes at once. Both success paths start ChatService and, when flag is
 * "2", open SlideMenuActivity. onHandleErrorMessage serves both responses: it dismisses the
 * progress dialog, turns error codes into toasts and returns null for errors.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.application.ApiParams;
import com.pelbetia.application.RequestManager;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.LoginInfo;
import com.pelbetia.info.UserInfo;
import com.pelbetia.manager.SPManager;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.service.ChatService;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.PBKDF2Manager;
import com.pelbetia.utils.TimeUtils;
import com.pelbetia.utils.ToastUtil;

import java.util.Map;

import zjtr.client.android.R;

/** 登陆界面 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

	private EditText et_name, et_password;
	private Button bt_login, bt_right;
	private ImageView iv_back;
	private TextView tv_title, tv_psd;
	private SharedPreferences prefrences;
	/**
	 * The intent's "flag": "2" opens SlideMenuActivity with the "left" extra when leaving or after
	 * a successful login; "1" and other values only finish.
	 */
	private String flag;
	private String user, password;
	/**
	 * Passed through unchanged to RegisterActivity.
	 */
	private String fromWhere;//从哪个界面进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so that iv_home and initView can look up views from this
		// View before it becomes the content view.
		View view = getLayoutInflater().inflate(R.layout.activity_login, null);
		ImageView iv_home = (ImageView) view.findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		flag = getIntent().getStringExtra("flag");
		fromWhere = getIntent().getStringExtra("fromWhere");
		setContentView(view);
		initView(view);
		// Only onResponse reads prefrences, so it just has to be set before a login response
		// arrives.
		prefrences = getSharedPreferences(SPManager.sp_name, MODE_PRIVATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	public void initView(View view) {
		tv_psd = (TextView) view.findViewById(R.id.tv_psd);//忘记密码
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		bt_right = (Button) view.findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		tv_title.setText("用户登录");
		bt_right.setText("注册");
		et_name = (EditText) view.findViewById(R.id.et_phoneNumber);
		et_password = (EditText) view.findViewById(R.id.et_password);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		tv_psd.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every branch reaches finish(); "2" first opens SlideMenuActivity.
		if ("1".equalsIgnoreCase(flag)) {
			finish();
		} else if ("2".equalsIgnoreCase(flag)) {
			Intent intent = new Intent(mContext,SlideMenuActivity.class);
			intent.putExtra("left", "left");
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_back.getId()) {
			if ("1".equalsIgnoreCase(flag)) {
				finish();
			} else if ("2".equalsIgnoreCase(flag)) {
				Intent intent = new Intent(mContext,SlideMenuActivity.class);
				intent.putExtra("left", "left");
				startActivity(intent);
			}
			finish();
		} else if (v.getId() == bt_login.getId()) {
			login();
		} else if (v.getId() == bt_right.getId()) {
			Intent intent = new Intent(mContext, RegisterActivity.class);
			// Register is opened with tag 1 and the caller's fromWhere.
			intent.putExtra("tag", 1);
			intent.putExtra("fromWhere", fromWhere);//从什么界面点击注册进入
			startActivity(intent);
		}else if(v.getId() == tv_psd.getId()){
			Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
			startActivity(intent);
		}
	}

	public void login() {
		user = et_name.getText().toString();
		password = et_password.getText().toString();
		// Only an empty account is rejected; the password is not checked before sending.
		if (TextUtils.isEmpty(user)) {
			ToastUtil.show(this, "帐号不能为空", true);
		} else {
			showDialogFragment("");
			// The activity is both listeners, so replies go to onResponse and failures to
			// onErrorResponse.
			StringRequest sr = new StringRequest(Request.Method.POST, "http://203.0.113.1/login", this, this) {
				protected Map<String, String> getParams() throws AuthFailureError {
					// getParams runs when the request body is built and reads the user and
					// password fields at that time. The password goes through PBKDF2Manager.pbkdf2
					// with a fixed salt string and then PBKDF2Manager.encode, and only that result
					// is sent as "token".
					String pwd = PBKDF2Manager.encode("SHA1", PBKDF2Manager.pbkdf2(password, "saltforetcm", 100, 16));
					ApiParams params = new ApiParams().with("uid", user).with("token", pwd);
					return params;
				};
			};
			// Queued under the "login" tag.
			RequestManager.addRequest(sr, "login");
		}
	}
	
	@Override
	public Object onHandleErrorMessage(Object object) {
		dismissDialogFragment();
		if (object == null) {
			return null;
		}
		else if (object instanceof ErrorInfo) {
			ErrorInfo error = (ErrorInfo) object;
			if (error.code.equalsIgnoreCase("E0100008")){
				ToastUtil.show(mContext, "密码错误", true);
			}else if (error.code.equalsIgnoreCase("E0100003")) {
				ToastUtil.show(mContext, "账号不存在，请先注册", true);
			}else {
				ToastUtil.show(mContext, "获取数据错误", true);
			}
			return null;
		}
		return object;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dismissDialogFragment();
		ToastUtil.show(this, getResources().getString(R.string.network_error), true);
	}

	@Override
	public void onResponse(String response) {
		Object object = onHandleErrorMessage(ParserManager.loginParse(response));
		if (object != null) {
			LoginInfo loginInfo = (LoginInfo)object;
			// Old login keys are cleared before the new session is written, so values from the
			// previous account do not remain.
			SPManager.clearLoginInfo(prefrences);
			SPManager.putBoolean(prefrences, "login_status", true);
			SPManager.putString(prefrences, "login_sessionkey", loginInfo.sessionkey);
			SPManager.putString(prefrences, "login_time",TimeUtils.getDate());
			SPManager.putString(prefrences, "login_token",loginInfo.token);
			// Uses the server's name when present, else the typed account.
			if (!TextUtils.isEmpty(loginInfo.name)) {
				SPManager.putString(prefrences, "login_user", loginInfo.name);
			}else {
				SPManager.putString(prefrences, "login_user",et_name.getText().toString());
			}
			SPManager.putString(prefrences, "login_pwd",et_password.getText().toString());
			SPManager.putString(prefrences, "login_uuid",loginInfo.uuid);
			SPManager.putString(prefrences, "login_vip",loginInfo.vip);
			SPManager.putString(prefrences, "login_vip_title",loginInfo.vip_title);//vip身份描述
			// Sent only after all login keys have been written.
			sendBroadcast(new Intent("android.intent.30submit"));
			// Must be set before getData, which builds its request path from uuid.
			uuid = loginInfo.uuid;
			// The profile is fetched only when no local row exists for this uuid; otherwise login
			// completes at once.
			if(sqliteManager.getUserInfo(uuid)== null){
				getData();
			}else {
				finish();
				Intent serviceIntent = new Intent(mContext, ChatService.class);
				startService(serviceIntent);
				if ("2".equalsIgnoreCase(flag)) {
					Intent intent = new Intent(mContext,SlideMenuActivity.class);
					intent.putExtra("left", "left");
					startActivity(intent);
				}
			}
		}
	}
	
	/**判断手机号是否合法*/
	public boolean isMobileNO(String mobiles) {
		return OthersUtils.isMobileNO(mobiles);
	}
	
	/**
	 * 客户资料
	 */
	private void getData() {
		String url = "http://203.0.113.1/getinfo/" + uuid;
		StringRequest stringRequest = getStringRequest(Request.Method.GET, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!isFinishing()) {
					dismissDialogFragment();
					LogUtils.log("dsfds", response);
					// Uses the same error mapping, so a failed profile fetch shows a toast and
					// leaves the screen open.
					Object userObject = onHandleErrorMessage(ParserManager.getUserParse(response));
					if (userObject != null){
						ToastUtil.show(mContext, "登录成功", true);
						UserInfo userInfo = (UserInfo)userObject;
						// Deleting before inserting replaces any stale row for this uuid instead
						// of adding a second one.
						sqliteManager.deleteUserInfo(uuid);
						sqliteManager.insertUserInfo(userInfo);
						finish();
						Intent serviceIntent = new Intent(mContext,
								ChatService.class);
						startService(serviceIntent);
						if ("2".equalsIgnoreCase(flag)) {
							Intent intent = new Intent(mContext,SlideMenuActivity.class);
							intent.putExtra("left", "left");
							startActivity(intent);
						}
					}
				}
			}
		}, null);
		RequestManager.addRequest(stringRequest);
	}
	
	
	
}
