/*
 * Serializable record of one scheduled event, with codes and names for discipline, event and
 * gender, start date and time, unit start and end, two national codes with names, venue, medal,
 * status and display flags. Every value except hasStored is a String, kept exactly as set with no
 * parsing or checks. Any date handling or comparison is therefore left to callers. Each field has
 * one getter and one setter that read or write it directly.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;

/**
 * 赛程实体类
 * 
 */
public class ScheduleModel implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String scheduleCode;
	private String disciplineCode;
	private String disciplineName;
	private String gameName;
	private String eventCode;
	private String eventName;
	private String genderCode;
	/**
	 * Dates and times are Strings, so sorting them follows chronological order only if callers use
	 * a fixed-width, most-significant-first format.
	 */
	private String startDate;
	private String startTime;
	private String unitStartDate;
	private String unitEndDate;
	private String nationalOneCode;
	/**
	 * Side one and side two each pair a code with a name, but the code and name setters are
	 * independent, so nothing keeps the two matched.
	 */
	private String nationalOneName;
	private String nationalTwoCode;
	private String nationalTwoName;
	private String pic;
	private String status;

	/**
	 * medal and against are free-form Strings set by callers; nothing here restricts their values.
	 */
	private String medal;
	private String against;

	private String unitVenue;

	private String venueName;

	private String focus;
	
	/**
	 * hasCHN is a String, unlike hasStored, so a test on it must compare text rather than a
	 * boolean.
	 */
	private String hasCHN;
	/**
	 * The only primitive field; a new instance starts with false.
	 */
	private boolean hasStored;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public String getAgainst() {
		return against;
	}

	public void setAgainst(String against) {
		this.against = against;
	}

	public String getUnitEndDate() {
		return unitEndDate;
	}

	public void setUnitEndDate(String unitEndDate) {
		this.unitEndDate = unitEndDate;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Named isHasStored to follow the JavaBeans boolean accessor style, which pairs it with
	 * setHasStored as the property hasStored.
	 */
	public boolean isHasStored() {
		return hasStored;
	}

	public void setHasStored(boolean hasStored) {
		this.hasStored = hasStored;
	}

	public String getUnitStartDate() {
		return unitStartDate;
	}

	public void setUnitStartDate(String unitStartDate) {
		this.unitStartDate = unitStartDate;
	}

	public String getDisciplineCode() {
		return disciplineCode;
	}

	public void setDisciplineCode(String disciplineCode) {
		this.disciplineCode = disciplineCode;
	}

	public String getDisciplineName() {
		return disciplineName;
	}

	public void setDisciplineName(String disciplineName) {
		this.disciplineName = disciplineName;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getGenderCode() {
		return genderCode;
	}

	public void setGenderCode(String genderCode) {
		this.genderCode = genderCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getNationalOneCode() {
		return nationalOneCode;
	}

	public void setNationalOneCode(String nationalOneCode) {
		this.nationalOneCode = nationalOneCode;
	}

	public String getNationalOneName() {
		return nationalOneName;
	}

	public void setNationalOneName(String nationalOneName) {
		this.nationalOneName = nationalOneName;
	}

	public String getNationalTwoCode() {
		return nationalTwoCode;
	}

	public void setNationalTwoCode(String nationalTwoCode) {
		this.nationalTwoCode = nationalTwoCode;
	}

	public String getNationalTwoName() {
		return nationalTwoName;
	}

	public void setNationalTwoName(String nationalTwoName) {
		this.nationalTwoName = nationalTwoName;
	}

	public String getUnitVenue() {
		return unitVenue;
	}

	public void setUnitVenue(String unitVenue) {
		this.unitVenue = unitVenue;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getHasCHN() {
		return hasCHN;
	}

	public void setHasCHN(String hasCHN) {
		this.hasCHN = hasCHN;
	}

}
