/*
 * Write-only holder for an album shown in the home-screen widget. Six string fields are filled
 * through setters. The class declares no getters, so only code inside it can read them.
 */
package com.nd.android.player.bean;

/**
 * 桌面小部件显示的专辑
 */
public class WidgetBean {
	private String id;
	private String name;
	private String pictureUrl;
	private String introduction;
	private String score;
	private String downloadCount;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}
}
