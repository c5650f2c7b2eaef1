/*
 * Base fragment that forwards requests, the loading dialog, the login check and error handling to
 * its host activity, which must be a BaseActivity.
 */
package com.pelbetia.fragment;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pelbetia.activity.BaseActivity;

import java.util.Map;

/**
 * Fragment 基类，请求和加载框交给所在的 BaseActivity
 */
public class BaseFragment extends Fragment {
	public String uuid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Copied once on attach; a host that is not a BaseActivity throws ClassCastException here.
		uuid = ((BaseActivity) activity).uuid;
	}

	private BaseActivity base() {
		// getActivity returns null while the fragment is detached, so the forwarding methods work
		// only while it is attached.
		return (BaseActivity) getActivity();
	}

	public void requestData(int method, String url, Map<String, String> params, Message msg) {
		base().requestData(method, url, params, msg);
	}

	public void showDialogFragment(String title, String message) {
		base().showDialogFragment(message);
	}

	public void dismissDialogFragment() {
		base().dismissDialogFragment();
	}

	public boolean isStartLogin(boolean start) {
		return base().isStartLogin(start);
	}

	public Object onHandleErrorMessage(Object object) {
		return base().onHandleErrorMessage(object);
	}
}
