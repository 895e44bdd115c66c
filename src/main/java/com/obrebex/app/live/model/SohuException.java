/*
 * Checked exception whose text lives in errMsg; getMessage() stays null, since only the implicit
 * no-argument constructor exists.
 */
package com.obrebex.app.live.model;

/**
 * 服务端返回的错误（status为-1）
 */
public class SohuException extends Exception {
	private static final long serialVersionUID = 1L;
	private String errMsg;

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
