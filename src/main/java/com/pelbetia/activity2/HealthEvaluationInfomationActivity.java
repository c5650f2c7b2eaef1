/*
 * Screen with only a title bar titled 评估详情 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 评估详情 */
public class HealthEvaluationInfomationActivity extends TitleBarActivity {
	public HealthEvaluationInfomationActivity() {
		super("评估详情");
	}
}
