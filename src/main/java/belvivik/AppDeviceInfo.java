/*
 * Serializes app and device identity as JSON. Each toString call first puts the app version name
 * and the device id from DeviceIdProvider, then returns the inherited string form.
 */
package belvivik;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;

public class AppDeviceInfo extends JsonPayload{
	private static String TAG = AppDeviceInfo.class.getSimpleName();
	
	private Context context;
	
	public AppDeviceInfo(Context context) {
		this.context = context;
	}
	
	private void fillFields() {
		try {
			put("AppVersion", getAppVersion());
			put("IMEI", getImei());
		} catch (JSONException e) {
			AnalyticsManager.log(TAG, e.toString());
		}
		
	}
	
	private String getImei() {
		return DeviceIdProvider.getDeviceId2(context);
	}

	/**
	 * Falls back to an empty string when the package manager cannot find this package; the error
	 * is only logged.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AnalyticsManager.log(TAG, e.toString());
		}
		return version;
	}
	
	@Override
	public String toString() {
		fillFields();
		return super.toString();
	}
}
