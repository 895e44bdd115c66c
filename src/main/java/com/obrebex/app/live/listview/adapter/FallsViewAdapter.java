/*
 * Loads pin images for the waterfall scroll view: getView starts a small-image fetch for a pin's
 * URL and shows either a bitmap already available or a default picture. When the fetch finishes,
 * the callbacks scan every image view in the scroll view's lines and update those whose tag still
 * equals the URL. This way a view reused for another pin keeps its own image.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.WFImageView;
import com.obrebex.app.live.ui.view.WFScrollView;

public class FallsViewAdapter implements GetImageResponse {

	private Context mContext;
	private FrameLayout lines[];
	private WFScrollView wfScrollView;
	private int resId;
	private String key;

	public FallsViewAdapter(Context context, WFScrollView wfScrollView) {
		this.mContext = context;
		this.wfScrollView = wfScrollView;
		resId = R.drawable.gallery_default;
		key = "gallery_default";
	}

	/**
	 * Nothing is fetched when the pin has no URL, so the view keeps whatever image it had.
	 */
	public View getView(ImageView iv, WFScrollView.Item item) {
		Pin pin = item.pin;
		if (pin.getUrl() != null) {
			fetchImage(pin.getUrl(), iv);
		}
		return iv;
	}

	private void fetchImage(String imgUrl, ImageView iv) {
		if (imgUrl != null) {
			// 每次用新的tag
			iv.setTag(imgUrl);
			GetImageRequest request = new GetImageRequest();
			request.setUrl(imgUrl);
			request.setTag(imgUrl);
			ImageResult imageResult = TaskManager.startImageTask(ImageType.SMALL_IMAGE, request, this, false);
			// If the task returns no bitmap at once, the default gallery picture fills the view
			// until onRefreshOK or onRefreshError runs.
			if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
				iv.setImageBitmap(imageResult.getRetBitmap());
			} else {
				SLog.i("FallsViewAdapter", "~~~~~~~~~~~~~~~~~~~~getDefaultIcon");
				iv.setImageBitmap(TaskManager.getDefaultBmp(mContext, resId, key));
			}
		}
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String key = (String) tag;
		lines = wfScrollView.getLines();
		for (FrameLayout line : lines) {
			for (int i = 0; i < line.getChildCount(); i++) {
				// Each child of a line is cast to WFImageView, and the match is made by tag, not
				// by position.
				WFImageView wiv = (WFImageView) line.getChildAt(i);
				ImageView iv = wiv.getmImage();
				if (iv.getTag() != null && iv.getTag().equals(key)) {
					iv.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
		SLog.i("FallsViewAdapter", "~~~~~~~~~~~~~~~~~~~~onRefreshError");
		String key = (String) tag;
		lines = wfScrollView.getLines();
		for (FrameLayout line : lines) {
			for (int i = 0; i < line.getChildCount(); i++) {
				WFImageView wiv = (WFImageView) line.getChildAt(i);
				ImageView iv = wiv.getmImage();
				if (iv.getTag() != null && iv.getTag().equals(key)) {
					SLog.i("FallsViewAdapter", "~~~~~~~~~~~~~~~~~~~~onRefreshError and set default bitmap");
					// The local key holds the URL; this.key is the field passed with resId, the
					// same as in fetchImage.
					iv.setImageBitmap(TaskManager.getDefaultBmp(mContext, resId, this.key));
				}
			}
		}
	}
}
