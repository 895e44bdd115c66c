/*
 * Size-bounded cache on an access-ordered LinkedHashMap; each method locks the instance, so the UI
 * and worker threads can share one cache.
 */
package com.obrebex.app.framework.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用缓存，超过maxSize时丢弃最久未用的一项；界面与工作线程共用，方法同步。
 */
public class LRUCache<K, V> {
	private final LinkedHashMap<K, V> map;

	public LRUCache(final int maxSize) {
		// The third argument true orders entries by access, so get and put both move an entry to
		// the newest end.
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Runs after each put: with maxSize 2, putting A, B, then get(A), then C, evicts
				// B, the least recently used.
				return size() > maxSize;
			}
		};
	}

	public synchronized boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}
}
