/*
 * Static device queries on top of Build, DisplayMetrics, PackageManager, TelephonyManager,
 * ConnectivityManager and WifiManager, several of which turn a missing service or failed lookup
 * into a fallback value instead of an exception, plus screen-percentage to pixel conversions.
 */
package com.nd.android.player.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机信息：固件、屏幕、网络、串号
 */
public class TelephoneUtil {

	public static String getFirmWareVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	/** 分辨率，如 480x800 */
	public static String getScreenResolution(Context ctx) {
		int[] xy = getScreenResolutionXY(ctx);
		return xy[0] + "x" + xy[1];
	}

	public static int[] getScreenResolutionXY(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static float getScreenDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 取不到串号（无权限或无电话模块）时用ANDROID_ID代替 */
	public static String getIMEI(Context ctx) {
		String imei = null;
		try {
			// Exceptions such as a missing phone permission are swallowed so that the ANDROID_ID
			// fallback runs.
			imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is never null; it is empty when both sources give nothing.
		return imei == null ? "" : imei;
	}

	public static String getIMSI(Context ctx) {
		try {
			String imsi = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		// A network that exists but is not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/** 当前是否连在WIFI上 */
	public static boolean isWifiEnable(Context ctx) {
		return getNetworkState(ctx) == 0;
	}

	/**
	 * 网络状态：0 WIFI，1 移动网络，-1 无网络
	 */
	public static int getNetworkState(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than WIFI, not only mobile data, is reported as 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
	}

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** WIFI下的本机IP，如 192.168.1.5；未连WIFI时为null */
	public static String getWifiIpAddr(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns null only when WIFI is off or has no connection info; an enabled adapter still
		// goes on to format whatever address it reports.
		if (wm == null || !wm.isWifiEnabled() || wm.getConnectionInfo() == null) {
			return null;
		}
		int ip = wm.getConnectionInfo().getIpAddress();
		// The address int holds the first octet in its lowest byte, e.g. 0x0501A8C0 gives
		// 192.168.1.5.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** 屏幕宽度（竖屏时的宽，即短边，横屏也一样）的百分比换成像素 */
	public static int percentX2px(int percent) {
		// Example: on 1080x1920 in either orientation, 50 gives 540; the multiply comes before the
		// divide so small percentages are not lost to rounding.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) * percent / 100;
	}

	/** 屏幕高度（竖屏时的高，即长边，横屏也一样）的百分比换成像素 */
	public static int percentY2px(int percent) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Same rule on the long side: 1080x1920 and 10 give 192.
		return Math.max(dm.widthPixels, dm.heightPixels) * percent / 100;
	}
}
