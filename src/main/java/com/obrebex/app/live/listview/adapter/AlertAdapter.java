/*
 * Renders one day's alerts as list rows. Each row shows a time, a description, a coloured vertical
 * line picked by alert type and an optional thumbnail. getView fills the row from the AlertModel
 * at that position and asks TaskManager for the thumbnail. A bitmap that is already available is
 * shown at once; otherwise a default icon is shown and onRefreshOK swaps the real bitmap in later.
 * The thumbnail URL is also the image view's tag, and that tag is how the late callback finds a
 * row still showing it.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.live.model.AlertModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AlertAdapter extends BaseAdapter implements GetImageResponse {

	private LayoutInflater mInflater;
	private List<AlertModel> mDataList;
	private Context mContext;
	private PullToRefreshListView mListView;

	public AlertAdapter(Context context, PullToRefreshListView listView) {
		mContext = context;
		mListView = listView;
		mInflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		// Starts with an empty list so getCount returns 0 before addListData is first called.
		mDataList = new ArrayList<AlertModel>();
	}

	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row's root layout attributes are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.listitem_alert, null);
			holder.timeInfoTv = (TextView) convertView
					.findViewById(R.id.alert_timeTv);
			holder.lineImg = (ImageView) convertView
					.findViewById(R.id.alert_lineImage);
			holder.newsImage = (ImageView) convertView
					.findViewById(R.id.alert_newsImage);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.alert_contentTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlertModel tempAlertModel = mDataList.get(position);
		if (tempAlertModel != null) {
			// 设置时间
			String tempTime = tempAlertModel.subTimeStr();
			if (!TextUtils.isEmpty(tempTime)) {
				holder.timeInfoTv.setText(tempTime);
			} else {
				holder.timeInfoTv.setText("");
			}
			// 设置描述
			if (!TextUtils.isEmpty(tempAlertModel.getDesc())) {
				holder.contentTv.setText(tempAlertModel.getDesc());
			} else {
				holder.contentTv.setText("");
			}
			// Types 0, 1 and 2 each pick their own line drawable; any other type sets no line
			// image here.
			switch (tempAlertModel.getType()) {
			case 0:
				holder.lineImg.setImageResource(R.drawable.alert_time_red_line);
				break;
			case 1:
				holder.lineImg
						.setImageResource(R.drawable.gold_medal_red_line);
				break;

			case 2:
				holder.lineImg.setImageResource(R.drawable.china_red_line);
				break;
			}

			// 设置图片
			String imgUrl = tempAlertModel.getImage();
			// The image URL only decides whether a picture is shown; the request itself fetches
			// the thumbnail URL.
			if (imgUrl != null && !imgUrl.equals("")) {
				holder.newsImage.setVisibility(View.VISIBLE);
				String thumbnail = tempAlertModel.getThumbnail();
				GetImageRequest request = new GetImageRequest();
				request.setUrl(thumbnail);
				request.setTag(thumbnail);
				// Tagging the view with the same string as the request tag lets onRefreshOK find
				// it with findViewWithTag; a recycled row gets the new URL, so a reply for its old
				// URL no longer matches it.
				holder.newsImage.setTag(thumbnail);
				// When the result already holds a bitmap it is drawn now; otherwise the default
				// icon stays until onRefreshOK delivers one.
				ImageResult imageResult = TaskManager.startImageTask(
						ImageType.ICON_IMAGE, request, this, false);
				if (imageResult.isResultOK()
						&& imageResult.getRetBitmap() != null) {
					holder.newsImage
							.setImageBitmap(imageResult.getRetBitmap());
				} else {
					holder.newsImage.setImageBitmap(TaskManager
							.getDefaultIcon(mContext));
				}
			} else {
				holder.newsImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void addListData(List<AlertModel> list) {
		// Keeps the caller's list object itself, and no redraw is requested here.
		mDataList = list;
	}

	class ViewHolder {
		TextView timeInfoTv; // 时间
		ImageView lineImg; // 竖线
		ImageView newsImage;// 新闻图片
		TextView contentTv; // 描述
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String str = (String) tag;
		// A null result means no row on screen still shows this URL, so the bitmap is dropped.
		ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(str);
		if (imageViewByTag == null) {
			return;
		}
		if (bitmap != null) {
			imageViewByTag.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

	}
}
