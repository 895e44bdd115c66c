package com.obrebex.app.framework.bussiness.task;

/**
 * Http请求结果的返回码
 *
 */
public class HttpReturnCode {
	/** 网络请求成功 **/
	public static final int STATUS_OK = 100;
	/** 请求没有更多相关数据 **/
	public static final int STATUS_OK_NOMORE_ITEM = 101;
	/** 没有连接网络 **/
	public static final int ERROR_NO_NET = 102;
	/** 网络不通 **/
	public static final int ERROR_NET_ACCESS = 103;
	/** 请求数据的Json解析失败 **/
	public static final int ERROR_JSON_EXCEPTION = 105;
	/** 服务器返回接口错误 **/
	public static final int ERROR_SERVICE_FAIL = 104; 

}
