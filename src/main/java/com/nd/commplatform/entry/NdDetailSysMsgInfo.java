/*
 * Holds one system message's id together with its title and body, both as NdMsgContent. The plain
 * getters and setters store and return each value exactly as given, with no checks.
 */
package com.nd.commplatform.entry;

/**システムメッセージ詳細 */
public class NdDetailSysMsgInfo {
	private String msgId; // メッセージＩＤ
	private NdMsgContent msgTitle; // メッセージタイトル
	private NdMsgContent msgContent; // メッセージ内容
	
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public NdMsgContent getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(NdMsgContent msgTitle) {
		this.msgTitle = msgTitle;
	}
	public NdMsgContent getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(NdMsgContent msgContent) {
		this.msgContent = msgContent;
	}
	
}
