/*
 * Only passes its title text to the TitleBarActivity constructor.
 */
package com.pelbetia.vipprivilege;

import com.pelbetia.activity.TitleBarActivity;

/** 会员套餐 */
public class VipPackageActivity extends TitleBarActivity {
	public VipPackageActivity() {
		super("会员套餐");
	}
}
