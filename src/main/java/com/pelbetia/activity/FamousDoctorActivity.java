/*
 * Screen with only a title bar titled 名医 and a back arrow.
 */
package com.pelbetia.activity;

/** 名医 */
public class FamousDoctorActivity extends TitleBarActivity {
	public FamousDoctorActivity() {
		super("名医");
	}
}
