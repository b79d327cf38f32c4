package com.nd.analytics;

/**
 * 调用方的回调; 上报结果以 RESULT_CODE 表示
 */
public interface NdAnalyticsDelegate {

	public enum RESULT_CODE {
		RESULT_SUCCESS,
		RESULT_FAIL
	}
}
