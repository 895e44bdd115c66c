/*
 * Holds one result entry: nation in two forms, rank and score kept as text, and a list of player
 * names.
 */
package com.obrebex.app.live.model;

import java.util.List;

/**
 * 比赛结果中的一个国家/选手
 */
public class ThirdResultModel {
	private String nation;
	private String nationZH;
	private String rank;
	private String score;
	/**
	 * Held by reference and null until setPlayerList, so readers must check before iterating.
	 */
	private List<String> playerList;

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNationZH() {
		return nationZH;
	}

	public void setNationZH(String nationZH) {
		this.nationZH = nationZH;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<String> getPlayerList() {
		return playerList;
	}

	public void setPlayerList(List<String> playerList) {
		this.playerList = playerList;
	}
}
