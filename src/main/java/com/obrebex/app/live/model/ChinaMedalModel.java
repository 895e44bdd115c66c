/*
 * Holds three MedalMoel lists, one per medal colour, each stored and returned as the same
 * reference through a plain getter and setter pair.
 */
package com.obrebex.app.live.model;

import java.util.List;

/**
 * 中国金牌总榜/历史实体类
 * 
 * 
 */
public class ChinaMedalModel {

	/**
	 * All three lists stay null until their setter runs.
	 */
	private List<MedalMoel> goldList;

	private List<MedalMoel> silverList;

	private List<MedalMoel> bronzeList;

	public List<MedalMoel> getGoldList() {
		return goldList;
	}

	public void setGoldList(List<MedalMoel> goldList) {
		this.goldList = goldList;
	}

	public List<MedalMoel> getSilverList() {
		return silverList;
	}

	public void setSilverList(List<MedalMoel> silverList) {
		this.silverList = silverList;
	}

	public List<MedalMoel> getBronzeList() {
		return bronzeList;
	}

	public void setBronzeList(List<MedalMoel> bronzeList) {
		this.bronzeList = bronzeList;
	}

}
