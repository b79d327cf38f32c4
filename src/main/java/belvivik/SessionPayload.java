/*
 * Session report payload. It adds channel, locale and OS release fields to the base fields, plus a
 * Records array with one begin and end time pair per session.
 */
package belvivik;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包session数据
 */
public class SessionPayload extends BasePayload{
	
	private List<SessionRecord> sessions;
	private String channel;
	
	private static final String TAG = SessionPayload.class.getSimpleName();
	
	public SessionPayload(Context context, String channel, List<SessionRecord> sessions) {
		super(context);
		this.sessions = sessions;
		this.channel = channel;
	}
	
	@Override
	protected void fillCommonFields() {
		// The base call already runs fillExtraFields, so Records is written before the fields
		// added here.
		super.fillCommonFields();
		try {
			if ( !TextUtils.isEmpty(channel) ) {
				put("Channel", channel);
			}
			// Written as language_country, for example en_US; a locale without a country gives
			// en_.
			put("Language", Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry());
			String SysVersion = Build.VERSION.RELEASE; //系统版本
			// Release strings longer than 50 characters are cut to their first 50.
			put("RomVersion", SysVersion.length() > 50 ? SysVersion.substring(0, 50) : SysVersion );
		} catch (JSONException err) {
			AnalyticsManager.log(TAG, err.toString());
		}

	}

	@Override
	protected void fillExtraFields() {
		JSONArray records = new JSONArray();
		
		try {
			// A null session list still yields an empty Records array.
			if ( sessions != null ) {
				for (SessionRecord session : sessions) {
					JSONObject sessionF = new JSONObject();
					sessionF.put("BeginTime", session.getBeginTime());
					sessionF.put("EndTime", session.getEndTime());
					records.put(sessionF);
				}
			}
			
			put("Records", records);
		} catch (JSONException err) {
			AnalyticsManager.log(TAG, err.toString());
		}
	}


}
