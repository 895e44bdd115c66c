/*
 * Keeps one alert item as plain properties and derives the short clock text for list rows from
 * time in subTimeStr.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;

/**
 * 快讯，由Gson按JSON键填充
 */
public class AlertModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int type;
	private String desc;
	private String content;
	private String time;
	private String image;
	private String thumbnail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * 列表显示的时间：time（yyyy-MM-dd HH:mm:ss）中的HH:mm
	 */
	public String subTimeStr() {
		// A null time gives null, so callers must handle a missing value.
		if (time == null) {
			return null;
		}
		// The first space splits date from clock; with no space the whole string counts as the
		// clock part.
		int space = time.indexOf(' ');
		String t = space >= 0 ? time.substring(space + 1) : time;
		// Longer clock parts are cut to five characters, for example "09:05:00" gives "09:05",
		// while "9:05" has four characters and is returned unchanged.
		return t.length() > 5 ? t.substring(0, 5) : t;
	}

}
