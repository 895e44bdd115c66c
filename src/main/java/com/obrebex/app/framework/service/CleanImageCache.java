/*
 * Service that clears the in-memory image cache, then deletes cached image files older than 72
 * hours on a background thread and stops itself when done.
 */
package com.obrebex.app.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.utils.FileUtil;
import com.obrebex.app.framework.utils.ImageCacheNameUtil;

/**
 * 每日定时清理过期的图片缓存
 */
public class CleanImageCache extends Service {
	/** 缓存图片保留的小时数 */
	private static final int CACHE_HOURS = 72;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Runs on the thread that delivers onStartCommand, before the file sweep starts.
		TaskManager.clearImageCache();
		// The disk sweep runs on its own thread so file deletion stays off the service's calling
		// thread.
		new Thread() {
			@Override
			public void run() {
				FileUtil.deleteFileByTime(ImageCacheNameUtil.getImageDeleteCacheDir(), CACHE_HOURS);
				// Passing startId stops the service only if no newer start request has arrived in
				// the meantime.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
