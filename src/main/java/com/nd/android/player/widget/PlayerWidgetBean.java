package com.nd.android.player.widget;

/**
 * 从桌面小部件进入时带过来的参数，由主界面取用后清空
 */
public class PlayerWidgetBean {

	/** 要打开详情的专辑ID */
	public static String videoId;
	/** 要搜索的关键字 */
	public static String hotKey;
	/** 要打开的链接 */
	public static String linkUrl;
}
