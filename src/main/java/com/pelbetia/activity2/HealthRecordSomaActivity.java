/*
 * Screen with only a title bar titled 体质辨识 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 体质辨识 */
public class HealthRecordSomaActivity extends TitleBarActivity {
	public HealthRecordSomaActivity() {
		super("体质辨识");
	}
}
