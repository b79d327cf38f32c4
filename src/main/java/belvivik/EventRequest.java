/*
 * Base for analytics requests whose body is a packet built from an action id, a protocol mode and
 * a payload, and whose response is decoded into a result code and text. onResponse turns the HTTP
 * status and decoded code into a success flag and passes it to onResult. Subclasses supply the
 * action id, mode, payload and result handling.
 */
package belvivik;

import android.content.Context;
import android.util.Log;

public abstract class EventRequest extends HttpRequestTask {
	private static final String TAG = EventRequest.class.getSimpleName();
	protected Context context;

	public EventRequest(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(int statusCode, byte[] data, String charset) {
		// Non-2xx statuses, including the 0 set on timeout or failure, skip decoding and report
		// failure with empty text.
		if (!isSuccessCode(statusCode)) {
			Log.d("91Analytics", "Fail Http Action:" + statusCode);
			onResult(false, "");
			return;
		}

		boolean result = false;
		PayloadDecoder dec = new PayloadDecoder(data);
		if (dec.decode()) {
			int resultCode = dec.getResultCode();
			// A decoded result code of 0 means success; any other value is logged as the error code.
			if (isResultOk(resultCode)) {
				result = true;
				AnalyticsManager.log(TAG, dec.getText());
			} else {
				Log.d("91Analytics", "Fail Action:" +  getActionId() + ",Error Code:" + resultCode);
			}
		} else {
			Log.d("91Analytics", "Fail decode Action: " + getActionId());
		}

		// The decoded text is passed on even when the result is a failure.
		onResult(result, dec.getText());
	}
	
	public abstract void onResult(boolean isSuccess, String result);

	protected abstract int getActionId();

	protected abstract int getProtocolVersion();

	protected final boolean isResultOk(int code) {
		boolean isOk = code == 0;
		return isOk;
	}

	protected String getExtraPayload() {
		return "";
	}

	@Override
	public final byte[] getBody() {
		// getBody is final, so every subclass body goes through the packet builder; a subclass
		// changes only the payload, mode and action id.
		PacketBuilder packet = new PacketBuilder(context);
		packet.setKeyIndex(getActionId());
		packet.setCompressMode(getProtocolVersion());

		String payload = getExtraPayload();
		AnalyticsManager.log(TAG, payload);

		packet.setPayload(payload);
		return packet.buildPacket();
	}
}
