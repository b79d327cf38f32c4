/*
 * Holds the current session id and user info in static fields shared across the process:
 * updateUserInfo replaces both together, and the getters read them back, giving null until the
 * first update.
 */
package com.nd.android.player.sessionmanage;

/**
 * session操作——保存登录后的session，执行注销操作等
 */
public class SessionManage {
	private SessionManage(){}
	
	/**
	 * 表示已登录还是未登录的标志，未登陆 为SessionManage.GUEST_SESSION_ID
	 */
	private static String sessionId;

	/**
	 * 如果已登录，此对象不为空，否则表示未登录
	 */
	private static UserSessionInfo  info;
	
	/*
	 * 未登录时的会话标示
	 */
	public static final String GUEST_SESSION_ID = "com.nd.android.GUEST";
	
	/*
	 * 返回登录后的用户信息
	 */
	public static UserSessionInfo getSessionUserInfo(){
		return info;
	}
	
	/**
	 *  更新当前会话的SessionID及用户信息
	 */
	public static void updateUserInfo(String sessionId,UserSessionInfo info){
		SessionManage.sessionId=sessionId;
		SessionManage.info=info;
	}
	
	/*
	 * 返回SessionID
	 */
	public static String  getSessionId(){
		return sessionId;
	}
}
