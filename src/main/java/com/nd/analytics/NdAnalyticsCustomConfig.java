/*
 * Has setters only. status starts as NULL until setStatus is called.
 */
package com.nd.analytics;

/**
 * 高级配置选项: 远程配置中的 CustomConfig 文本, 取得的时间 (extras) 与状态
 */
public class NdAnalyticsCustomConfig {

	public enum CONFIG_STATUS {
		NULL,
		VALID
	}

	private String config;
	private long extras;
	private CONFIG_STATUS status = CONFIG_STATUS.NULL;

	public void setConfig(String config) {
		this.config = config;
	}

	public void setExtras(long extras) {
		this.extras = extras;
	}

	public void setStatus(CONFIG_STATUS status) {
		this.status = status;
	}
}
