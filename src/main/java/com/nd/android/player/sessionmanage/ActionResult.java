package com.nd.android.player.sessionmanage;

/**
 * 此类用来作为请求mobile系统（向Http Url 发送请求）,mobile系统返回结果的封装
 * 如：用户登录，注册，但如果仅是下载图片等等则不需要
 * Action理解为Http请求Url的一次会话
 *
 */
public class ActionResult {
	/*
	 * 表示出现失败类型
	 * */
	/**
	 * 表示操作成功
	 */
	public static final int ACTION_SUCCESS=0;
	/**
	 * 表示操作失败
	 */
	public static final int ACTION_FAIL = 1;
	
	/**
	 * 操作成功结果相应的结果码
	 */
	private int resultCode;
	/**
	 * 操作成功结果相应的结果mesage
	 * 该message为xml返回，需要显示给用户的信息
	 */
	private String resultMessage;
	
	/**
	 * 返回操作结果码
	 * 在此系统中，正常返回0，失败返回非0
	 * @return
	 */
	public final int getResultCode() {
		return resultCode;
	}
	/**
	 * 设置操作结果码
	 * 在此系统中，正常返回0，失败返回非0
	 * @param resultCode
	 */
	public final void setResultCode(int resultCode) {
		// Any int is stored without being checked against ACTION_SUCCESS or ACTION_FAIL. A new
		// instance holds 0, which equals ACTION_SUCCESS, until this is called.
		this.resultCode = resultCode;
	}
	/**
	 * 返回跟结果码相匹配的调用http请求后获取的xml中需要显示给用户的信息
	 * @return
	 */
	public final String getResultMessage() {
		return resultMessage;
	}
	/**
	 * 设置跟结果码相匹配的结果信息
	 * @param resultMessage
	 */
	public final void setResultMessage(String resultMessage) {
		// The message is stored as given, including null.
		this.resultMessage = resultMessage;
	}
}
