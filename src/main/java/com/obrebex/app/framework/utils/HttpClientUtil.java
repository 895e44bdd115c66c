/*
 * Lazily builds one HttpClient backed by a pooling connection manager and returns that same
 * instance on every call.
 */
package com.obrebex.app.framework.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 各任务池线程共用的一个线程安全HttpClient
 */
public class HttpClientUtil {
	private static HttpClient httpClient;

	/**
	 * Synchronized so two threads calling first at once cannot build two clients.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// Connect timeout of 10 s and read timeout of 20 s, both in milliseconds.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
			// At most 20 open connections in total and 10 to any one host.
			cm.setMaxTotal(20);
			cm.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(cm, params);
		}
		return httpClient;
	}
}
