/*
 * POST variant of HttpDataRequest: either form fields in bodyParams, or a raw byte body with its
 * content type when the image flag is true.
 */
package com.obrebex.app.framework.bussiness.task.request;

import java.util.Map;

/**
 * POST 请求：表单参数，或 isImage() 时的原始字节。
 */
public class PostHttpDataRequest extends HttpDataRequest {
	private Map<String, String> bodyParams;
	private boolean image;
	private byte[] bytes;
	private String contentType;

	/**
	 * Sets the inherited method name so a POST request needs no separate setSort call.
	 */
	public PostHttpDataRequest() {
		setSort("POST");
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	public void setBodyParams(Map<String, String> bodyParams) {
		this.bodyParams = bodyParams;
	}

	public boolean isImage() {
		return image;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getContentType() {
		return contentType;
	}
}
