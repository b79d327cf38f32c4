/*
 * JSONObject subtype used as the common body type for payloads; the string constructor throws
 * JSONException on malformed text.
 */
package belvivik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报与配置所用的 JSON 内容
 */
public class JsonPayload extends JSONObject {

	public JsonPayload() {
	}

	public JsonPayload(String json) throws JSONException {
		super(json);
	}
}
