/*
 * Schedules analytics reporting on the main looper. start tidies the local store and posts a cycle
 * that calls upload every CYCLE_MILLIS until shutdown. Until a remote config has been fetched and
 * applied, upload only requests that config. After that it sends the channel, sessions, events and
 * errors as the StatConfig flags allow. Each request raises pending and each reply lowers it, and
 * a cycle is skipped while any reply is outstanding. On success the reply handler applies the
 * config, deletes the sent rows, or records the time of the function send.
 */
package belvivik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.NdAnalyticsDelegate;

import java.util.List;

import org.json.JSONException;

/**
 * 统计调度: 打开本地库并开始上报周期, 把事件记入 EventStore, 取回并应用远程配置,
 * 上报会话、事件、错误 (都经 EventUploadRequest 的地址与编码), 成功后从库中删去已上报的记录。
 */
public class AnalyticsEngine {
	private static final String TAG = AnalyticsEngine.class.getSimpleName();

	/** 动作号 (包头 keyIndex): 3 是 EventUploadRequest 的错误上报 */
	static final int ACTION_CONFIG = 1;
	static final int ACTION_SESSION = 2;
	static final int ACTION_FUNCTION = 4;
	static final int ACTION_DEVICE = 5;
	static final int ACTION_CHANNEL = 6;

	/** 上报周期 */
	static final long CYCLE_MILLIS = 60 * 1000L;
	/**
	 * Preference key for the time of the last successful function send, so the INTERVAL limit
	 * still holds after a restart.
	 */
	private static final String KEY_LAST_SEND = "last_function_send";

	private Context context;
	/**
	 * Bound to the main looper, so every cycle and every upload it triggers runs on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	// 远程配置到达前: 不保存会话, 事件先记下, 不上报
	private volatile StatConfig statConfig = StatConfig.createDefault();
	private volatile EventConfig eventConfig = new EventConfig();
	/**
	 * Set only by applyConfig. While it is false, upload sends just a config request and
	 * recordEvent keeps every event.
	 */
	private boolean configLoaded = false;
	/**
	 * Set by uploadChannel and cleared as soon as the channel request is sent.
	 */
	private boolean channelPending = false;
	// 尚未回复的请求数; 有请求未回复时这一轮不上报, 免得同一批记录发两次
	private int pending = 0;

	/**
	 * Runs one upload and then reposts itself, so after start it repeats every 60 × 1000 = 60000
	 * ms until shutdown removes it.
	 */
	private Runnable cycle = new Runnable() {
		@Override
		public void run() {
			upload();
			handler.postDelayed(this, CYCLE_MILLIS);
		}
	};

	public AnalyticsEngine(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 打开并整理本地库, 开始上报周期 (第一轮先取远程配置)
	 */
	public void start() {
		EventStore.cleanUp(context);
		handler.post(cycle);
	}

	public void shutdown() {
		handler.removeCallbacks(cycle);
	}

	/**
	 * 渠道在远程配置要求时 (PostChannel) 随下一轮上报
	 */
	public void uploadChannel(Context context) {
		// Only marks the channel for the next cycle; a null or empty channel leaves nothing
		// pending.
		channelPending = !TextUtils.isEmpty(getChannel());
	}

	public void uploadDeviceInfo() {
		// Sent outside the cycle, but it still raises pending, so cycles skip until its reply
		// arrives.
		send(ACTION_DEVICE, new AppDeviceInfo(context), null);
	}

	/**
	 * AnalyticsManager 把崩溃信息交到这里, 存入错误表待上报
	 */
	public void recordError(String message) {
		EventStore.insertError(context, message);
	}

	public void recordEvent(long sessionId, String eventId, String label) {
		// Null for ids the config does not list, and always null before the first config, because
		// the default EventConfig map is empty.
		EventConfig.ConfigEntry entry = getEventType(eventId);
		// 配置到达前先记下; 应用配置时 deleteEventsNotIn 去掉未配置的事件
		if (entry != null || !configLoaded) {
			EventStore.recordEvent(context, eventId, label, entry, sessionId);
		}
	}

	public EventConfig.ConfigEntry getEventType(String eventId) {
		return eventConfig.getEvents().get(eventId);
	}

	public boolean isPostUseLong() {
		return statConfig.isPostUseLong();
	}

	void applyConfig(String json) {
		try {
			RemoteConfig config = new RemoteConfig(json, context);
			config.load();
			StatConfig cfg = config.getStatConfig();
			// A stored send time overrides the config's lastTime; the config value is used only
			// when nothing has been stored yet.
			cfg.setLastTime(prefs().getLong(KEY_LAST_SEND, cfg.getLastTime()));
			statConfig = cfg;
			eventConfig = config.getRecords();
			configLoaded = true;
			AnalyticsManager.getInstance().setCustomConfig(cfg.getCustomConfig());
			// Removes events recorded before the config arrived that it does not list.
			EventStore.deleteEventsNotIn(context, eventConfig);
			// Uploads at once with the new config. onActionResult has already lowered pending
			// before calling this, so the config reply does not block this upload.
			upload();
		} catch (JSONException e) {
			// A malformed config leaves configLoaded false, so the next cycle requests the config
			// again.
			AnalyticsManager.log(TAG, e.toString());
		}
	}

	/**
	 * 发送限制: TOTAL 库中事件满 sendValue 条才发, INTERVAL 距上次发送满 sendValue 分钟才发
	 */
	static boolean isSendDue(StatConfig cfg) {
		if (cfg.getStrategy() == StatConfig.UploadStrategy.TOTAL) {
			// Example: with TOTAL and sendValue 50, 49 stored events wait and 50 are sent.
			return EventStore.verifyEvents() >= cfg.getSendValue();
		}
		// Example: with INTERVAL and sendValue 30 the limit is 30 × 60000 = 1800000 ms, so 25
		// minutes after lastTime nothing is due.
		return System.currentTimeMillis() - cfg.getLastTime() >= cfg.getSendValue() * 60000L;
	}

	/**
	 * 一轮上报: 需有网络 (设了仅 Wi-Fi 时需 Wi-Fi); 还没有远程配置时去取, 有了就按它上报渠道、会话、事件、错误
	 */
	void upload() {
		// Reads the volatile config once, so the whole cycle uses a single snapshot.
		StatConfig cfg = statConfig;
		// Skips the whole cycle while any request is unanswered or reporting is not allowed; the
		// runnable reposts itself either way.
		if (pending > 0 || !AnalyticsManager.getInstance().isReportAllowed()) {
			return;
		}
		if (!configLoaded) {
			send(ACTION_CONFIG, new BasePayload(context), null);
			return;
		}
		if (channelPending && cfg.isPostChannel()) {
			// Cleared before sending, so a failed channel request is not repeated unless
			// uploadChannel runs again.
			channelPending = false;
			send(ACTION_CHANNEL, new SessionPayload(context, getChannel(), null), null);
		}
		// Sessions are read only when PostUseLong is set, and are sent only if any exist.
		if (cfg.isPostUseLong()) {
			List<SessionRecord> sessions = EventStore.readSessions(context);
			if (!sessions.isEmpty()) {
				send(ACTION_SESSION, new SessionPayload(context, getChannel(), sessions), sessions);
			}
		}
		// Events need both PostFunction and a due send limit.
		if (cfg.isPostFunction() && isSendDue(cfg)) {
			List<EventRecord> events = EventStore.readEvents(context);
			if (!events.isEmpty()) {
				send(ACTION_FUNCTION, new FunctionStatPayload(context, events), events);
			}
		}
		if (cfg.isPostException()) {
			List<AnalyticsEvent> errors = EventStore.readErrors(context);
			if (!errors.isEmpty()) {
				// Errors do not go through send, so pending is raised here directly;
				// onUploadResult lowers it.
				pending++;
				new EventUploadRequest(context, errors).enqueue();
			}
		}
	}

	/**
	 * Lowers pending on every reply, success or failure; only RESULT_SUCCESS deletes the given
	 * error rows.
	 */
	public void onUploadResult(NdAnalyticsDelegate.RESULT_CODE code, List<AnalyticsEvent> events) {
		pending--;
		if (code == NdAnalyticsDelegate.RESULT_CODE.RESULT_SUCCESS) {
			EventStore.deleteErrors(context, events);
		}
	}

	@SuppressWarnings("unchecked")
	private void onActionResult(int action, boolean isSuccess, String text, List<?> items) {
		// Lowered first, so the upload that applyConfig starts is not blocked by this reply. items
		// is the exact list given to send, so only those rows are deleted.
		pending--;
		if (!isSuccess) {
			return;
		}
		if (action == ACTION_CONFIG) {
			applyConfig(text);
		} else if (action == ACTION_SESSION) {
			EventStore.deleteSessions(context, (List<SessionRecord>) items);
		} else if (action == ACTION_FUNCTION) {
			EventStore.deleteEvents(context, (List<EventRecord>) items);
			// lastTime moves only after a successful function send. commit persists it so the
			// INTERVAL check sees it after a restart.
			statConfig.setLastTime(System.currentTimeMillis());
			prefs().edit().putLong(KEY_LAST_SEND, statConfig.getLastTime()).commit();
		}
	}

	/**
	 * Each send needs exactly one reply through onActionResult; until that reply arrives, pending
	 * stays above zero and every cycle skips.
	 */
	private void send(int action, JsonPayload payload, List<?> items) {
		pending++;
		new ActionRequest(action, payload, items).enqueue();
	}

	private String getChannel() {
		return AnalyticsManager.getInstance().getSettings().getChannel();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("analytics_engine", Context.MODE_PRIVATE);
	}

	/**
	 * 引擎的其它上报: 与错误上报同一地址、方法与编码, 以动作号区分, 结果交回引擎
	 */
	private class ActionRequest extends EventUploadRequest {
		private int action;
		private JsonPayload payload;
		private List<?> items;

		ActionRequest(int action, JsonPayload payload, List<?> items) {
			// No error list is passed; the body for this action comes from getExtraPayload.
			super(AnalyticsEngine.this.context, null);
			this.action = action;
			this.payload = payload;
			this.items = items;
		}

		@Override
		public void onResult(boolean isSuccess, String result) {
			// Routes the reply back to the engine together with this request's action number and
			// rows.
			onActionResult(action, isSuccess, result, items);
		}

		@Override
		protected int getActionId() {
			return action;
		}

		@Override
		protected String getExtraPayload() {
			return payload.toString();
		}
	}
}
