/*
 * Immutable menu entry holding an id, an icon resource int and a title, all fixed at construction.
 */
package com.nd.android.player.bean;

/**
 * 底部/顶部菜单的一项：id、图标、标题
 */
public class MenuItemBean {

	private String id;
	private int icon;
	private String title;

	public MenuItemBean(String id, int icon, String title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
