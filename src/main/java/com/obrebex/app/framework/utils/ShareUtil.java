/*
 * Builds ACTION_SEND intents, text only or with an image file, and opens them through the system
 * app chooser.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享：经系统选择器发给其他应用
 */
public class ShareUtil {

	/**
	 * 图文分享，图片文件不存在时只分享文字
	 */
	public static void shareInfo(Context context, String imageFilePath, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null path or a missing file falls back to a plain-text share.
		File file = imageFilePath == null ? null : new File(imageFilePath);
		if (file != null && file.exists()) {
			intent.setType("image/*");
			// Passes the image as a file URI in the stream extra.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		// Text is attached in both branches, so an image share also carries the caption.
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(context, intent);
	}

	public static void shareToApp(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// A null title leaves the chooser with its default heading.
		Intent chooser = Intent.createChooser(intent, null);
		// Required when context is not an Activity, for example an Application or service context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
