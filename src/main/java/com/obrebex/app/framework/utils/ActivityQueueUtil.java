/*
 * Keeps open activities in a first-in, first-out LinkedList so they can be finished later, singly
 * or in groups. The shared list comes from getInstance; the constructor is public, so any other
 * instance has its own list. add appends at the tail, poll and pollAll finish from the head, and
 * pollLast finishes the newest entry. remove and pollAllExcept finish activities picked by
 * identity or by class.
 */
package com.obrebex.app.framework.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 控制Activity队列
 */

public class ActivityQueueUtil {
	private LinkedList list;
	static ActivityQueueUtil instance;
	public final int QUEUE_NUMBER = 0;
	
	public ActivityQueueUtil() {
		list = new LinkedList();
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized ActivityQueueUtil getInstance() {
		if (instance == null) {
			instance = new ActivityQueueUtil();
		}
		
		return instance;
	}
	
	/**
	 * 弹出队列
	 */
	public void poll() {
		if (list != null && list.size() > 0) {
			// The head is the earliest added activity.
			Activity ret = (Activity) list.poll();
			if (ret != null) {
				ret.finish();
			}
		}
	}
	
	/**
	 * 弹出队列所有
	 */
	public void pollAll() {
		if (list != null && list.size() > 0) {
			while (list.size() > 0) {
				Activity ret = (Activity) list.poll();
				if (ret != null) {
					ret.finish();
				}
			}
		}
	}
	
	public void pollLast() {
		Activity ret = null;
		if (list != null && list.size() > 0) {
			try {
				// removeLast takes the most recently added entry; if it throws, the trace is
				// printed, ret stays null and nothing is finished.
				ret = (Activity) list.removeLast();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ret != null) {
				ret.finish();
			}
		}
	}
	
	/**
	 * 移出并关闭指定的Activity
	 */
	public void remove(Activity activity) {
		// remove returns true while a copy is still present, so the loop strips every duplicate
		// entry; the activity is finished even when it was never queued.
		while (list.remove(activity)) {
		}
		if (activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * 关闭所有不属于cls的Activity
	 */
	public void pollAllExcept(Class<?> cls) {
		// Iterating a snapshot array lets entries be removed from the list during the loop. The
		// match is by exact class, so subclasses of cls are finished too.
		for (Object o : list.toArray()) {
			if (o.getClass() != cls) {
				list.remove(o);
				((Activity) o).finish();
			}
		}
	}
	
	public int getSize() {
		return list.size();
	}
	
	public boolean add(Activity activity) {
		// offer on a LinkedList appends at the tail, after every earlier entry.
		boolean ret = list.offer(activity);
		return ret;
	}
	
	
	/**
	 * 获取队列
	 */
	public Activity peek() {
		Activity ret = null;
		if (list != null && list.size() > 0) {
			ret = (Activity) list.peek();
		}
		
		return ret;
	}
}
