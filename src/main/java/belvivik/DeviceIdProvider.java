/*
 * Returns the telephony device id. It falls back to ANDROID_ID when that call throws or gives an
 * empty value, and returns an empty string if both are null.
 */
package belvivik;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 上报中的 IMEI 字段: 取不到 IMEI 时用 ANDROID_ID
 */
public class DeviceIdProvider {

	public static String getDeviceId2(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			AnalyticsManager.log("DeviceIdProvider", e.toString());
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
