/*
 * Screen with only a title bar titled 忘记密码 and a back arrow.
 */
package com.pelbetia.activity;

/** 忘记密码 */
public class ForgetPasswordActivity extends TitleBarActivity {
	public ForgetPasswordActivity() {
		super("忘记密码");
	}
}
