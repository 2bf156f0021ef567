package com.liu.mframe.helps;

import android.content.Context;

public class CommonFuncationHelper {
	/** dp to pixels on this screen. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
