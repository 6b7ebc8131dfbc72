/*
 * Turns the map manager's numeric error into a short toast: PERMISSION_DENIED gets an
 * authorization message, and any other nonzero code a network message.
 */
package com.tsou.util.tip;

import android.content.Context;
import android.widget.Toast;

/** 网络提示 for the map manager's events */
public class CheckNetTip {
	/** The map manager's error for a key it did not accept */
	public static final int PERMISSION_DENIED = 300;
	private Context context;

	public CheckNetTip(Context context) {
		this.context = context;
	}

	/** Tells the user of a network or permission error; returns whether there was one. */
	public boolean setMKEvent(int iError) {
		// 0 means no error, so no toast is shown and the result is false.
		if (iError == 0) {
			return false;
		}
		Toast.makeText(context, iError == PERMISSION_DENIED ? "地图授权失败" : "网络出错",
				Toast.LENGTH_SHORT).show();
		return true;
	}
}
