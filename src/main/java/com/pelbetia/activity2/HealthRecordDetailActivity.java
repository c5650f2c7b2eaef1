/*
 * Screen with only a title bar titled 套餐详情 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 套餐详情 */
public class HealthRecordDetailActivity extends TitleBarActivity {
	public HealthRecordDetailActivity() {
		super("套餐详情");
	}
}
