/*
 * Screen with only a title bar titled 体质测评 and a back arrow.
 */
package com.pelbetia.activity;

/** 体质测评 */
public class ConstitutionMeasureActivity2 extends TitleBarActivity {
	public ConstitutionMeasureActivity2() {
		super("体质测评");
	}
}
