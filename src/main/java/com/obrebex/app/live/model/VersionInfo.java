/*
 * Serializable holder of update information: download url, version code, name, description,
 * several info strings and a race info list. name starts with a default text, while every other
 * field starts as null.
 */
package com.obrebex.app.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * 更新检测功能实体类
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = -382523033194541341L;
	/** 下载路径 */
	private String url;
	/** 版本号 */
	public String versionCode;
	/** 版本名称 */
	private String name = "示例奥运2012";
	/** 描述 */
	private String content;
	private String title;
	public String rankInfo;
	public String goldInfo;
	private String bdInfo;
	private List<String> raceInfo;
	
	public String getBdInfo() {
		return bdInfo;
	}

	public void setBdInfo(String bdInfo) {
		this.bdInfo = bdInfo;
	}

	
	public List<String> getRaceInfo() {
		return raceInfo;
	}

	public void setRaceInfo(List<String> raceInfo) {
		this.raceInfo = raceInfo;
	}

	public String getRankInfo() {
		return rankInfo;
	}

	public void setRankInfo(String rankInfo) {
		this.rankInfo = rankInfo;
	}

	public String getGoldInfo() {
		return goldInfo;
	}

	public void setGoldInfo(String goldInfo) {
		this.goldInfo = goldInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The desc accessors read and write the content field, so the property desc and the field
	 * content hold one value.
	 */
	public String getDesc() {
		return content;
	}

	public void setDesc(String desc) {
		this.content = desc;
	}

	@Override
	public String toString() {
		// Includes only url, name and content; the other fields are left out.
		return "VersionInfo [=url=" + url + ", name=" + name + ", desc=" + content + "]";
	}
}
