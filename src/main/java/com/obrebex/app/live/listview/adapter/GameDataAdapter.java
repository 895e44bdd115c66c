/*
 * Lists paired left and right values row by row, with a rank number of position plus one in front.
 * The row count comes from the left list alone, and both sizes are taken once at construction.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

import java.util.List;

public class GameDataAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> leftList;
	private List<String> rightList;
	private int size = 0;
	private int size1 = 0;
	/**
	 * Shared scratch index, reset before each list lookup in getView.
	 */
	private int index = 0;

	public GameDataAdapter(Context context, List<String> leftList, List<String> rightList) {
		mContext = context;
		this.leftList = leftList;
		this.rightList = rightList;

		if (leftList != null) {
			size = leftList.size();
		}
		if (rightList != null) {
			size1 = rightList.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_abdatalist, null);
			holder.rankText = (TextView) convertView.findViewById(R.id.data_rank);
			holder.leftText = (TextView) convertView.findViewById(R.id.data_left_country);
			holder.rightText = (TextView) convertView.findViewById(R.id.data_right_country);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rankText.setText((position + 1) + "");
		// Positions past the end of a list fall back to its last element. With 5 left and 3 right
		// values, position 4 shows right value index 2.
		if (position >= size) {
			index = size - 1;
		} else {
			index = position;
		}
		holder.leftText.setText(leftList.get(index));

		if (position >= size1) {
			index = size1 - 1;
		} else {
			index = position;
		}

		// An empty right list shows nothing instead of reading index -1.
		holder.rightText.setText(size1 > 0 ? rightList.get(index) : "");
		return convertView;
	}

	class ViewHolder {
		TextView rankText;
		TextView leftText;
		TextView rightText;
	}
}
