/*
 * Holds home data: gold and rank as text rather than numbers, and a list of strings held by
 * reference, so later changes to the caller's list show through getList.
 */
package com.obrebex.app.live.model;

import java.util.List;

/**
 * 首页数据
 */
public class HomeModel {
	private String gold;
	private String rank;
	private List<String> list;

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
