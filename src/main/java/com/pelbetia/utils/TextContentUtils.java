/*
 * Forwards dp-to-pixel conversion to OthersUtils.Dp2Px, so both give identical results.
 */
package com.pelbetia.utils;

import android.content.Context;

public class TextContentUtils {
	public static int Dp2Px(Context context, float dp) {
		return OthersUtils.Dp2Px(context, dp);
	}
}
