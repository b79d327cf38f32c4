/*
 * Kinds of listed items, each mapped to the local folder for its files; only VIDEO has its own
 * folder.
 */
package com.nd.android.player.bean;

import com.nd.android.player.SystemConst;

public enum ItemType {
    VIDEO, DIR, SOFT, BOOK, PICTURE, RING, THEME, WEATHER, STOCK, NEWS, CONSTELLATION, NEWSET, RAR;

    public String getFetchDocCharMode() {

	return "utf-8";
    }

    public String getFileDirPath() {

	String path = "";
	switch (this) {
	case VIDEO:
	    path = SystemConst.ORDERVIDEO_PATH;
	    break;
	default:
	    path = SystemConst.ROOT_PATH;
	    break;
	}
	return path;
    }
    
    /**
     * Returns the first type, in declaration order, whose folder is a prefix of path, or null. All
     * non-VIDEO types share the root path, so a path under the root but outside the video folder
     * gives DIR.
     */
    public static ItemType getItemTypeByPath(String path) {

	ItemType[] mItemtype = ItemType.values();
	for (ItemType type : mItemtype) {
	    if ("".equals(type.getFileDirPath())) {
		continue;
	    }
	    if (path.startsWith(type.getFileDirPath())) {
		return type;
	    }
	}
	return null;
    }

	/**
	 * With a null cname this falls back to getFileDirPath(). For VIDEO a cname of "Show" gives
	 * ORDERVIDEO_PATH + "Show/".
	 */
	public String getFileDirPath(String cname) {

		if (cname == null)
			return this.getFileDirPath();

		String path = "";
		switch (this) {
		case VIDEO:
			path = SystemConst.ORDERVIDEO_PATH + cname + "/";
			break;
		default:
			path = SystemConst.ROOT_PATH;
			break;
		}
		return path;
	}
}
