/*
 * Adds a Records array of custom event entries to the base payload. Each item's title is looked up
 * in the event config held by AnalyticsManager, and only titles that have an entry are reported.
 */
package belvivik;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包自定义事件.
 */
public class FunctionStatPayload extends BasePayload{
	private static final String TAG = FunctionStatPayload.class.getSimpleName();
	
	private List<? extends Metadata> items;
	
	public FunctionStatPayload(Context context, List<? extends Metadata> items) {
		super(context);
		this.items = items;
	}
	
	/** 
	 * 只记录已配置的事件
	 */
	@Override
	protected void fillExtraFields() {
		JSONArray records = new JSONArray();
		try {
			// A null item list still yields an empty Records array.
			if (items != null) {
				for (Metadata item: items) {
					String functionId = item.getTitle();
					
					EventConfig.ConfigEntry type = AnalyticsManager.getInstance().getEventConfig(functionId);
					if (type != null) {
						JSONObject record = new JSONObject();
						record.put("FunctionId", functionId);
						// ACCUMULATIVE maps to 1 and any other configured type to 0. Label,
						// OptionTime, Session and OptionTimes come from the item's url, timestamp,
						// size and count.
						record.put("StatType", type == EventConfig.ConfigEntry.ACCUMULATIVE ? 1 : 0);
						record.put("Label", item.getUrl());
						record.put("OptionTime", item.getTimestamp());
						record.put("Session", item.getSize());
						record.put("OptionTimes", item.getCount());
						records.put(record);
					}
				}
			}

			put("Records", records);
		} catch (JSONException err) {
			AnalyticsManager.log(TAG, err.toString());
		}
	}
	
	

}
