/*
 * Holds string constants for user-action statistics: each group pairs one event ID with the label
 * strings recorded under it.
 */
package com.nd.android.player.provider;

public class UserAction {

	// 首页
	public static final String EVENTID_FIRSTPAGE = "401";
	/**
	 * Labels repeat across groups ("item0" under both video management and more, "online" and
	 * "download" under channel and detail), so a label only has meaning together with its event
	 * ID.
	 */
	public static final String LABEL_FIRSTPAGE_MEMBER = "member";
	public static final String LABEL_FIRSTPAGE_HISTORY = "history";

	// 广告
	public static final String EVENTID_AD = "402";
	/**
	 * Four slot labels share the single ad event ID.
	 */
	public static final String LABEL_AD_AD1 = "ad1";
	public static final String LABEL_AD_AD2 = "ad2";
	public static final String LABEL_AD_AD3 = "ad3";
	public static final String LABEL_AD_AD4 = "ad4";

	// 频道
	public static final String EVENTID_CHANNEL = "403";
	public static final String LABEL_CHANNEL_ONLINE = "online";
	public static final String LABEL_CHANNEL_DOWNLOAD = "download";
	public static final String LABEL_CHANNEL_SORT = "sort";
	public static final String LABEL_CHANNEL_ADVANCE = "advance";


	// 视频管理
	public static final String EVENTID_VIDEOMGR = "404";
	/**
	 * Labels are numbered by position, not named by content.
	 */
	public static final String LABEL_VIDEOMGR_ITEM0 = "item0";
	public static final String LABEL_VIDEOMGR_ITEM1 = "item1";
	public static final String LABEL_VIDEOMGR_ITEM2 = "item2";
	public static final String LABEL_VIDEOMGR_ITEM3 = "item3";

	// 更多
	public static final String EVENTID_MORE = "405";
	/**
	 * Same "itemN" scheme as the video management group, running from item0 to item8.
	 */
	public static final String LABEL_MORE_ITEM0 = "item0";
	public static final String LABEL_MORE_ITEM1 = "item1";
	public static final String LABEL_MORE_ITEM2 = "item2";
	public static final String LABEL_MORE_ITEM3 = "item3";
	public static final String LABEL_MORE_ITEM4 = "item4";
	public static final String LABEL_MORE_ITEM5 = "item5";
	public static final String LABEL_MORE_ITEM6 = "item6";
	public static final String LABEL_MORE_ITEM7 = "item7";
	public static final String LABEL_MORE_ITEM8 = "item8";

	// 详细页
	public static final String EVENTID_DETAIL = "406";
	/**
	 * These labels share their text with the channel group but belong to the detail event ID.
	 */
	public static final String LABEL_DETAIL_ONLINE = "online";
	public static final String LABEL_DETAIL_DOWNLOAD = "download";
	public static final String LABEL_DETAIL_PROTECT = "protect";
	public static final String LABEL_DETAIL_SHARE = "share";

	   
}
