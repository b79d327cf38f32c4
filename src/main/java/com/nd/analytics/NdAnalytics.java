package com.nd.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import belvivik.AnalyticsManager;

public class NdAnalytics {

	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 10000L;
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 30000L;
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5000L;

	private static final String VERSION = "V1.1";

	private NdAnalytics() {
		return;
	}

	/**
	 * 获取高级配置选项
	 */
	public static NdAnalyticsCustomConfig getCustomConfig() {
		return AnalyticsManager.getInstance().getCustomConfig();
	}

	/**
	 * 启动监测
	 * @param context
	 * @param settings
	 */
	public static void initialize(Context context, NdAnalyticsSettings settings) {
		initialize(context, settings, null);
	}

	/**
	 * 启动监测
	 * @param context
	 * @param settings
	 * @param delegate
	 */
	public static void initialize(Context context, NdAnalyticsSettings settings, NdAnalyticsDelegate delegate) {
		Log.d("91Analytics", "Build at 2012-03-22");
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		if (settings == null) {
			throw new NullPointerException("91Analytics : Null settings");
		}
		AnalyticsManager.getInstance().init(context, settings, delegate);
	}

	/**
	 * 开启错误捕捉
	 * @param context
	 */
	public static void onError(Context context) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		AnalyticsManager.getInstance().enable(context);
	}

	/**
	 *
	 * @param eventId length of the trimmed eventId must be >= 1 and <= 50.
	 */
	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, "");
	}

	/**
	 *
	 * @param eventId length of the trimmed eventId must be >= 1 and <= 50.
	 * @param label trimmed, and cut to 50 characters if longer.
	 */
	public static void onEvent(Context context, String eventId, String label) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		if (TextUtils.isEmpty(eventId) || eventId.trim().length() == 0) {
			throw new IllegalArgumentException("91Analytics : Event Id is invalid.");
		}

		String eid = eventId.trim();
		if (eid.length() > 50) {
			throw new IllegalArgumentException("91Analytics : Event id length is too long.");
		}

		if (label == null) {
			label = "";
		}
		label = label.trim();
		if (label.length() > 50) {
			label = label.substring(0, 50);
		}

		AnalyticsManager.getInstance().recordEvent(context, eid, label);
	}

	/**
	 * start a new session.
	 * @param context
	 */
	public static void onStartSession(Context context) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		AnalyticsManager.getInstance().startSession(context);
	}

	/**
	 * stop current session.
	 * @param context
	 */
	public static void onStopSession(Context context) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		AnalyticsManager.getInstance().endSession(context);
	}

	/**
	 * 结束监测
	 */
	public static void release() {
		AnalyticsManager.getInstance().shutdown();
	}

	/**
	 * Sets the continuous session interval; millis is clamped to
	 * [MIN_CONTINUOUS_SESSION_MILLIS, MAX_CONTINUOUS_SESSION_MILLIS].
	 * @param millis
	 */
	public static void setContinuousSessionMillis(long millis) {
		if (millis < MIN_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too short.");
			millis = MIN_CONTINUOUS_SESSION_MILLIS;
		} else if (millis > MAX_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too long.");
			millis = MAX_CONTINUOUS_SESSION_MILLIS;
		}
		AnalyticsManager.getInstance().setSessionInterval(millis);
	}

	/**
	 * get Analytics sdk version
	 */
	public static String getAnalyticsVersion() {
		return VERSION;
	}
}
