/*
 * Only passes its title text to the TitleBarActivity constructor.
 */
package com.pelbetia.vipprivilege;

import com.pelbetia.activity.TitleBarActivity;

/** 健康卡详情 */
public class HealthCardDetailActivity extends TitleBarActivity {
	public HealthCardDetailActivity() {
		super("健康卡详情");
	}
}
