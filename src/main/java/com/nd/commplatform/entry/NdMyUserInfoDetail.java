/*
 * Wraps one NdUserInfo for the current user, stored and returned unchanged.
 */
package com.nd.commplatform.entry;

/**自分のユーザー情報 */
public class NdMyUserInfoDetail {
	private NdUserInfo userInfo; // ユーザ詳細情報
	
	public NdUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(NdUserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
