/*
 * Mutable description of one HTTP call: address, method name, query parameters and a tag. It also
 * carries a list position and a view that nothing in this class reads, so the caller gets them
 * back with the result. PostHttpDataRequest extends it with a body.
 */
package com.obrebex.app.framework.bussiness.task.request;

import android.view.View;

import java.util.Map;

/**
 * 数据请求：地址、方式（GET/POST/DELETE）、标记与参数；position、view 由调用方带回。
 */
public class HttpDataRequest {
	private String url;
	/**
	 * HTTP method name as a string. PostHttpDataRequest sets it to "POST" in its constructor, and
	 * any later setSort call replaces that.
	 */
	private String sort;
	/**
	 * Defaults to the empty string, so getTag returns non-null unless setTag(null) is called.
	 */
	private String tag = "";
	private Map<String, String> urlParams;
	private boolean gzip;
	private int position;
	private View view;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(Map<String, String> urlParams) {
		this.urlParams = urlParams;
	}

	public boolean isGzip() {
		return gzip;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
