/*
 * Serializable so it can travel whole as an Intent extra. Its fields are public and are read and
 * written directly, with no accessors.
 */
package com.nd.android.player.downloadRes;

import java.io.Serializable;

/**
 * 单个APK下载（软件升级、推荐软件）的信息，经Intent传给DownloadService
 */
public class DownloadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 资源ID */
	public String fId;
	/** 显示的名字，也是保存的文件名 */
	public String title;
	public String downloadUrl;
	public String marketUrl;
	public String size;
}
