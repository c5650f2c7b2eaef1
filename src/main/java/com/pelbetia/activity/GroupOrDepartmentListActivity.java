/*
 * Screen with only a title bar titled 诊所 and a back arrow.
 */
package com.pelbetia.activity;

/** 诊所 */
public class GroupOrDepartmentListActivity extends TitleBarActivity {
	public GroupOrDepartmentListActivity() {
		super("诊所");
	}
}
