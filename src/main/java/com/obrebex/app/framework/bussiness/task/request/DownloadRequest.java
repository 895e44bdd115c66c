/*
 * Holds one file download: the address to fetch and the local path to write it to; both stay null
 * until set.
 */
package com.obrebex.app.framework.bussiness.task.request;

/**
 * 文件下载请求
 */
public class DownloadRequest {
	private String downloadUrl;
	private String filePath;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
