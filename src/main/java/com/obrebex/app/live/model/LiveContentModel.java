/*
 * Serializable holder for one live text entry: id, action text, full image and thumbnail strings,
 * time and an int size. Each field is read and written through a plain accessor pair.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;

/**
 * 文字直播的一条
 */
public class LiveContentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String action;
	private String image;
	private String thumbnail;
	private String time;
	/**
	 * Stored as given; nothing here ties it to the image or checks it for negative values.
	 */
	private int size;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
