/*
 * Uploads a batch of analytics events as a gzip-mode packet POSTed to a URL fixed when the class
 * loads. It then reports success or failure for that same batch to the dispatcher.
 */
package belvivik;

import android.content.Context;
import android.os.Environment;

import com.nd.analytics.NdAnalyticsDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class EventUploadRequest  extends EventRequest {
	private static final String TAG = EventUploadRequest.class.getSimpleName();
	/**
	 * The batch serialized into the payload and handed back to the dispatcher in onResult.
	 */
	private List<AnalyticsEvent> events;

	// 若SD卡根目录存在91playerhost文件，则用其首行替换统计服务器地址
	static String URL = "http://analytics.example/api.ashx";
	static {
		// Runs once at class load. A missing, unreadable or empty file leaves the default URL. The
		// first line is used as it stands, so it must end with a slash for api.ashx to form a
		// path.
		try (BufferedReader br = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "91playerhost")))) {
			String head = br.readLine();
			if (head != null) {
				URL = head + "api.ashx";
			}
		} catch (Exception e) {
		}
	}

	public EventUploadRequest(Context context, List<AnalyticsEvent> events) {
		super(context);
		this.events = events;
	}
	
	@Override
	public void onResult(boolean isSuccess, String result) {
		AnalyticsManager instance = AnalyticsManager.getInstance();
		NdAnalyticsDelegate.RESULT_CODE code = isSuccess ? NdAnalyticsDelegate.RESULT_CODE.RESULT_SUCCESS : NdAnalyticsDelegate.RESULT_CODE.RESULT_FAIL;
		// The whole list is reported under the one result code.
		instance.getDispatcher().onUploadResult(code, events);
	}
	
	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	protected String getUrl() {
		return URL;
	}

	@Override
	protected int getActionId() {
		return 3;
	}
	
	@Override
	protected int getProtocolVersion() {
		return PacketBuilder.MODE_GZIP;
	}
	
	@Override
	protected String getExtraPayload() {
		EventJsonBuilder builder = new EventJsonBuilder(context, events);
		return builder.toString();
	}
}
