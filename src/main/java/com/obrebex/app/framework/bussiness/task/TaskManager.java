/*
 * A static facade that hands HTTP, log-upload and APK download requests to singleton pools and
 * resolves images through a memory-then-disk-then-network chain. For an image, the url is mapped
 * to a local file path, which becomes the key into one of two soft-reference LRU caches. On a miss
 * the file is decoded from disk, and only if that fails is a download queued, unless the network
 * is marked unavailable. Default bitmaps from resources share the same caches under string keys.
 * Outcomes reach callers both through the returned ImageResult and through the response callbacks.
 */
package com.obrebex.app.framework.bussiness.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.framework.utils.ImageCacheNameUtil;
import com.obrebex.app.framework.utils.LRUCache;
import com.obrebex.app.live.ui.R;

import java.io.File;
import java.lang.ref.SoftReference;

public class TaskManager {

	/**
	 * Capacity of the cache shared by ICON_IMAGE and SMALL_IMAGE bitmaps and by the default-bitmap
	 * keys such as "icon".
	 */
	private static final int ICON_CACHE_SIZE = 100;
	private static final int IMAGE_CACHE_SIZE = 20;
	/**
	 * Values are soft references, so the garbage collector may clear a bitmap while its key stays
	 * in the cache; every lookup must treat a null get() as a miss.
	 */
	private static LRUCache<String, SoftReference<Bitmap>> smallImageCache = new LRUCache<String, SoftReference<Bitmap>>(ICON_CACHE_SIZE);
	private static LRUCache<String, SoftReference<Bitmap>> largeImageCache = new LRUCache<String, SoftReference<Bitmap>>(IMAGE_CACHE_SIZE);

	public static void clearImageCache() {
		smallImageCache.clear();
		largeImageCache.clear();
	}

	public static void startHttpPollDataRequset(HttpDataRequest request, HttpDataResponse response) {
		HttpPollDataRequestPool.getInstance().addTask(request, response);
	}
	
	public static void startHttpLogDataUploadRequset(HttpDataRequest request, HttpDataResponse response) {
		HttpLogDataUploadRequestPool.getInstance().addTask(request, response);
	}

	public static void startHttpDataRequset(HttpDataRequest request, HttpDataResponse response) {
		HttpDataRequestPool.getInstance().addTask(request, response);
	}
	
	public static void startApkDownloadRequset(DownloadRequest request, DownloadResponse response) {
		ApkDownloadPool.getInstance().addTask(request, response);
	}

	public static ImageResult startIconImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.ICON_IMAGE, request, response, false);
	}

	public static ImageResult startSmallImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.SMALL_IMAGE, request, response, false);
	}

	public static ImageResult startLargeImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.LARGE_IMAGE, request, response, false);
	}

	/**
	 * Uses the LARGE_IMAGE path and cache like startLargeImageTask; only the pool the download is
	 * queued on differs.
	 */
	public static ImageResult startImagePercentTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.LARGE_IMAGE, request, response, true);
	}

	/**
	 * Steps run in a fixed order: memory cache, decoded file, then network. An OK result without a
	 * bitmap means a download was queued and the image will arrive through the response. Failures
	 * both call response.onRefreshError and mark the result failed, so response must be non-null
	 * on those paths.
	 */
	public static ImageResult startImageTask(ImageType imageType, GetImageRequest request, GetImageResponse response, boolean isPercent) {
		ImageResult result = new ImageResult();
		if (request.getUrl() == null) {
			response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_URL_NULL);
			result.setResultFail();
		} else {
			String filePath = getImageFilePath(imageType, request.getUrl());
			// The resolved path is stored on the request, so it travels with the request into
			// whichever pool gets the task.
			request.setFilePath(filePath);

			Bitmap retBitmap = null;
			LRUCache<String, SoftReference<Bitmap>> localCache = getImageArrayCache(imageType);
			if (localCache.containsKey(filePath)) {
				SoftReference<Bitmap> sfBitmap = localCache.get(filePath);
				if (sfBitmap != null) {
					retBitmap = sfBitmap.get();
				}
				// A cleared soft reference leaves retBitmap null, so control falls through and the
				// file is decoded again.
				if (retBitmap != null && response != null) {
					result.setResultOK();
					result.setRetBitmap(retBitmap);
					return result;
				}
			}

			File fileTmp = new File(filePath);
			if (fileTmp.exists()) {
				try {
					retBitmap = BitmapFactory.decodeFile(filePath);
				} catch (OutOfMemoryError e) {
					response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_OOM);
					result.setResultFail();
					return result;
				}
				// decodeFile returns null for a file it cannot decode; that case falls through to
				// the network step, which fetches the image again.
				if (retBitmap != null) {
					// Caching the decoded file lets the next call for the same url return from
					// memory.
					putImageInCache(imageType, filePath, retBitmap);
					result.setResultOK();
					result.setRetBitmap(retBitmap);
					return result;
				}
			}

			if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
				response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_NO_NET);
				result.setResultFail();
			} else {
				// Result is set OK before queueing, but it carries no bitmap in this case.
				result.setResultOK();
				switch (imageType) {
				case ICON_IMAGE:
				case SMALL_IMAGE:
					SmallImageDownloadPool.getInstance().addTask(imageType, request, response);
					break;
				case LARGE_IMAGE:
					if (isPercent) {
						ImagePercentDownloadPool.getInstance().addTask(imageType, request, response);
					} else {
						LargeImageDownloadPool.getInstance().addTask(imageType, request, response);
					}
					break;
				// Types without a case here queue nothing but still return an OK result.
				default:
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same flow as startImageTask without reading or writing the memory cache and without the
	 * percent pool, so every call that finds the file decodes it anew.
	 */
	public static ImageResult startFallImageTask(ImageType imageType, GetImageRequest request, GetImageResponse response) {
		ImageResult result = new ImageResult();
		if (request.getUrl() == null) {
			response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_URL_NULL);
			result.setResultFail();
		} else {
			String filePath = getImageFilePath(imageType, request.getUrl());
			request.setFilePath(filePath);

			File fileTmp = new File(filePath);
			Bitmap retBitmap;
			if (fileTmp.exists()) {
				try {
					retBitmap = BitmapFactory.decodeFile(filePath);
				} catch (OutOfMemoryError e) {
					response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_OOM);
					result.setResultFail();
					return result;
				}
				if (retBitmap != null) {
					result.setResultOK();
					result.setRetBitmap(retBitmap);
					return result;
				}
			}
			if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
				response.onRefreshError(imageType, request.getTag(), ImageReturnCode.ERROR_NO_NET);
				result.setResultFail();
			} else {
				result.setResultOK();
				switch (imageType) {
				case ICON_IMAGE:
				case SMALL_IMAGE:
					SmallImageDownloadPool.getInstance().addTask(imageType, request, response);
					break;
				case LARGE_IMAGE:
					LargeImageDownloadPool.getInstance().addTask(imageType, request, response);
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns soft.get(), which is the passed value while the caller still holds it strongly. A
	 * null value is stored as a reference to null, and types outside the switch are not stored at
	 * all but still returned.
	 */
	public static Bitmap putImageInCache(ImageType type, String pathKey, Bitmap value) {
		SoftReference<Bitmap> soft = new SoftReference<Bitmap>(value);
		switch (type) {
		case ICON_IMAGE:
		case SMALL_IMAGE:
			smallImageCache.put(pathKey, soft);
			break;
		case LARGE_IMAGE:
		case DETAIL_LARGE_IMAGE:
			largeImageCache.put(pathKey, soft);
			break;
		default:
			break;
		}
		return soft.get();
	}

	/**
	 * Types outside the three cases, such as DETAIL_LARGE_IMAGE, yield a null path.
	 */
	public static String getImageFilePath(ImageType imageType, String url) {
		String filePath = null;
		switch (imageType) {
		case ICON_IMAGE:
			filePath = ImageCacheNameUtil.getUserIconFilePath(url);
			break;
		case SMALL_IMAGE:
			filePath = ImageCacheNameUtil.getSmallImageFileName(url);
			break;
		case LARGE_IMAGE:
			filePath = ImageCacheNameUtil.getLargeImageFileName(url);
			break;
		default:
			break;
		}
		return filePath;
	}

	/**
	 * The local variable shadows the field, which is why the field is read as
	 * TaskManager.smallImageCache. Unmapped types return null.
	 */
	private static LRUCache<String, SoftReference<Bitmap>> getImageArrayCache(ImageType type) {
		LRUCache<String, SoftReference<Bitmap>> smallImageCache = null;
		switch (type) {
		case ICON_IMAGE:
		case SMALL_IMAGE:
			smallImageCache = TaskManager.smallImageCache;
			break;
		case LARGE_IMAGE:
		case DETAIL_LARGE_IMAGE:
			smallImageCache = largeImageCache;
			break;
		default:
			break;
		}
		return smallImageCache;
	}

	/**
	 * Cancels only the small-image, large-image and general HTTP pools; the poll, log-upload,
	 * percent and APK pools are left running.
	 */
	public static void cancelAllThread() {
		SmallImageDownloadPool.getInstance().cancelAllThread();
		LargeImageDownloadPool.getInstance().cancelAllThread();
		HttpDataRequestPool.getInstance().cancelAllThread();
	}

	public static void cancelAllImageThread() {
		SmallImageDownloadPool.getInstance().cancelAllThread();
		LargeImageDownloadPool.getInstance().cancelAllThread();
	}

	public static void cancelAllHttpThread() {
		HttpDataRequestPool.getInstance().cancelAllThread();
	}
	
	public static void cancelApkDownloadThread() {
		ApkDownloadPool.getInstance().cancelAllThread();
	}

	/**
	 * The resource id's decimal string is the key in the large cache, e.g. res 42 gives key "42".
	 * If decoding runs out of memory, null is cached under that key. The next call then reads null
	 * and retries the decode.
	 */
	public static Bitmap getHelpImage(Context mContext, int res) {
		Bitmap help = getDefultFormCache(ImageType.DETAIL_LARGE_IMAGE, res + "");
		if (help == null) {
			try {
				help = BitmapFactory.decodeResource(mContext.getResources(), res);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			help = putImageInCache(ImageType.DETAIL_LARGE_IMAGE, res + "", help);
		}
		return help;
	}

	/**
	 * Returns null for a missing key, a null entry and a cleared reference alike, so callers
	 * cannot tell these apart and simply reload.
	 */
	public static Bitmap getDefultFormCache(ImageType imageType, String key) {
		LRUCache<String, SoftReference<Bitmap>> localCache;
		Bitmap retBitmap;
		localCache = getImageArrayCache(imageType);
		if (localCache.containsKey(key)) {
			SoftReference<Bitmap> sfBitmap = localCache.get(key);
			if (sfBitmap != null) {
				retBitmap = sfBitmap.get();
			} else {
				return null;
			}
			return retBitmap;
		} else
			return null;
	}

	/**
	 * Not cached: each call loads the drawable again and returns null if that runs out of memory.
	 * The soft reference hands back the same object it wraps.
	 */
	public static Drawable getDefaultGuide(Context mContext, int res) {
		Drawable guide = null;
		try {
			guide = mContext.getResources().getDrawable(res);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		SoftReference<Drawable> soft = new SoftReference<Drawable>(guide);
		return soft.get();
	}

	/**
	 * Uses a fixed key "icon" in the small cache for the app's default drawable.
	 */
	public static Bitmap getDefaultIcon(Context mContext) {
		Bitmap icon = getDefultFormCache(ImageType.ICON_IMAGE, "icon");
		if (icon == null) {
			try {
				icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defult);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			icon = putImageInCache(ImageType.ICON_IMAGE, "icon", icon);
		}
		return icon;
	}

	/**
	 * Keys by the id's decimal string in the small cache. The same id passed to getHelpImage is
	 * cached separately in the large cache.
	 */
	public static Bitmap getDefaultIcon(Context mContext, int res) {
		Bitmap help = getDefultFormCache(ImageType.ICON_IMAGE, res + "");
		if (help == null) {
			try {
				help = BitmapFactory.decodeResource(mContext.getResources(), res);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			help = putImageInCache(ImageType.ICON_IMAGE, res + "", help);
		}
		return help;
	}

	/**
	 * The key is the caller's choice and is not tied to resId. Two calls with different ids but
	 * the same key return whichever bitmap was cached first.
	 */
	public static Bitmap getDefaultBmp(Context mContext, int resId, String key) {
		Bitmap icon = getDefultFormCache(ImageType.ICON_IMAGE, key);
		if (icon == null) {
			try {
				icon = BitmapFactory.decodeResource(mContext.getResources(), resId);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			icon = putImageInCache(ImageType.ICON_IMAGE, key, icon);
		}
		return icon;
	}

	/**
	 * Fixed key "gallery_detail" in the small cache, decoded from its resource on the first call
	 * or after the reference is cleared.
	 */
	public static Bitmap getDefaultBmpForBrowsePic(Context mContext) {
		Bitmap icon = getDefultFormCache(ImageType.ICON_IMAGE, "gallery_detail");
		if (icon == null) {
			try {
				icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_detail_default);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			icon = putImageInCache(ImageType.ICON_IMAGE, "gallery_detail", icon);
		}
		return icon;
	}

}
