/*
 * Serializable record for one file from the web, keeping every attribute, size and order included,
 * as a string with no parsing or checks.
 */
package com.nd.android.player.bean;

import java.io.Serializable;

public class WebSourceBean implements Serializable{

	/**
	 * Changing this id stops beans serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 1L;
	// 数据库id
	private String id;
	// 文件id
	private String fid;
	// 文件名称
	private String fileName;
	// 文件序号
	private String fileOrders;
	// 大小
	private String size;
	// 文件类型
	private String type;
	// 专辑id
	private String topicid;
	// 专辑名称（包括*@/特殊符号）
	private String cname;
	// 下载url
	private String downloadUrl;
	// 在线播放地址
	private String onlineUrl;
	//文件所在地址
	private String containerUrl;
	
	
	
	/*
	 * 构造方法
	 */
	public WebSourceBean(String id, String fid, String fileName, String fileOrders,
				 String size, String type, String topicid, String cname, String downloadUrl, String onlineUrl, String containerUrl)
	{
		// Arguments are stored in declaration order. All eleven are strings, so swapping two at a
		// call site still compiles; callers must follow the parameter order exactly.
		this.id = id;
		this.fid = fid;
		this.fileName = fileName;
		this.fileOrders = fileOrders;
		// Size is kept as supplied. Nothing here turns it into bytes the way URLItem.setSize does.
		this.size = size;
		this.type = type;
		this.topicid = topicid;
		this.cname = cname;
		this.downloadUrl = downloadUrl;
		this.onlineUrl = onlineUrl;
		this.containerUrl = containerUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileOrders() {
		return fileOrders;
	}

	public void setFileOrders(String fileOrders) {
		this.fileOrders = fileOrders;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}

	public String getContainerUrl() {
		return containerUrl;
	}

	public void setContainerUrl(String containerUrl) {
		this.containerUrl = containerUrl;
	}

	/**
	 * Static accessor that returns the serialization id constant, the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
