/*
 * Mutable holder for one recorded user action: id, user, time, function id, version and a count.
 * Every accessor is plain field access with no checks. The long and int fields start at zero and
 * the strings at null until set.
 */
package com.nd.android.player.bean;

/**
 * 用户行为记录（action_data表的一行）
 */
public class UserActionBean {
	private long id;
	private String user;
	private long time;
	private String functionId;
	private String version;
	private int number;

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

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
