/*
 * Plain holder for one entry's name, link, icon text and optional resource id, set and read only
 * through its accessors.
 */
package com.obrebex.app.live.model;

/**
 * 推荐应用
 */
public class AppInfo {
	private String name;
	private String url;
	/**
	 * Boxed, so it can be null; unboxing a null into an int throws NullPointerException.
	 */
	private Integer resId;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getResId() {
		return resId;
	}

	public void setResId(Integer resId) {
		this.resId = resId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
