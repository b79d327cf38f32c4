/*
 * Mutable holder for one album entry, including a decoded cover bitmap once one is loaded. All
 * members are plain field access except getImageExt. That method derives the cover's file
 * extension from whichever cover address is present.
 */
package com.nd.android.player.bean;

import android.graphics.Bitmap;

/**
 * 专辑列表（videoItem）中的一个专辑
 */
public class MainVideoInfo {

	private String id;
	private String name;
	/** 大封面地址 */
	private String cover;
	/** 小封面地址（s_PictureUrl） */
	private String smallCover;
	private String url;
	private int fileCount;
	private int fileUploadNum;
	private String updateDate;
	private boolean vip;
	private String status;
	/** 评分，整数字符串 */
	private String score;
	private float price;
	private Bitmap bitmap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSmallCover() {
		return smallCover;
	}

	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getFileUploadNum() {
		return fileUploadNum;
	}

	public void setFileUploadNum(int fileUploadNum) {
		this.fileUploadNum = fileUploadNum;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 封面图片的扩展名（取自封面地址，没有时为jpg），缓存文件名为 id.扩展名 */
	public String getImageExt() {
		// The large cover wins unless it is null or empty; only then is the small cover used.
		String u = cover == null || cover.length() == 0 ? smallCover : cover;
		if (u != null) {
			// With no slash, lastIndexOf gives -1, so the whole string is kept. A path ending in
			// b.PNG?v=2 becomes b.PNG?v=2, then b.PNG after the query is cut, and finally png.
			u = u.substring(u.lastIndexOf('/') + 1);
			int q = u.indexOf('?');
			if (q >= 0) {
				u = u.substring(0, q);
			}
			int dot = u.lastIndexOf('.');
			// A name with no dot, such as cover, or one ending in a dot, such as b., falls through
			// to jpg. The result is always lower-cased.
			if (dot >= 0 && dot < u.length() - 1) {
				return u.substring(dot + 1).toLowerCase();
			}
		}
		return "jpg";
	}
}
