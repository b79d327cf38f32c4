/*
 * Adds a Records array to the base payload, with one object per crash record holding its log text,
 * time and app version.
 */
package belvivik;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包错误 (崩溃) 记录
 */
public class EventJsonBuilder extends BasePayload {
	private static final String TAG = EventJsonBuilder.class.getSimpleName();

	private List<AnalyticsEvent> events;

	public EventJsonBuilder(Context context, List<AnalyticsEvent> events) {
		super(context);
		this.events = events;
	}

	@Override
	protected void fillExtraFields() {
		JSONArray records = new JSONArray();
		try {
			// A null list still produces an empty Records array.
			if (events != null) {
				for (AnalyticsEvent event : events) {
					JSONObject record = new JSONObject();
					record.put("Log", event.getLog());
					record.put("OptionTime", event.getMillis());
					record.put("AppVersion", event.getVersionName());
					records.put(record);
				}
			}
			put("Records", records);
		} catch (JSONException err) {
			// A failure while building a record jumps here before Records is put, so the payload
			// is left without a Records field.
			AnalyticsManager.log(TAG, err.toString());
		}
	}
}
