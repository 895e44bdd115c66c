/*
 * Builds absolute paths for the app's image cache on external storage. Each path joins the storage
 * root from MobileUtil, then Android/data/, the package name and a subdirectory for the image
 * kind. Per-image paths add the MD5 hex of the URL and an extension for that kind. A file-name
 * method and the directory method of the same kind share one prefix, so for example
 * getSmallImageFileName lands inside getSmallImageFileDir. Only getImageProcessResultPath and the
 * camera helpers create directories; the other methods only build paths. toMd5 and toHexString
 * turn a URL into the file stem.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.ui.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 类描述：</br>图片缓存路径工具类</br>通常方法：</br>
 *         各类缓存图片的路径与目录,md5转换 toMd5,将字节转换为16进制 toHexString</br>
 */
public class ImageCacheNameUtil {
	// 前缀索引
	private static final String CACHE_DIRECTION = "cache/";
	/**
	 * Subdirectories under cache/, one per image kind; getImageDeleteCacheDir returns their common
	 * parent.
	 */
	private static final String ICON_IMAGE_DIRECTION = "icon-image-cache/";
	private static final String SMALL_IMAGE_DIRECTION = "small-image-cache/";
	private static final String MIDDLE_IMAGE_DIRECTION = "middle-image-cache/";
	private static final String LARGE_IMAGE_DIRECTION = "large-image-cache/";
	/**
	 * ip-image-cache/ has no per-file method; getImageProcessDir returns it as a string ending in
	 * a separator.
	 */
	private static final String IP_IMAGE_DIRECTION = "ip-image-cache/";
	/**
	 * There is no leading separator here, so the value from MobileUtil.getSdCardPath is joined
	 * as-is and must end with a separator for the path to hold together.
	 */
	private static final String CHARACTER_ANDROID = "Android/data/";
	private static final String CHARACTER_DIVIDER = "/";
	/** 草稿箱文件索引 **/
	private static final String DRAFT_DIR = "draft/";
	/**
	 * draft/image/ sits beside cache/, not inside it, so removing the directory from
	 * getImageDeleteCacheDir leaves processed results in place.
	 */
	private static final String DRAFT_IMAGE = "image/";

	// 后缀索引
	private static final String ICON_IMAGE_SUFFIX = ".iic";
	private static final String SMALL_IMAGE_SUFFIX = ".sic";
	private static final String MIDDLE_IMAGE_SUFFIX = ".mic";
	/**
	 * Large images keep a real .jpg extension while the other kinds use custom ones; the same URL
	 * gives the same MD5 stem in every kind, kept apart by directory and extension.
	 */
	private static final String LARGE_IMAGE_SUFFIX = ".jpg";

	/**
	 * 获取头像URL的缓存名字
	 * 
	 * @param url
	 * @return 例:SD卡路径/Android/data/包名/cache/icon-image-cache/文件名.iic
	 */
	public static String getUserIconFilePath(String url) {
		String absolutePath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(ICON_IMAGE_DIRECTION);
		// The URL is reduced to its MD5 hex, so slashes or query characters in it never reach the
		// file system; a null url makes toMd5 throw NullPointerException.
		filePath.append(toMd5(url));
		filePath.append(ICON_IMAGE_SUFFIX);
		absolutePath = filePath.toString();
		return absolutePath;
	}

	/**
	 * 获取存放头像目录
	 * 
	 * @return 例:SD卡路径/Android/data/包名/cache/icon-image-cache/
	 */
	public static File getUserIconFileDir() {
		String filePath = "";
		StringBuilder pathBuilder = new StringBuilder("");
		pathBuilder.append(MobileUtil.getSdCardPath());
		pathBuilder.append(CHARACTER_ANDROID);
		pathBuilder.append(MobileUtil.getPackageName());
		pathBuilder.append(CHARACTER_DIVIDER);
		pathBuilder.append(CACHE_DIRECTION);
		pathBuilder.append(ICON_IMAGE_DIRECTION);
		filePath = pathBuilder.toString();
		// Only wraps the path in a File; the directory is not created here, so a caller must
		// create it before writing into it.
		return new File(filePath);
	}

	/**
	 * 获取小图URL的缓存名字
	 * 
	 * @param url
	 * @return 例:SD卡路径/Android/data/包名/cache/small-image-cache/文件名.sic
	 */
	public static String getSmallImageFileName(String url) {
		String absolutePath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(SMALL_IMAGE_DIRECTION);
		// Same stem rule as the icon path; only the directory and the .sic extension differ.
		filePath.append(toMd5(url));
		filePath.append(SMALL_IMAGE_SUFFIX);
		absolutePath = filePath.toString();
		return absolutePath;
	}

	/**
	 * 获取存放小图目录
	 * 
	 * @return 例:SD卡路径/Android/data/包名/cache/small-image-cache/
	 */
	public static File getSmallImageFileDir() {
		String filePath = "";
		StringBuilder pathBuilder = new StringBuilder("");
		pathBuilder.append(MobileUtil.getSdCardPath());
		pathBuilder.append(CHARACTER_ANDROID);
		pathBuilder.append(MobileUtil.getPackageName());
		pathBuilder.append(CHARACTER_DIVIDER);
		pathBuilder.append(CACHE_DIRECTION);
		pathBuilder.append(SMALL_IMAGE_DIRECTION);
		filePath = pathBuilder.toString();
		return new File(filePath);
	}

	/**
	 * 中图URL的缓存名字
	 * 
	 * @param url
	 * @return 例:SD卡路径/Android/data/包名/cache/middle-image-cache/文件名.mic
	 */
	public static String getMiddleImageFileName(String url) {
		String absolutePath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(MIDDLE_IMAGE_DIRECTION);
		filePath.append(toMd5(url));
		filePath.append(MIDDLE_IMAGE_SUFFIX);
		absolutePath = filePath.toString();
		return absolutePath;
	}

	/**
	 * 获取存放中图目录
	 * 
	 * @return 例:SD卡路径/Android/data/包名/cache/middle-image-cache/
	 */
	public static File getMiddleImageFileDir() {
		String filePath = "";
		StringBuilder pathBuilder = new StringBuilder("");
		pathBuilder.append(MobileUtil.getSdCardPath());
		pathBuilder.append(CHARACTER_ANDROID);
		pathBuilder.append(MobileUtil.getPackageName());
		pathBuilder.append(CHARACTER_DIVIDER);
		pathBuilder.append(CACHE_DIRECTION);
		pathBuilder.append(MIDDLE_IMAGE_DIRECTION);
		filePath = pathBuilder.toString();
		return new File(filePath);
	}

	/**
	 * 大图URL的缓存名字
	 * 
	 * @param url
	 * @return 例:SD卡路径/Android/data/包名/cache/large-image-cache/文件名.jpg
	 */
	public static String getLargeImageFileName(String url) {
		String absoluPath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(LARGE_IMAGE_DIRECTION);
		filePath.append(toMd5(url));
		filePath.append(LARGE_IMAGE_SUFFIX);
		absoluPath = filePath.toString();
		return absoluPath;
	}

	/**
	 * 获取存放大图目录
	 * 
	 * @return 例:SD卡路径/Android/data/包名/cache/large-image-cache/
	 */
	public static File getLargeImageFileDir() {
		String fileDirString = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(LARGE_IMAGE_DIRECTION);
		fileDirString = filePath.toString();
		return new File(fileDirString);
	}

	/**
	 * 获取删除文件夹目录
	 * 
	 * @return
	 */
	public static File getImageDeleteCacheDir() {
		String fileDirString = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		fileDirString = filePath.toString();
		// Returns the cache/ root that holds every per-kind image directory and ip-image-cache/,
		// so removing it removes all of them together.
		return new File(fileDirString);
	}

	/**
	 * 获取存放图片处理目录
	 * 
	 * @return
	 */
	public static String getImageProcessDir() {
		String absolutePath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(CACHE_DIRECTION);
		filePath.append(IP_IMAGE_DIRECTION);
		absolutePath = filePath.toString();
		return absolutePath;
	}

	/**
	 * 返回拍照图片文件，SD卡已挂载时放在外部存储，否则放在内部存储
	 */
	public static File getCachedCameraImageFile(Context context) {
		File imageFile = null;
		// MEDIA_MOUNTED means external storage is mounted readable and writable; any other state,
		// such as removed or read-only, falls back to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The fixed name camera.jpg means every call returns the same file within the chosen
			// directory.
			imageFile = new File(getExternalFilesDir(), "camera.jpg");
		} else {
			imageFile = new File(getInternalFilesDir(context), "camera.jpg");
		}
		return imageFile;
	}

	/**
	 * 返回外部存储上的files目录，不存在时创建
	 */
	@SuppressWarnings("deprecation")
	private static File getExternalFilesDir() {
		// Takes the package name from the Application singleton rather than from a Context, giving
		// <external root>/Android/data/<package>/files.
		File externalFilesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + Application.getInstance().getPackageName()
				+ "/files");
		// mkdirs also creates any missing parent directories.
		if (!externalFilesDir.exists() || !externalFilesDir.isDirectory()) {
			externalFilesDir.mkdirs();
		}
		return externalFilesDir;
	}

	private static File getInternalFilesDir(Context context) {
		// Nests Android/data/<package>/files beneath the app's private files directory, so the
		// internal layout mirrors the external one and only the root differs.
		File externalFilesDir = new File(context.getFilesDir() + "/Android/data/" + context.getPackageName() + "/files");
		if (!externalFilesDir.exists() || !externalFilesDir.isDirectory()) {
			externalFilesDir.mkdirs();
		}
		return externalFilesDir;
	}

	/**
	 * 返回存放图片处理的图片存放路径
	 * 
	 * @return
	 */
	public static String getImageProcessResultPath() {
		Calendar myCalendar = Calendar.getInstance();
		// Timestamp to the second in the default time zone and locale; two calls within the same
		// second produce the same path.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String nowDate = dateFormat.format(myCalendar.getTime());
		String absolutePath = null;
		StringBuilder filePath = new StringBuilder("");
		filePath.append(MobileUtil.getSdCardPath());
		filePath.append(CHARACTER_ANDROID);
		filePath.append(MobileUtil.getPackageName());
		filePath.append(CHARACTER_DIVIDER);
		filePath.append(DRAFT_DIR);
		filePath.append(DRAFT_IMAGE);
		absolutePath = filePath.toString();
		File fileDir = new File(absolutePath);
		// Unlike the cache getters, this method creates draft/image/ before returning the path.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		SLog.i(fileDir.getAbsolutePath());
		// The file name comes from the string resource writing_ip_result_filename formatted with
		// the timestamp, so that resource needs one placeholder that accepts a String.
		absolutePath = fileDir.getAbsolutePath() + "/"
				+ String.format(Application.getInstance().getResources().getString(R.string.writing_ip_result_filename), nowDate);
		return absolutePath;
	}

	/**
	 * 将一段字符串转换为Md5 16进制
	 * 
	 * @param src
	 * @return
	 */
	public static String toMd5(String src) {
		String strMD5DigString = "";
		MessageDigest md5;
		try {
			// MD5 yields 16 bytes, hex-encoded with no separator; if MD5 is unavailable the result
			// is the literal "error", so every URL then maps to the same name.
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			// getBytes uses the platform default charset, so non-ASCII URLs hash according to that
			// encoding.
			md5.update(src.getBytes());
			byte[] bytes = md5.digest();
			strMD5DigString = toHexString(bytes, "");
		} catch (NoSuchAlgorithmException e) {
			SLog.e("Md5 encode failed!", e);
			strMD5DigString = "error";
		}
		return strMD5DigString;
	}

	private static String toHexString(byte[] bytes, String regex) {
		StringBuilder sb = new StringBuilder();
		// Masking with 0xff gives the unsigned value 0..255, so a negative byte does not print as
		// ffffffxx. Integer.toHexString adds no leading zero, so 0x0a gives "a" and 0xff gives
		// "ff", and the result can be shorter than 32 characters.
		for (byte singleByte : bytes) {
			// 与运算后结果int值,再转十六进制
			sb.append(Integer.toHexString(singleByte & 0xff)).append(regex);
		}
		return sb.toString();
	}

}
