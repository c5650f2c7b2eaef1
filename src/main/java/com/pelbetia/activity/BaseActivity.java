/*
 * Base for every screen. On creation it registers itself on the shared ScreenManager stack, reads
 * the login fields from the shared preferences and opens the local database; on destruction it
 * removes itself from the stack again. Subclasses call requestData with a Handler Message: a
 * successful response string arrives through that Message, while a network error instead dismisses
 * the loading dialog and shows a toast. Only one loading dialog fragment is tracked at a time.
 */
package com.pelbetia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetia.application.RequestManager;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.manager.SPManager;
import com.pelbetia.manager.SqliteManager;
import com.pelbetia.utils.ToastUtil;

import java.util.Map;

import zjtr.client.android.R;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity implements Response.ErrorListener {
	/** 打开的界面数 */
	public int activityCount;
	public ScreenManager screenManager;
	public Context mContext;
	public SharedPreferences prefrences;
	public String uuid, vip;
	public SqliteManager sqliteManager;
	public FragmentManager fm;
	/**
	 * The loading dialog currently shown, or null; because only this one is tracked,
	 * showDialogFragment removes it before adding a new one.
	 */
	private LoadingDialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		screenManager = ScreenManager.getInstance();
		screenManager.pushActivity(this);
		// Stack size right after pushing this screen, so the first screen gets 1; it is not
		// updated when other screens open or close later.
		activityCount = screenManager.getActivityCount();
		// Same preferences file that RequestManager reads its server setting from and that
		// SPManager.clearLoginInfo clears.
		prefrences = getSharedPreferences(SPManager.sp_name, MODE_PRIVATE);
		// uuid and vip are read once here, so a login or logout after this screen opened is not
		// seen until the screen is created again.
		uuid = prefrences.getString("login_uuid", "");
		vip = prefrences.getString("login_vip", "");
		// Each screen gets its own helper; the database file is built from db.sql only the first
		// time a helper finds it missing.
		sqliteManager = new SqliteManager(this);
		fm = getSupportFragmentManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screenManager.popActivity(this);
	}

	/** 显示加载框 */
	public void showDialogFragment(String message) {
		dismissDialogFragment();
		dialogFragment = new LoadingDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		dialogFragment.setArguments(bundle);
		// commitAllowingStateLoss lets this run after onSaveInstanceState, for example from a late
		// network callback, at the cost of the dialog not being restored.
		fm.beginTransaction().add(dialogFragment, "loading").commitAllowingStateLoss();
	}

	public void dismissDialogFragment() {
		if (dialogFragment != null) {
			fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
			// Cleared so that repeated calls, such as from both a handler and onErrorResponse, do
			// nothing.
			dialogFragment = null;
		}
	}

	/** method 为 Request.Method.GET 或 POST（params 为表单字段）；返回内容放入 msg.obj 发给 msg 的 handler */
	public void requestData(int method, String url, Map<String, String> params, final Message msg) {
		// The activity serves as both the error listener and the request tag.
		RequestManager.addRequest(getStringRequest(method, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only the success path sends msg; on error it is never delivered, so a handler
				// only ever sees a response string in obj.
				msg.obj = response;
				msg.sendToTarget();
			}
		}, params), this);
	}

	public StringRequest getStringRequest(int method, String url, Response.Listener<String> listener,
			final Map<String, String> params) {
		// params may be null; Volley sends them as a form body only for methods that carry a body,
		// such as POST, so a GET query must already be in url.
		return new StringRequest(method, url, listener, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
	}

	/**
	 * Returns object unchanged when it is a real result; when it is null or an ErrorInfo it shows
	 * a toast and returns null, so callers stop on null.
	 */
	public Object onHandleErrorMessage(Object object) {
		if (object == null) {
			ToastUtil.show(mContext, "获取数据失败", true);
			return null;
		}
		if (object instanceof ErrorInfo) {
			ToastUtil.show(mContext, "获取数据错误", true);
			return null;
		}
		return object;
	}

	/**
	 * Handles every failure of requests built by getStringRequest; the caller's Message is not
	 * sent in this case.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		dismissDialogFragment();
		ToastUtil.show(mContext, getResources().getString(R.string.network_error), true);
	}

	/** 未登录时返回 true，start 为 true 时打开登录界面 */
	public boolean isStartLogin(boolean start) {
		// login_status defaults to false, so a user who never logged in, or whose login_ keys were
		// cleared, counts as not logged in.
		boolean notLogin = !prefrences.getBoolean("login_status", false);
		if (notLogin && start) {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
		return notLogin;
	}

	/**
	 * Must stay public and static so the framework can recreate it from its class; it rebuilds the
	 * dialog from the message argument each time.
	 */
	public static class LoadingDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getArguments().getString("message"));
			return dialog;
		}
	}
}
