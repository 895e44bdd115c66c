/*
 * Outcome of one network call: an integer status code and the raw response bytes, which may be
 * null.
 */
package com.obrebex.app.framework.bussiness.task.result;

/**
 * 网络请求结果：resultCode 取 HttpErrorEnum 的值，data 为返回内容。
 */
public class BaseResult {
	private int resultCode;
	private byte[] data;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
