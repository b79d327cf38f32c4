/*
 * Mutable holder for one feedback entry. Only its constructor does work. It stamps the bean so it
 * can later be found and removed by id.
 */
package com.nd.android.player.bean;

/**
 * 用户反馈（user_feedback表的一行）
 */
public class UserFeedbackBean {
	private long id;
	private String user;
	private long time;
	private String eMail;
	private String content;

	/** 新建的反馈以创建时间为时间和ID，发送成功后按ID删除 */
	public UserFeedbackBean() {
		// Both fields come from the same clock reading, so a fresh bean has id equal to time.
		// setId or setTime can later change either one on its own.
		time = System.currentTimeMillis();
		id = time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
