/*
 * Shows a toast at once. isShort picks LENGTH_SHORT; otherwise the toast uses LENGTH_LONG.
 */
package com.pelbetia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String text, boolean isShort) {
		Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
