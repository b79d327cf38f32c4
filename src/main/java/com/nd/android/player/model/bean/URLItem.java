/*
 * Holds one downloadable entry as string fields plus its ItemType, filled in through setters after
 * construction. setSize is the only setter with logic: it turns a size such as 2.1MB into a byte
 * count kept as a string. size and topicid start as "0" until they are set.
 */
package com.nd.android.player.model.bean;

public class URLItem {
	// 名称
	private String name;
	// 编号
	private String id;
	// 文件的大小
	private String size = "0";
	// 操作
	private String action;
	// url
	private String url;
	// sn
	private String sn;
	// 专辑编号
	private String albumId;
	// 下载项类型
	private ItemType itemtype;
	// 文件夹名称
	private String cname;
	// nd操作名称
	private String ndaction;
	// 文件序列号
	private String fileorders;
	// 文件类型
	private String type;
	// 文件在目录表中的位置
	private String topicid = "0";

	/**
	 * Only the item type is set here; every other field is null apart from the two "0" defaults.
	 */
	public URLItem(ItemType _itemType) {
		setItemtype(_itemType);
	}

	public String getNdaction() {
		return ndaction;
	}

	public void setNdaction(String ndaction) {
		this.ndaction = ndaction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSize() {
		return size;
	}

	/**
	 * 将文件的大小转换为字节数
	 * 
	 * @param size
	 *            文件大小，如 2.1MB
	 */
	public void setSize(String size) {
		// A null argument leaves the previous size unchanged.
		if (size != null) {
			String fixSize = "";
			String pre = "";
			int len = size.length();
			char ca;
			// Digits and dots are collected wherever they appear, and every other character goes
			// into the unit. With "2.1 MB" the unit becomes " MB", which matches neither unit
			// check, so the number is kept unscaled. A minus sign also lands in the unit, so the
			// result is never negative.
			for (int i = 0; i < len; i++) {
				ca = size.charAt(i);
				if (Character.isDigit(ca) || ca == '.') {
					fixSize += ca;
				} else {
					pre += ca;
				}
			}
			// Text with no digits or dots is stored as size 0.
			if ("".equals(fixSize)) {
				fixSize = "0";
			}
			// The fraction is kept through scaling: "2.1MB" becomes 2.1 * 1048576, stored as
			// 2202009. Text with two dots makes parseDouble throw NumberFormatException.
			double tempSize = Double.parseDouble(fixSize);
			// Any other unit, including none or GB, leaves the number as a plain byte count.
			if (pre.equalsIgnoreCase("KB")) {
				tempSize = tempSize * 1024;
			} else if (pre.equalsIgnoreCase("MB")) {
				tempSize = tempSize * 1024*1024;
			}
			// The cast truncates the fraction, so "1.9" with no unit is stored as 1.
			fixSize = "" + (long) tempSize;
			this.size = fixSize;
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setItemtype(ItemType itemtype) {
		this.itemtype = itemtype;
	}

	public ItemType getItemtype() {
		return itemtype;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getFileorders() {
		return fileorders;
	}

	public void setFileorders(String fileorders) {
		this.fileorders = fileorders;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 文件在目录表中的位置
	 * 
	 * @return
	 */
	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

}
