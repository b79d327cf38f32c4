/*
 * Mutable holder for one home-page tab row. Strings start null and unVipView starts false until a
 * setter runs. No setter checks its value, so a parser filling this bean must supply every field
 * itself.
 */
package com.nd.android.player.bean;

/**
 * 首页的标签行（MainConfig.xml的Item）：code同时是缓存目录名，unVipView为非VIP可见
 */
public class MainConfigBean {
	private String id;
	private String name;
	private String code;
	private boolean unVipView;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isUnVipView() {
		return unVipView;
	}

	public void setUnVipView(boolean unVipView) {
		this.unVipView = unVipView;
	}
}
