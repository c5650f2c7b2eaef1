/*
 * Screen with only a title bar titled 病历报告 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 病历报告 */
public class PathographyActivity extends TitleBarActivity {
	public PathographyActivity() {
		super("病历报告");
	}
}
