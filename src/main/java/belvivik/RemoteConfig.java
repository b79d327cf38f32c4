/*
 * Turns a server JSON reply into local statistics settings. load builds a StatConfig from upload
 * flags, send strategy and custom config text. When function posting is on, it also fills an
 * EventConfig with the listed function ids. Both are read back through the getters after load, and
 * statConfig stays null until load runs.
 */
package belvivik;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.analytics.NdAnalyticsCustomConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig  extends JsonPayload{
	private static String TAG = RemoteConfig.class.getSimpleName();
	
	private EventConfig records = new EventConfig();
	private StatConfig statConfig;
	private Context context;
	
	public RemoteConfig(String json, Context context) throws JSONException {
		super(json);
		this.context = context;
	}

	private String getAppVersion() {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AnalyticsManager.log(TAG, e.toString());
		}
		return version;
	}

	public void load() {
		long timestamp = System.currentTimeMillis();
		
		//parse record config
		StatConfig cfg = new StatConfig();
		cfg.setVersion(getAppVersion());
		cfg.setUpdateConfig(optInt("UpdateConfig", 1));
		// Flags are true only for non-zero values, and absent keys default to 0, so posting of
		// that kind stays off.
		cfg.setPostFunction(optInt("PostFunction", 0) != 0);
		cfg.setPostException(optInt("PostException", 0) != 0);
		cfg.setPostChannel(optInt("PostChannel", 0) != 0);
		cfg.setPostUseLong(optInt("PostUseLong", 0) != 0);
		
		NdAnalyticsCustomConfig customConfig = new NdAnalyticsCustomConfig();
		String config = this.optString("CustomConfig", null);
		// The literal text "null" is treated like a missing value, leaving customConfig without a
		// config or VALID status.
		if ( config != null && !config.equals(JSONObject.NULL.toString()) ) {
			customConfig.setConfig(config);
			customConfig.setStatus(NdAnalyticsCustomConfig.CONFIG_STATUS.VALID);
		}
		customConfig.setExtras(timestamp);
		cfg.setCustomConfig(customConfig);

		if (cfg.isPostFunction()) {
			// SendConfig 1 selects TOTAL; anything else, including the default 2, selects
			// INTERVAL. SendValue defaults to 24 * 60 = 1440.
			cfg.setStrategy(this.optInt("SendConfig", 2) == 1 ? 
					StatConfig.UploadStrategy.TOTAL : StatConfig.UploadStrategy.INTERVAL);
			cfg.setSendValue(this.optInt("SendValue", 24 * 60));
		}
		// The same timestamp is stored as the custom config extras and as the last load time.
		cfg.setLastTime(timestamp);
		
		statConfig = cfg;
		
		// parse record
		try {
			if (cfg.isPostFunction()) {
				JSONArray records = this.optJSONArray("Records");
				if ( records != null && !records.equals(JSONObject.NULL) ) {
					int length = records.length();
					for (int i = 0; i < length; i++) {
						JSONObject record = records.optJSONObject(i);
						
						if (record == null || !record.has("FunctionId")) {
							continue;
						}
						
						String functionId = record.getString("FunctionId").trim();
						if (TextUtils.isEmpty(functionId)) {
							continue;
						}
						
						// Ids are trimmed and blank ones skipped. StatType 1, which is also the
						// default, marks an ACCUMULATIVE entry, and any other value marks
						// NOT_ACCUMULATIVE. Calling load again adds into the same EventConfig.
						int statType = record.optInt("StatType", 1);
						this.records.addRecord(functionId, statType == 1 ? EventConfig.ConfigEntry.ACCUMULATIVE : EventConfig.ConfigEntry.NOT_ACCUMULATIVE);
					}
				}
			}
		} catch (JSONException e) {
			AnalyticsManager.log(TAG, e.toString());
		}
	}

	public EventConfig getRecords() {
		return records;
	}

	public StatConfig getStatConfig() {
		return statConfig;
	}

}
