/*
 * Carries one row of the medal table: country name, short name, rank and the medal counts. It can
 * be filled by setters or by the six-argument constructor.
 */
package com.obrebex.app.live.model;

/**
 * 奖牌榜的一行
 */
public class CountryModel {
	private String countryName;
	private String shortName;
	private int rank;
	private int gold;
	private int silver;
	private int bronze;
	/**
	 * Stored as given and never computed; nothing checks it against gold + silver + bronze, so
	 * gold 3, silver 2, bronze 1 with medalCount 5 is kept as is.
	 */
	private int medalCount;

	/**
	 * Leaves every field null or 0 for setter-based filling.
	 */
	public CountryModel() {
	}

	/**
	 * shortName is not among the arguments and stays null until setShortName.
	 */
	public CountryModel(String countryName, int rank, int gold, int silver, int bronze, int medalCount) {
		this.countryName = countryName;
		this.rank = rank;
		this.gold = gold;
		this.silver = silver;
		this.bronze = bronze;
		this.medalCount = medalCount;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getSilver() {
		return silver;
	}

	public void setSilver(int silver) {
		this.silver = silver;
	}

	public int getBronze() {
		return bronze;
	}

	public void setBronze(int bronze) {
		this.bronze = bronze;
	}

	public int getMedalCount() {
		return medalCount;
	}

	public void setMedalCount(int medalCount) {
		this.medalCount = medalCount;
	}
}
