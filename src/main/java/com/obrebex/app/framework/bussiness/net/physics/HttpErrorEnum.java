package com.obrebex.app.framework.bussiness.net.physics;

/**
 * Result codes carried by BaseResult. Only NET_STATUS_OK counts as success; every other code is
 * turned into a user-facing message.
 */
public class HttpErrorEnum {
	
	
	
	/**
	 * successed
	 */
	final public static int NET_STATUS_OK = 1;
	
	/**
	 * network is off
	 */
	final public static int NET_ERROR_NO_CONNECT = 2;
	
	/**
	 * xauth not register
	 */
	final public static int XAUTH_ERROR_NO_REGISTER = 3;
	
	/**
	 * network is unstable
	 */
	final public static int NET_ERROR_HTTP = 4;// error
	
	/**
	 * Connection timed out
	 */
	final public static int NET_ERROR_REQUEST_TIMEOUT = 5;
	
	
	/**
	 * url地址非法
	 */
	final public static int NET_ERROR_URL_ILLEAGLE = 6;

}
