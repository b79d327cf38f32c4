package com.nd.android.player.activity.base;

/**
 * 影视版块（推荐、排行、分类、订阅）的标题+网页界面。
 * 标题栏、网页、TitleWebChromeClient 都沿用 AbsTitleWebActivity，子类只需给出页面地址。
 */
public abstract class AbsSearchTitleWebActivity extends AbsTitleWebActivity {

	/**
	 * 本界面要加载的地址（含客户端参数）
	 */
	public abstract String getUrl();
}
