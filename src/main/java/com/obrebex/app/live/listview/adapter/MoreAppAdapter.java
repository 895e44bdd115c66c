/*
 * Fills a grid of app entries, each with a name and an icon, from a list of AppInfo. The icon
 * comes from the entry's resource id through TaskManager, falling back to the generic default
 * icon. The image view is tagged with the entry's icon value so onRefreshOK can find it in the
 * grid by that tag. A null list gives zero items.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.live.model.AppInfo;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter implements GetImageResponse {

	private static final String TAG = "CalendarNavigateAdapter";
	private List<AppInfo> mAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ColorStateList cslNavTextView;
	private GridView mGridView;

	public MoreAppAdapter(Context context, GridView gridView, List<AppInfo> appList) {
		mContext = context;
		mGridView = gridView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppList = appList;

		cslNavTextView = mContext.getResources().getColorStateList(R.color.setting_moreapp_selector);
	}

	@Override
	public int getCount() {
		return (mAppList == null) ? 0 : mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mAppList == null) ? null : mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// -1 is the id when there is no list; otherwise the position is the id.
		return (mAppList == null) ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mAppList == null) {
			return null;
		}
		final ViewHolder viewHolder;
		// Only a null convertView triggers inflation; a recycled view is assumed to carry a
		// ViewHolder tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_moreapp, null);
			viewHolder = new ViewHolder();

			viewHolder.appName = (TextView) convertView.findViewById(R.id.more_app_name);
			viewHolder.appImg = (ImageView) convertView.findViewById(R.id.more_app_item_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AppInfo appInfo = null;
		if (mAppList != null) {
			appInfo = mAppList.get(position);
		}
		if (appInfo != null) {
			viewHolder.appName.setText(appInfo.getName());
			viewHolder.appImg.setTag(appInfo.getIcon());
			// A null bitmap for the entry's resource id falls back to the generic default icon.
			Bitmap bmp = TaskManager.getDefaultIcon(mContext, appInfo.getResId());
			if (bmp != null) {
				viewHolder.appImg.setImageBitmap(bmp);
			} else {
				viewHolder.appImg.setImageBitmap(TaskManager.getDefaultIcon(mContext));
			}

			// The color state list is applied on each bind; it is loaded once in the constructor.
			if (cslNavTextView != null) {
				viewHolder.appName.setTextColor(cslNavTextView);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView appName;
		public ImageView appImg;
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String key = (String) tag;
		// Looks up the first grid child tagged with the key. A view rebound to another app no
		// longer matches and is skipped.
		ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(key);
		if (imageViewByTag != null && bitmap != null) {
			imageViewByTag.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

	}
}
