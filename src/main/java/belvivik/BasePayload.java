/*
 * Base for report payloads. toString puts the shared device and app fields, then calls the
 * fillExtraFields hook so subclasses add their own data before the inherited JSON text is
 * produced.
 */
package belvivik;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.TimeZone;

import org.json.JSONException;

public class BasePayload extends JsonPayload{
	private static final long MILLIS_PER_MINUTE = 60 * 1000;
	
	private Context context;
	private static String TAG = BasePayload.class.getSimpleName();

	public BasePayload(Context context) {
		this.context = context;
	}
	
	private String getAppVersion() {
		// Unlike AppDeviceInfo, a missing package yields the literal text "null", not an empty
		// string.
		String versionName = "null";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AnalyticsManager.log(TAG, e.toString());
		}
		return versionName;
	}
	
	private String getImei() {
		return DeviceIdProvider.getDeviceId2(context);
	}

	/** Common device and app fields, then the subclass's extra fields. */
	protected void fillCommonFields() {
		try {
			put("IMEI", getImei());
			put("AppVersion", getAppVersion());
			put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
			put("Model", Build.MODEL);
			put("SendTime", System.currentTimeMillis());
			// The raw offset in milliseconds is divided into minutes and ignores daylight saving;
			// UTC+8 gives 28800000 / 60000 = 480.
			put("TimeZone", TimeZone.getDefault().getRawOffset() / MILLIS_PER_MINUTE);
			
			fillExtraFields();
		} catch (JSONException err) {
			// A failed put skips the remaining common fields and the extra fields.
			AnalyticsManager.log(TAG, err.toString());
		}
	}

	protected void fillExtraFields() {
	}

	@Override
	public String toString() {
		fillCommonFields();
		return super.toString();
	}
	
	
}
