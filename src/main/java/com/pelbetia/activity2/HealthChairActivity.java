/*
 * Screen with only a title bar titled 养生讲座 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 养生讲座 */
public class HealthChairActivity extends TitleBarActivity {
	public HealthChairActivity() {
		super("养生讲座");
	}
}
