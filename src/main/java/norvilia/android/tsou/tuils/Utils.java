/*
 * Small helpers for the network state, the device id, the app's name and version code, and one
 * shared progress dialog that onCreateDialog opens and onfinishDialog closes.
 */
package norvilia.android.tsou.tuils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import anhui.android.tsou.activity.R;

public class Utils {
	/**
	 * Static, so there is one dialog at a time, and any screen can close a dialog another screen
	 * opened.
	 */
	private static ProgressDialog dialog;

	/** 网络是否可用 */
	public static boolean isConnect(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active; that case counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
	}

	public static String getAPPname(Context context) {
		return context.getString(R.string.app_name);
	}

	/** 本机版本号 (versionCode), 0 when unknown */
	public static int getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 显示进度框, replacing one still showing */
	public static void onCreateDialog(Context context) {
		onfinishDialog();
		// Indeterminate and cancelable, so the back key can close the dialog; onfinishDialog on a
		// closed dialog only clears the field.
		dialog = ProgressDialog.show(context, null, "正在加载，请稍候…", true, true);
	}

	public static void onfinishDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already dismissed, so a second call does nothing.
		dialog = null;
	}
}
