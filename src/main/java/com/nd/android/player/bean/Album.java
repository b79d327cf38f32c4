/*
 * Holds one album's metadata and its counters for the management screen, and finds the album's
 * download tasks by matching each task's cname to the album name. Setting the category name also
 * sets type. Setting the play time also overwrites showingTime.
 */
package com.nd.android.player.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Date;

import com.nd.android.player.download.FileFetch;
import com.nd.android.player.service.CommonDownloadService;

/**
 * 专辑：专辑信息文件（Vlist/专辑名/专辑名.xml）的内容，以及管理界面上的下载/观看状态
 */
public class Album implements Serializable {

	/**
	 * A fixed value lets objects serialized earlier still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String albumID;
	private String albumName;
	private String count;
	private String update;
	private String showingTime;
	private String director;
	private String actor;
	private String introduce;
	private String albumURL;
	private String aliasName;
	private String cateName;
	private String size;
	private String language;
	private String playTime;
	private int type;
	private File albumDirectory;
	private Date updateTime;
	private int videoSum;
	private boolean hasUnWatchVideo;
	private boolean albumStatus;
	private int downloadSum;
	private int downloadingSum;
	private String downloadingText;

	/** 下载列表中属于该专辑（cname相同）的任务，保持下载列表的顺序 */
	public static List<FileFetch> getAlbumDownloadTaskList(String albumName) {
		List<FileFetch> list = new ArrayList<FileFetch>();
		// Scans every observed download task, so the cost grows with the total task count rather
		// than with this album's tasks.
		for (FileFetch fetch : CommonDownloadService.getObserveDownloadTaskList()) {
			// A null album name matches nothing and gives an empty list.
			if (albumName != null && albumName.equals(fetch.getFetchInfo().getCname())) {
				list.add(fetch);
			}
		}
		return list;
	}

	/** 属于该专辑的任务，按comparator排序 */
	public static List<FileFetch> getAlbumDownloadTaskList(String albumName, Comparator<FileFetch> comparator) {
		List<FileFetch> list = getAlbumDownloadTaskList(albumName);
		// Sorts the new list only, so the service's own list keeps its order.
		Collections.sort(list, comparator);
		return list;
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getShowingTime() {
		return showingTime;
	}

	public void setShowingTime(String showingTime) {
		this.showingTime = showingTime;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
		// Example: 电影 gives 0 + 1 = 1, 电视剧 gives 2 and 综艺 gives 3; any other name, or null, gives
		// -1 + 1 = 0.
		this.type = java.util.Arrays.asList("电影", "电视剧", "综艺").indexOf(cateName) + 1;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
		// showingTime follows playTime, so a setShowingTime call made before setPlayTime is
		// overwritten.
		this.showingTime = playTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Overrides the type set by setCateName; whichever call comes last wins.
		this.type = type;
	}

	public File getAlbumDirectory() {
		return albumDirectory;
	}

	public void setAlbumDirectory(File albumDirectory) {
		this.albumDirectory = albumDirectory;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getVideoSum() {
		return videoSum;
	}

	public void setVideoSum(int videoSum) {
		this.videoSum = videoSum;
	}

	public boolean getHasUnWatchVideo() {
		return hasUnWatchVideo;
	}

	public void setHasUnWatchVideo(boolean hasUnWatchVideo) {
		this.hasUnWatchVideo = hasUnWatchVideo;
	}

	public boolean getAlbumStatus() {
		return albumStatus;
	}

	public void setAlbumStatus(boolean albumStatus) {
		this.albumStatus = albumStatus;
	}

	public int getDownloadSum() {
		return downloadSum;
	}

	public void setDownloadSum(int downloadSum) {
		this.downloadSum = downloadSum;
	}

	public int getDownloadingSum() {
		return downloadingSum;
	}

	public void setDownloadingSum(int downloadingSum) {
		this.downloadingSum = downloadingSum;
	}

	public String getDownloadingText() {
		return downloadingText;
	}

	public void setDownloadingText(String downloadingText) {
		this.downloadingText = downloadingText;
	}
}
