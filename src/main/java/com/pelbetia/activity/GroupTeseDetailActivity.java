/*
 * Screen with only a title bar titled 特色详情 and a back arrow.
 */
package com.pelbetia.activity;

/** 特色详情 */
public class GroupTeseDetailActivity extends TitleBarActivity {
	public GroupTeseDetailActivity() {
		super("特色详情");
	}
}
