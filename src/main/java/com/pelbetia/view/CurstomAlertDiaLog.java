package com.pelbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 提示框: a message with 确定 and 取消. Each button calls the listener it was given; the caller
 * closes the dialog there.
 */
public class CurstomAlertDiaLog extends Dialog {

	public CurstomAlertDiaLog(Context context, int theme, String message,
			View.OnClickListener ok, View.OnClickListener cancel) {
		super(context, theme);
		setContentView(R.layout.dialog_curstom_alert);
		TextView tv_message = (TextView) findViewById(R.id.tv_message);
		tv_message.setText(message);
		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(ok);
		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(cancel);
	}
}
