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

	public synchronized void addTask(DownloadRequest request, DownloadResponse response) {

		if (!mProcessingState) {
			mProcessingState = true;
			mApkDownloadThread = new ApkDownloadThread(request, response);
			mApkDownloadThread.start();
		}
	}

	public synchronized void cancelAllThread() {
		if (mProcessingState && mApkDownloadThread != null) {
			mApkDownloadThread.cancel();
		}
		mProcessingState = false;
	}

	private class ApkDownloadThread extends Thread {

		private volatile Http http;
		private volatile boolean cancelled = false;

		private DownloadResponse response;
		private DownloadRequest request;

		public ApkDownloadThread(DownloadRequest request, DownloadResponse response) {
			this.request = request;
			this.response = response;
		}

		/**
		 * This only aborts the transfer once run has created the client. Before that point it stops
		 * run from starting the transfer.
		 */
		public void cancel() {
			cancelled = true;
			if (http != null) {

				((HttpWithHttpClient) http).abortDownload();

			}
		}

		@Override
		public void run() {
			synchronized (ApkDownloadPool.this) {
				if (mApkDownloadThread == this && !cancelled) {
					mProcessingState = true;
				}
			}
			http = new HttpWithHttpClient();
			if (!cancelled) {
				SLog.d("Sohu_Olympic_Url", "Apk下载地址 : " + request.getDownloadUrl());

				http.download(request, response);
			}

			// The flag is cleared when this thread ends, unless a newer thread has replaced it,
			// so the next addTask can start a new thread.
			synchronized (ApkDownloadPool.this) {
				if (mApkDownloadThread == this) {
					mProcessingState = false;
				}
			}
		}
	}
}
