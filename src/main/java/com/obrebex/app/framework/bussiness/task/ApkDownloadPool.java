package com.obrebex.app.framework.bussiness.task;

import com.obrebex.app.framework.bussiness.net.physics.Http;
import com.obrebex.app.framework.bussiness.net.physics.HttpWithHttpClient;
import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.utils.SLog;

/**
 * Runs at most one APK download at a time. A call to addTask while a download is running is
 * ignored, not queued.
 */
public class ApkDownloadPool {

	private static ApkDownloadPool instance = null;

	public synchronized static ApkDownloadPool getInstance() {
		if (instance == null) {
			instance = new ApkDownloadPool();
		}
		return instance;
	}

	private boolean mProcessingState = false;// 是否正在执行任务
	private ApkDownloadThread mApkDownloadThread;

	public void addTask(DownloadRequest request, DownloadResponse response) {

		if (!mProcessingState) {
			mProcessingState = true;
			mApkDownloadThread = new ApkDownloadThread(request, response);
			mApkDownloadThread.start();
		}
	}

	public void cancelAllThread() {
		if (mProcessingState && mApkDownloadThread != null) {
			mApkDownloadThread.cancel();
		}
		mProcessingState = false;
	}

	private class ApkDownloadThread extends Thread {

		private Http http;

		private DownloadResponse response;
		private DownloadRequest request;

		public ApkDownloadThread(DownloadRequest request, DownloadResponse response) {
			this.request = request;
			this.response = response;
		}

		/**
		 * This only aborts the transfer once run has created the client. Before that point it does
		 * nothing.
		 */
		public void cancel() {
			if (http != null) {

				((HttpWithHttpClient) http).abortDownload();

			}
		}

		@Override
		public void run() {
			mProcessingState = true;
			http = new HttpWithHttpClient();
			SLog.d("Sohu_Olympic_Url", "Apk下载地址 : " + request.getDownloadUrl());

			http.download(request, response);

			// The flag is cleared when download returns, so the next addTask can start a new
			// thread.
			mProcessingState = false;
		}
	}
}
