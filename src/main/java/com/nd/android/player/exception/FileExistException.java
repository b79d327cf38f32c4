/*
 * Checked exception that also keeps its message in its own field, which getMsg returns.
 */
package com.nd.android.player.exception;

/**
 * 文件已存在
 */
public class FileExistException extends Exception {

	private static final long serialVersionUID = 1L;

	private String msg;

	public FileExistException(String msg) {
		super(msg);
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
