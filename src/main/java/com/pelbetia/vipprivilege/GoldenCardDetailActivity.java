/*
 * Only passes its title text to the TitleBarActivity constructor.
 */
package com.pelbetia.vipprivilege;

import com.pelbetia.activity.TitleBarActivity;

/** 金卡详情 */
public class GoldenCardDetailActivity extends TitleBarActivity {
	public GoldenCardDetailActivity() {
		super("金卡详情");
	}
}
