/*
 * Serializable holder for one chat message: numeric id, sender name, text and time, each kept
 * exactly as set.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class ChatModel implements Serializable {
	/**
	 * Fixed at 1; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String content;
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
