/*
 * Writes bitmaps to files as JPEG or PNG, and makes a copy of a bitmap with its corners rounded.
 */
package com.obrebex.app.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与圆角处理
 */
public class ImageUtil {

	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		// Quality runs 0 to 100 and sets JPEG compression strength.
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * The 100 has no effect on output size here, because PNG is lossless.
	 */
	public static boolean saveBitmapPng(Bitmap bitmap, String path) {
		return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * Returns false on a null bitmap or path, on a failed open or write, or when compress reports
	 * failure; errors are logged, not thrown.
	 */
	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Returns compress's own result; the finally block still closes the stream first.
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			SLog.e("ImageUtil save " + path, e);
			return false;
		} finally {
			// Close runs even after a failed compress, and a close failure is only logged, so it
			// cannot change the value already returned.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SLog.e("ImageUtil close", e);
				}
			}
		}
	}

	/**
	 * Draws an antialiased rounded rectangle, then draws the source through SRC_IN so only pixels
	 * inside that shape are kept; the result is a new ARGB_8888 bitmap the same size as the
	 * source.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts from fully transparent pixels so the area outside the rounded corners stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
