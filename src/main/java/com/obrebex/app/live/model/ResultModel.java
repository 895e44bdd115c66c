/*
 * Describes a home side and an away side with the same four fields each (nation, ZH nation,
 * athlete name list, status), plus a shared text score and a ThirdResultModel list. Each accessor
 * reads or writes its field directly, with no checks or copying.
 */
package com.obrebex.app.live.model;

import java.util.List;

/**
 * 得分赛事实体类
 * 
 * 
 */
public class ResultModel {

	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors; all start as null.
	 */
	String homeNation;

	String homeNationZH;

	List<String> homeAthList;

	String homeStatus;

	String awayNation;

	String awayNationZH;

	List<String> awayAthList;

	String awayStatus;

	String textScore;

	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * getList.
	 */
	List<ThirdResultModel> list;

	public String getHomeNation() {
		return homeNation;
	}

	public void setHomeNation(String homeNation) {
		this.homeNation = homeNation;
	}

	public String getHomeNationZH() {
		return homeNationZH;
	}

	public void setHomeNationZH(String homeNationZH) {
		this.homeNationZH = homeNationZH;
	}

	public List<String> getHomeAthList() {
		return homeAthList;
	}

	public void setHomeAthList(List<String> homeAthList) {
		this.homeAthList = homeAthList;
	}

	public String getHomeStatus() {
		return homeStatus;
	}

	public void setHomeStatus(String homeStatus) {
		this.homeStatus = homeStatus;
	}

	public String getAwayNation() {
		return awayNation;
	}

	public void setAwayNation(String awayNation) {
		this.awayNation = awayNation;
	}

	public String getAwayNationZH() {
		return awayNationZH;
	}

	public void setAwayNationZH(String awayNationZH) {
		this.awayNationZH = awayNationZH;
	}

	public List<String> getAwayAthList() {
		return awayAthList;
	}

	public void setAwayAthList(List<String> awayAthList) {
		this.awayAthList = awayAthList;
	}

	public String getAwayStatus() {
		return awayStatus;
	}

	public void setAwayStatus(String awayStatus) {
		this.awayStatus = awayStatus;
	}

	public String getTextScore() {
		return textScore;
	}

	public void setTextScore(String textScore) {
		this.textScore = textScore;
	}

	public List<ThirdResultModel> getList() {
		return list;
	}

	public void setList(List<ThirdResultModel> list) {
		this.list = list;
	}

}
