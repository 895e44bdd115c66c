/*
 * Singleton front for the app's activity stack; every call is forwarded to the ActivityQueueUtil
 * instance captured when the manager is created.
 */
package com.obrebex.app.framework.utils;

import android.app.Activity;

/**
 * Activity栈管理，队列由ActivityQueueUtil保存。
 */
public class ScreenManager {
	private static ScreenManager instance;
	/**
	 * Fetched once at construction, so this manager always works on that single queue object.
	 */
	private ActivityQueueUtil queue = ActivityQueueUtil.getInstance();

	private ScreenManager() {
	}

	/**
	 * Synchronized lazy creation keeps a single manager even when first called from two threads.
	 */
	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		queue.add(activity);
	}

	/**
	 * 移出并关闭activity
	 */
	public void popActivity(Activity activity) {
		queue.remove(activity);
	}

	/**
	 * 最早进入且仍在栈中的Activity，栈空时为null
	 */
	public Activity firstActivity() {
		return queue.peek();
	}

	public void popAllActivity() {
		queue.pollAll();
	}

	public void popAllActivityExceptOne(Class<?> cls) {
		queue.pollAllExcept(cls);
	}
}
