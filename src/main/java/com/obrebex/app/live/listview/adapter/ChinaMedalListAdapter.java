/*
 * Shows medal results in one of two modes picked at construction: LIST_ALL renders every entry as
 * a ranked row, while LIST_DATE mixes date title rows with medal rows. getView routes each
 * position to getAllView or getDateView by that mode, and both fill a recycled view through a tag
 * holder. The row count is fixed from the list size at construction, so items added to the list
 * later are not shown.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.live.model.MedalMoel;
import com.obrebex.app.live.model.MedalType;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class ChinaMedalListAdapter extends BaseAdapter {

	public static final int LIST_ALL = 0; // 全部数据
	public static final int LIST_DATE = 1; // 分日期显示

	private Context mContext;
	private List<MedalMoel> dataList;
	/**
	 * Copied once from dataList.size() in the constructor; it stays 0 for a null list.
	 */
	private int size = 0;
	private final int TYPE_MEDAL = 0;
	private final int TYPE_TITLE = 1;
	private final int TYPE_COUNT = 2;
	private int type;

	public ChinaMedalListAdapter(Context context, List<MedalMoel> dataList, int type) {
		mContext = context;
		this.dataList = dataList;
		this.type = type;
		if (dataList != null) {
			size = dataList.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Tells the list view which pool a row belongs to, so a recycled view comes back only for rows
	 * of the same kind. Medal entries map to TYPE_MEDAL and all others to TYPE_TITLE.
	 */
	@Override
	public int getItemViewType(int position) {
		if (dataList == null || position >= size) {
			return super.getItemViewType(position);
		}
		MedalMoel mm = dataList.get(position);
		return mm.isMedal() ? TYPE_MEDAL : TYPE_TITLE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < size) {
			MedalMoel mm = dataList.get(position);
			// A mode other than LIST_ALL or LIST_DATE leaves convertView untouched and returns it
			// as is.
			switch (type) {
			case LIST_ALL:
				convertView = getAllView(mm, convertView);
				break;
			case LIST_DATE:
				convertView = getDateView(position, mm, convertView);
				break;
			}
		}
		return convertView;
	}

	private View getDateView(int position, MedalMoel mm, View convertView) {

		// A null medal type is set to GOLD on the model itself, because the switches on getType
		// below would throw a NullPointerException on a null enum.
		if (mm.getType() == null) {
			mm.setType(MedalType.GOLD);
		}

		ViewHolder holder = null;
		int item_type = getItemViewType(position);
		// Both row kinds inflate the same layout; only the fields filled in afterwards differ.
		if (convertView == null || convertView.getTag() == null) {
			switch (item_type) {
			case TYPE_MEDAL:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_chinamedallist, null);
				holder.msgText = (TextView) convertView.findViewById(R.id.medellist_item_msg);
				holder.leftText = (TextView) convertView.findViewById(R.id.medelliat_item_left);
				holder.lineImg = (ImageView) convertView.findViewById(R.id.medellist_item_line);
				convertView.setTag(holder);
				break;
			case TYPE_TITLE:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_chinamedallist, null);
				holder.msgText = (TextView) convertView.findViewById(R.id.medellist_item_msg);
				holder.leftText = (TextView) convertView.findViewById(R.id.medelliat_item_left);
				holder.lineImg = (ImageView) convertView.findViewById(R.id.medellist_item_line);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (type) {
			case LIST_ALL:
				holder = (ViewHolder) convertView.getTag();
				break;
			case LIST_DATE:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}

		switch (item_type) {
		case TYPE_MEDAL:
			if (!mm.isMedal()) {
				holder.msgText.setText(mm.getDate() == null ? "" : mm.getDate());
			} else {
				holder.leftText.setText(mm.getTime() == null ? "" : mm.getTime());
				// Builds the line as player, a space, the class in brackets, then the content.
				// Player A, class Swimming and content 100m give "A [Swimming]100m". A null class
				// or content is appended as the text null.
				StringBuffer sb = new StringBuffer(mm.getPlayer() == null ? "" : mm.getPlayer());
				sb.append(" ").append("[").append(mm.getGameClass()).append("]").append(mm.getGameContent());
				holder.msgText.setText(sb.toString());
				// At a reported screen width of exactly 240, the medal image is set as the image
				// content. At any other width, the colored line is set as the view background
				// instead.
				if (Application.getInstance().getScreenWidth() == 240) {
					switch (mm.getType()) {
					case GOLD:
						holder.lineImg.setImageResource(R.drawable.g);
						break;
					case SILVER:
						holder.lineImg.setImageResource(R.drawable.s);
						break;
					case BRONZE:
						holder.lineImg.setImageResource(R.drawable.b);
						break;
					}
				} else {
					switch (mm.getType()) {
					case GOLD:
						holder.lineImg.setBackgroundResource(R.drawable.gold_line);
						break;
					case SILVER:
						holder.lineImg.setBackgroundResource(R.drawable.silver_line);
						break;
					case BRONZE:
						holder.lineImg.setBackgroundResource(R.drawable.bronze_line);
						break;
					}
				}
			}
			break;
		case TYPE_TITLE:
			// Title rows show the date after DateUtil.getDataType formats it, or nothing when the
			// date is null.
			holder.msgText.setText(mm.getDate() == null ? "" : DateUtil.getDataType(mm.getDate()));
			break;
		}

		return convertView;
	}

	private View getAllView(MedalMoel mm, View convertView) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_chinamedallisttype, null);
			holder.msgText = (TextView) convertView.findViewById(R.id.medellist_item_msg);
			holder.leftText = (TextView) convertView.findViewById(R.id.medelliat_item_left);
			holder.lineImg = (ImageView) convertView.findViewById(R.id.medellist_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// In LIST_ALL mode the left column holds the rank as text, and the line image is left
		// untouched.
		holder.leftText.setText(mm.getRank() + "");
		StringBuffer sb = new StringBuffer(mm.getPlayer() == null ? "" : mm.getPlayer());
		sb.append(" ").append("[").append(mm.getGameClass()).append("]").append(mm.getGameContent());
		holder.msgText.setText(sb.toString());
		return convertView;
	}

	class ViewHolder {
		TextView msgText;
		TextView leftText;
		ImageView lineImg;
	}
}
