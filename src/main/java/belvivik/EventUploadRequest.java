package belvivik;

import android.content.Context;

import com.nd.analytics.NdAnalyticsDelegate;

import java.util.List;

/**
 * Uploads a batch of events and reports the outcome for that same list to the dispatcher.
 */
public class EventUploadRequest  extends EventRequest {
	private static final String TAG3 = EventUploadRequest.class.getSimpleName();
	private List<AnalyticsEvent> events;

	public EventUploadRequest(Context context, List<AnalyticsEvent> events) {
		super(context);
		this.events = events;
	}
	
	@Override
	public void onResult(boolean isSuccess, String result) {
		AnalyticsManager instance = AnalyticsManager.getInstance();
		NdAnalyticsDelegate.RESULT_CODE code = isSuccess ? NdAnalyticsDelegate.RESULT_CODE.RESULT_SUCCESS : NdAnalyticsDelegate.RESULT_CODE.RESULT_FAIL;
		instance.getDispatcher().onUploadResult(code, events);
	}
	
	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	protected String getUrl() {
		return "http://analytics.example/api.ashx";
	}

	@Override
	protected int getActionId() {
		return 3;
	}
	
	@Override
	protected int getProtocolVersion() {
		return 1;
	}
	
	@Override
	protected String getExtraPayload() {
		// The request payload is the JSON text built from events.
		EventJsonBuilder builder = new EventJsonBuilder(context, events);
		return builder.toString();
	}
}
