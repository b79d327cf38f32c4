package com.nd.android.player.activity.base;

/**
 * 旧版影视点播各页（推荐、排行、分类、已订购）：标题栏加网页，网页地址由子类给出
 */
public abstract class AbsSearchTitleWebActivity extends AbsTitleWebActivity {

	/**
	 * 本页的网页地址
	 */
	public abstract String getUrl();
}
