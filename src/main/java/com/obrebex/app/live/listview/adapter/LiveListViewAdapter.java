/*
 * Builds the rows of a live-commentary list: text-only entries show their action, entries with an
 * image show a thumbnail plus optional text, and tapping the thumbnail asks LiveListView to show
 * the full image. Thumbnails are requested through TaskManager with the URL as both request tag
 * and view tag. onRefreshOK later finds the view by that tag in the ListView and sets the bitmap.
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
import android.widget.ListView;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.live.listview.LiveListView;
import com.obrebex.app.live.model.LiveContentModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class LiveListViewAdapter extends BaseAdapter implements GetImageResponse {

	private Context context;
	private List<LiveContentModel> dataList;
	private LiveListView liveList;
	private int size = 0;
	private ListView listView;

	/**
	 * Leaves every field null, so getCount then returns 0.
	 */
	public LiveListViewAdapter() {

	}

	public LiveListViewAdapter(Context context, List<LiveContentModel> dataList, LiveListView liveList, ListView listview) {
		this.context = context;
		this.dataList = dataList;
		this.liveList = liveList;
		this.listView = listview;
	}

	@Override
	public int getCount() {
		// size is refreshed from the list on every call, so additions show after
		// notifyDataSetChanged.
		if (dataList != null) {
			size = dataList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (dataList == null) {
			v = new View(context);
		} else if (position < dataList.size()) {

			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				v = LayoutInflater.from(context).inflate(R.layout.view_livelistview_item, null);
				holder = new ViewHolder();
				holder.msgText = (TextView) v.findViewById(R.id.live_item_msg);
				holder.gameTime = (TextView) v.findViewById(R.id.live_item_gametime);
				holder.image = (ImageView) v.findViewById(R.id.live_item_image);
				holder.timeLineImg = (ImageView) v.findViewById(R.id.live_item_line);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			final LiveContentModel live = dataList.get(position);

			holder.gameTime.setText(TextUtils.isEmpty(live.getTime()) ? "" : live.getTime());

			// URL为空，就隐藏图片，只显示文字
			// -------------------------------
			if (live.getImage() == null || live.getImage().equals("")) {
				holder.timeLineImg.setBackgroundResource(R.drawable.alert_time_line);
				holder.msgText.setText(live.getAction());
				holder.image.setVisibility(View.GONE);
				holder.msgText.setVisibility(View.VISIBLE);
			} else {
				holder.timeLineImg.setBackgroundResource(R.drawable.photo_line);
				// The thumbnail URL, not the full image URL, is the tag onRefreshOK searches for.
				holder.image.setTag(live.getThumbnail());
				// 显示图片
				GetImageRequest request = new GetImageRequest();
				request.setUrl(live.getThumbnail());
				request.setTag(live.getThumbnail());
				ImageResult imageResult = TaskManager.startSmallImageTask(request, this);
				// A bitmap already available is shown at once; otherwise the default icon stays
				// until the async result arrives.
				if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
					holder.image.setImageBitmap(imageResult.getRetBitmap());
				} else {
					holder.image.setImageBitmap(TaskManager.getDefaultIcon(context));
				}
				// 有文字消息也显示出来
				if ((live.getAction() != null && !live.getAction().equals(""))) {
					holder.msgText.setText(live.getAction());
					holder.msgText.setVisibility(View.VISIBLE);
				} else {
					holder.msgText.setVisibility(View.GONE);
				}
				holder.image.setVisibility(View.VISIBLE);
			}
			// -----------------------------
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the full image URL of the entry captured at bind time. The listener is
					// replaced on every bind, so a recycled row opens its current entry.
					liveList.showBigImage(live.getImage());
				}
			});
		} else {
			v = convertView;
		}
		return v;
	}

	class ViewHolder {
		TextView msgText;
		TextView gameTime;
		ImageView image;
		ImageView timeLineImg;
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String key = (String) tag;
		if (listView != null) {
			// findViewWithTag returns the first view whose tag equals the URL. If the row scrolled
			// away or was rebound, nothing matches and the bitmap is dropped.
			ImageView imageViewByTag = (ImageView) listView.findViewWithTag(key);
			if (imageViewByTag != null && bitmap != null) {
				imageViewByTag.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Errors are ignored, so the default icon set in getView stays.
	 */
	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

	}
}
