/*
 * Holds only the logged-in user's id, which stays null until setUserId is called.
 */
package com.nd.android.player.sessionmanage;

/**
 * 登录用户的信息
 */
public class UserSessionInfo {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
