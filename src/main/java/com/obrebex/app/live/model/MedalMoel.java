/*
 * Carries one row of a medal list: rank, player, event class and content, code, time, date and
 * medal type. Nothing in the class enforces which fields a row fills.
 */
package com.obrebex.app.live.model;

/**
 * 中国奖牌的一行；medal为false时是只有日期的分组行
 */
public class MedalMoel {
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int rank;
	private String player;
	private String gameClass;
	private String gameContent;
	private String code;
	private String time;
	private String date;
	private MedalType type;
	/**
	 * Defaults to false, so a new instance counts as a date-only group row until setMedal(true) is
	 * called.
	 */
	private boolean medal;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public String getGameClass() {
		return gameClass;
	}

	public void setGameClass(String gameClass) {
		this.gameClass = gameClass;
	}

	public String getGameContent() {
		return gameContent;
	}

	public void setGameContent(String gameContent) {
		this.gameContent = gameContent;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public MedalType getType() {
		return type;
	}

	public void setType(MedalType type) {
		this.type = type;
	}

	public boolean isMedal() {
		return medal;
	}

	public void setMedal(boolean medal) {
		this.medal = medal;
	}
}
