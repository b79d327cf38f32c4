package com.nd.analytics;

import android.text.TextUtils;

public class NdAnalyticsSettings {
	private String appKey;
	private String channel;
	private int appId = 0;
	private boolean reportOnlyWifi = false;

	public int getAppId() {
		return appId;
	}

	/**
	 * @return appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}

	/**
	 * This is an OPTIONAL parameter.
	 * 
	 * @param appId
	 *            default is 0
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Require parameter.
	 * 
	 * @param appKey
	 *            must not be empty
	 */
	public void setAppKey(String appKey) {
		if (TextUtils.isEmpty(appKey)) {
			throw (new IllegalArgumentException("91Analytics : Invalid app key."));
		}
		this.appKey = appKey;
	}

	/**
	 * This is an OPTIONAL parameter. 
	 * 
	 * @param channel
	 *            Set your app release method, e.g. Android apk installation
	 *            file, Google play etc. At most 50 characters.
	 */
	public void setChannel(String channel) {
		if (!TextUtils.isEmpty(channel)&&channel.length() > 50) {
			throw (new IllegalArgumentException("91Analytics : Channel string length is too long."));
		}
		this.channel = channel;
	}

	/**
	 * If you set it to true, reporting data would do at next Wifi occurs.
	 * 
	 * @param reportOnlyWifi
	 *            default is false.
	 */
	public void setReportOnlyWifi(boolean reportOnlyWifi) {
		this.reportOnlyWifi = reportOnlyWifi;
	}
}
