/*
 * Screen with only a title bar titled 基本信息 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 基本信息 */
public class HealthRecordPersonaldataActivity extends TitleBarActivity {
	public HealthRecordPersonaldataActivity() {
		super("基本信息");
	}
}
