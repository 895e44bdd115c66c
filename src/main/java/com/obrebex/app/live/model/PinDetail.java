/*
 * Groups a titled picture set: channel id, creation time as text, title and the Pin list it holds
 * by reference. The list stays null until setList.
 */
package com.obrebex.app.live.model;

import java.util.List;

/**
 * 图集详情
 */
public class PinDetail {
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int channelId;
	private String createTime;
	private String title;
	private List<Pin> list;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Pin> getList() {
		return list;
	}

	public void setList(List<Pin> list) {
		this.list = list;
	}
}
