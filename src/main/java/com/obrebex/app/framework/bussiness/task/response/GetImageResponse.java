package com.obrebex.app.framework.bussiness.task.response;

import android.graphics.Bitmap;

import com.obrebex.app.framework.model.pojo.ImageType;

/**
 * Callback pair for one image load: one call on success with the bitmap, one call on failure with
 * an error number.
 */
public interface GetImageResponse {

	/**
	 * refresh UI if get data Sucessfull
	 * 
	 * @param imageType
	 *            image type
	 * @param referObject
	 *            referred object
	 * @param map
	 *            loaded bitmap
	 */
	public void onRefreshOK(ImageType imageType, Object referObject,
			Bitmap map);

	/**
	 * refresh UI if get data error
	 * 
	 * @param imageType
	 *            image type
	 * @param referObject
	 *            referred object
	 * @param errorNo
	 *            errorNo
	 */
	public void onRefreshError(ImageType imageType, Object referObject,
			int errorNo);

}
