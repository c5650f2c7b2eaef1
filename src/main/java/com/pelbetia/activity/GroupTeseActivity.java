/*
 * Screen with only a title bar titled 拼团购买 and a back arrow.
 */
package com.pelbetia.activity;

/** 拼团购买 */
public class GroupTeseActivity extends TitleBarActivity {
	public GroupTeseActivity() {
		super("拼团购买");
	}
}
