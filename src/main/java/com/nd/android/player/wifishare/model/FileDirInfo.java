/*
 * Plain mutable holder with no logic: name, size and the three property strings are each stored by
 * a setter and returned unchanged by a getter, while packLenth and path can be set but have no
 * getter here.
 */
package com.nd.android.player.wifishare.model;

/**
 * 目录传输中一项的头信息
 */
public class FileDirInfo {
	private int packLenth;
	private String name;
	private String path;
	private int size;
	private String property;
	private String property14;
	private String property16;

	public void setPackLenth(int packLenth) {
		this.packLenth = packLenth;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getProperty14() {
		return property14;
	}
	public void setProperty14(String property14) {
		this.property14 = property14;
	}
	public String getProperty16() {
		return property16;
	}
	public void setProperty16(String property16) {
		this.property16 = property16;
	}
}
