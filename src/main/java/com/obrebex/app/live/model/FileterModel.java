/*
 * Pairs a display name with a selected flag; selected starts false and only changes through
 * setSelected.
 */
package com.obrebex.app.live.model;

/**
 * 筛选项
 */
public class FileterModel {
	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
