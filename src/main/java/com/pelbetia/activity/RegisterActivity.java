/*
 * Screen with only a title bar titled 注册 and a back arrow.
 */
package com.pelbetia.activity;

/** 注册 */
public class RegisterActivity extends TitleBarActivity {
	public RegisterActivity() {
		super("注册");
	}
}
