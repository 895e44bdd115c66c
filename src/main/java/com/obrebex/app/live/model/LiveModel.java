/*
 * Serializable holder of two lists, live entries and chat entries. Both start as empty ArrayLists,
 * so the getters return null only after a setter is given null.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<LiveContentModel> liveList = new ArrayList<LiveContentModel>();
	private List<ChatModel> chatList = new ArrayList<ChatModel>();
	public List<LiveContentModel> getLiveList() {
		return liveList;
	}
	public void setLiveList(List<LiveContentModel> liveList) {
		this.liveList = liveList;
	}
	public List<ChatModel> getChatList() {
		return chatList;
	}
	public void setChatList(List<ChatModel> chatList) {
		this.chatList = chatList;
	}
	
	
	
}
