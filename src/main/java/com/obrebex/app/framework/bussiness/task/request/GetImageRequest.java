/*
 * Describes one image fetch: source address, local file path, an opaque caller tag and a retry
 * flag. ImageInfo treats two requests as the same when address and path match.
 */
package com.obrebex.app.framework.bussiness.task.request;

/**
 * 图片请求：地址、存盘路径、标记；withRetry 时下载重试三次。
 */
public class GetImageRequest {
	private String url;
	/**
	 * Untyped marker carried along with the request and never read here, so callers can match a
	 * response to its origin.
	 */
	private Object tag;
	private String filePath;
	private boolean withRetry;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isWithRetry() {
		return withRetry;
	}
}
