/*
 * Wraps a single NdMyBaseInfo for the current user, stored and returned as given.
 */
package com.nd.commplatform.entry;

/**操作人本人信息 */
public class NdMyUserInfo {
	private NdMyBaseInfo ndMyBaseInfo; // 基本信息
	
	public NdMyBaseInfo getNdMyBaseInfo() {
		return ndMyBaseInfo;
	}
	public void setNdMyBaseInfo(NdMyBaseInfo ndMyBaseInfo) {
		this.ndMyBaseInfo = ndMyBaseInfo;
	}
	


}
