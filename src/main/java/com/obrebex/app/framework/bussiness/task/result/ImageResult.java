/*
 * Image lookup result that adds a success flag and an optional decoded bitmap to the base code and
 * bytes.
 */
package com.obrebex.app.framework.bussiness.task.result;

import android.graphics.Bitmap;

/**
 * 取图结果：成功且有图为缓存命中，成功无图为已排队下载。
 */
public class ImageResult extends BaseResult {
	private boolean resultOK;
	private Bitmap retBitmap;

	/**
	 * The flag starts false, so a result counts as failed until this is called.
	 */
	public void setResultOK() {
		resultOK = true;
	}

	public void setResultFail() {
		resultOK = false;
	}

	public boolean isResultOK() {
		return resultOK;
	}

	public Bitmap getRetBitmap() {
		return retBitmap;
	}

	public void setRetBitmap(Bitmap retBitmap) {
		this.retBitmap = retBitmap;
	}
}
