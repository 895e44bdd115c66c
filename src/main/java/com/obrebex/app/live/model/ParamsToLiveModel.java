/*
 * Serializable bundle of three strings: the target page key, game id and game name. Being
 * Serializable, it can be put into an Intent or Bundle as one extra.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;

/**
 * 比赛提醒带到直播/结果页的参数
 */
public class ParamsToLiveModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goToPage;
	private String gameId;
	private String gameName;

	public String getGoToPage() {
		return goToPage;
	}

	public void setGoToPage(String goToPage) {
		this.goToPage = goToPage;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
