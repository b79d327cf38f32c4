/*
 * Immutable pair of a recipient username and a file name, fixed in the constructor and read back
 * only through getters.
 */
package com.nd.android.player.bean;

/**
 * WIFI分享：待发送给某个用户的文件
 */
public class FileSendObj {

	private String username;
	private String filename;

	public FileSendObj(String username, String filename) {
		this.username = username;
		this.filename = filename;
	}

	public String getUsername() {
		return username;
	}

	public String getFilename() {
		return filename;
	}
}
