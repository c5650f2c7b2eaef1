/*
 * Screen with only a title bar titled 图文咨询 and a back arrow.
 */
package com.pelbetia.activity;

/** 图文咨询 */
public class AskDoctorSubmitActivity extends TitleBarActivity {
	public AskDoctorSubmitActivity() {
		super("图文咨询");
	}
}
