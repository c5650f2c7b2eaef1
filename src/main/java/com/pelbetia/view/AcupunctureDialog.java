/*
 * Builds a confirm dialog from the dialog_acupuncture layout with the MyDialog style.
 */
package com.pelbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 艾灸购买确认框: shows the offer text; 确定 calls the given listener, 取消 closes the dialog.
 */
public class AcupunctureDialog extends Dialog {

	public AcupunctureDialog(Context context, String content, View.OnClickListener confirm) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_acupuncture);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		// The confirm listener receives the button as its view. The dialog stays open unless that
		// listener dismisses it.
		bt_confirm.setOnClickListener(confirm);
		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
