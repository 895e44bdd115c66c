/*
 * Shows alerts one page at a time in a BrowseGallery. Each page has a title, a time, a page label
 * such as "03/15", body text and an optional large picture sized to the screen. setData swaps in
 * the whole list and caches its size for the label. getView binds a page and asks TaskManager for
 * the picture, drawing it now if it is ready and a default bitmap otherwise. onRefreshOK finds the
 * page by its image URL tag and applies the same sizing to the late bitmap, so the two sizing
 * blocks must stay in step.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.model.AlertModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.BrowseGallery;

import java.util.ArrayList;
import java.util.List;

public class AlertDetailAdapter extends BaseAdapter implements
		GetImageResponse {

	private Context mContext;
	private List<AlertModel> mList;
	private LayoutInflater mInflater;
	private BrowseGallery mGallery;
	private int screenWidth;
	/**
	 * Height in dp for portrait pictures; the constructor turns it into pixels once, so later code
	 * treats it as pixels.
	 */
	private int imgHeight = 235;
	private int resId;
	private String key;
	private int curAlertIndex;
	private int listSize;
	private View.OnClickListener onClickListener;
	private View.OnTouchListener onTouchListener;

	public AlertDetailAdapter(Context context, BrowseGallery gallery) {
		this.mContext = context;
		mList = new ArrayList<AlertModel>();
		this.mGallery = gallery;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Screen width is read once here; landscape pictures are stretched to it.
		screenWidth = Application.mScreenWidth;
		imgHeight = HardwareUtil.dpToPx(imgHeight);
		// resId and key select the default bitmap drawn while a large picture is not yet loaded.
		resId = R.drawable.gallery_detail_default;
		key = "gallery_detail";
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, or -1 when there is no list.
		return mList == null ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mList == null) {
			return null;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_alert_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.view = (FrameLayout) convertView
					.findViewById(R.id.alert_detail_view);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.alert_detail_titleTv);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.alert_detail_timeTv);
			viewHolder.page = (TextView) convertView
					.findViewById(R.id.alert_detail_pageTv);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.alert_detail_photoImage);
			viewHolder.context = (TextView) convertView
					.findViewById(R.id.alert_detail_contextTv);
			viewHolder.line = convertView.findViewById(R.id.alert_seperater_line);
			viewHolder.rel = (RelativeLayout) convertView.findViewById(R.id.alert_img_rel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Guards against a position past the end of the list, leaving the view unbound.
		if (position < mList.size()) {
			AlertModel temp = mList.get(position);
			

			// Overwritten by every bind, so it holds the last page bound, not necessarily the
			// centred one.
			curAlertIndex = position;
			if (temp != null) {
				// 设置选中项view布局的宽度是屏幕的宽度
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
						Application.mScreenWidth,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.view.setLayoutParams(lp);

				viewHolder.title.setText(temp.getDesc()); // 名称信息
				viewHolder.time.setText(temp.getTime()); // 时间信息
				viewHolder.page.setText(getcurPageStr(position));
				// Html.fromHtml turns the eight &nbsp; entities into spaces, which indents the
				// first line. Concatenating with + turns the result into a plain String.
				viewHolder.context.setText(Html
						.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
						+ temp.getContent()); // 描述信息
				// The image URL is the tag onRefreshOK searches for with findViewWithTag.
				viewHolder.img.setTag(temp.getImage());
				// Gives the picture the page position as its id, the only position the shared
				// click and touch listeners can read from the view they receive.
				viewHolder.img.setId(position); 
				// With a picture, the separator line is hidden and the picture box shown; without
				// one, it is the reverse.
				if (temp.getImage() != null && !temp.getImage().equals("")) {
					
					viewHolder.line.setVisibility(View.GONE);
					viewHolder.rel.setVisibility(View.VISIBLE);
						
					GetImageRequest request = new GetImageRequest();
					request.setUrl(temp.getImage());
					request.setTag(temp.getImage());
					ImageResult imageResult = TaskManager.startImageTask(
							ImageType.LARGE_IMAGE, request, this, false);
					if (imageResult.isResultOK()
							&& imageResult.getRetBitmap() != null) {
						int width = imageResult.getRetBitmap().getWidth();
						int height = imageResult.getRetBitmap().getHeight();

						// 如果竖着的就贴图居中
						if (height > width) {
							// 改变宽度
							width = (imgHeight * width) / height;
							// 贴图居中
							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img
									.getLayoutParams();
							param.width = width;
							param.height = imgHeight;
							viewHolder.img.setLayoutParams(param);
							viewHolder.img.setImageBitmap(imageResult
									.getRetBitmap());
						} else {

							// Landscape or square case, worked: on a 720 px screen an 800x600
							// bitmap gets height 720*600/800 = 540 px at full width.
							int bitmapHeight = (screenWidth * height) / width;

							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img
									.getLayoutParams();
							param.width = screenWidth;
							param.height = bitmapHeight;
							viewHolder.img.setLayoutParams(param);
							viewHolder.img.setImageBitmap(imageResult
									.getRetBitmap());
						}
					} else {
						// The default bitmap stays until onRefreshOK sizes and draws the real one.
						viewHolder.img.setImageBitmap(TaskManager
								.getDefaultBmp(mContext, resId, key));
					}
				}
				else{
					viewHolder.rel.setVisibility(View.GONE);
					viewHolder.line.setVisibility(View.VISIBLE);
				}
				// Attached on every bind; if nothing was set, the getters return null and the
				// picture gets no handler.
				viewHolder.img.setOnClickListener(getOnClickListener());
				viewHolder.img.setOnTouchListener(getOnTouchListener());
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public FrameLayout view;
		public TextView title;
		public TextView time;
		public TextView page;
		public ImageView img;
		public TextView context;
		public View line;
		public RelativeLayout rel;		
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String str = (String) tag;
		// Searches the whole gallery, so only a page still tagged with this URL is updated; a page
		// rebound to another alert carries a new tag.
		ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(str);
		if (imageViewByTag == null) {
			return;
		}
		if (bitmap != null) {
			imageViewByTag.setImageBitmap(bitmap);

			// Repeats getView's sizing once the bitmap arrives, with the same portrait and
			// landscape formulas.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// 如果竖着的就贴图居中
			if (height > width) {
				// 改变宽度
				width = (imgHeight * width) / height;
				// 贴图居中
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageViewByTag
						.getLayoutParams();
				param.width = width;
				param.height = imgHeight;
				imageViewByTag.setLayoutParams(param);
				imageViewByTag.setImageBitmap(bitmap);
			} else {

				int bitmapHeight = (screenWidth * height) / width;

				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageViewByTag
						.getLayoutParams();
				param.width = screenWidth;
				param.height = bitmapHeight;
				imageViewByTag.setLayoutParams(param);
				imageViewByTag.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
		// Each failed picture load shows its own short toast.
		SToast.ToastShort(mContext
				.getString(R.string.string_http_data_notstablenet));
	}

	/**
	 * A null list is ignored and the old data kept; listSize is cached so page labels use this
	 * list's size.
	 */
	public void setData(List<AlertModel> list) {
		if (list == null) {
			return;
		}
		synchronized (mList) {
			this.mList = list;
			listSize = mList.size();
			notifyDataSetChanged();
		}
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	/**
	 * Builds "position+1/size", padding each side to two digits when under 10: position 2 of 15
	 * gives "03/15", position 0 of 7 gives "01/07"; values of 100 or more are neither padded nor
	 * cut.
	 */
	private String getcurPageStr(int position) {
		String positionStr = Integer.toString(position + 1);
		String listSizeStr = Integer.toString(listSize);
		if (position + 1 < 10) {
			positionStr = "0" + positionStr;
		}
		if (listSize < 10) {
			listSizeStr = "0" + listSizeStr;
		}

		String tempPage = new StringBuilder().append(positionStr).append("/")
				.append(listSizeStr).toString();
		return tempPage;
	}

	public int getCurAlertIndex() {
		return curAlertIndex;
	}

	public void setCurAlertIndex(int curAlertIndex) {
		this.curAlertIndex = curAlertIndex;
	}

}
