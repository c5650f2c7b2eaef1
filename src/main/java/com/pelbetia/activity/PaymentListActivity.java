/*
 * Screen with only a title bar titled 支付 and a back arrow.
 */
package com.pelbetia.activity;

/** 支付 */
public class PaymentListActivity extends TitleBarActivity {
	public PaymentListActivity() {
		super("支付");
	}
}
