/*
 * Fragment that fills two text fields from its tizhi and jieqi arguments; a missing key leaves its
 * field empty. Arguments must be set before the view is created.
 */
package com.pelbetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 养生方案：显示传入的体质和节气
 */
public class HealthPlanFragment1 extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_plan, container, false);
		((TextView) view.findViewById(R.id.tv_tizhi)).setText(getArguments().getString("tizhi"));
		((TextView) view.findViewById(R.id.tv_jieqi)).setText(getArguments().getString("jieqi"));
		return view;
	}
}
