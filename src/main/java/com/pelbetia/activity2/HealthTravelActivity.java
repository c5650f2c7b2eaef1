/*
 * Screen with only a title bar titled 养生旅游 and a back arrow.
 */
package com.pelbetia.activity2;

import com.pelbetia.activity.TitleBarActivity;

/** 养生旅游 */
public class HealthTravelActivity extends TitleBarActivity {
	public HealthTravelActivity() {
		super("养生旅游");
	}
}
