/*
 * Renders each FileterModel as a full-width, single-line, white-text Button of fixed height, with
 * a different background when the item is selected. Every button gets the same id and the shared
 * click listener. Each button carries its item's name as its tag, so the listener tells buttons
 * apart by tag. setListData must be called before rows render, and setButtonClickListener before
 * binding, since the listener is attached at bind time.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.live.model.FileterModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

/**
 * 赛程筛选适配器
 */
public class ScheduleFilterAdatper extends BaseAdapter {

	View.OnClickListener btnClickListener;

	private List<FileterModel> mListData;

	private Context mContext;

	/**
	 * Passed to setPadding as raw pixels, not dp.
	 */
	private int verticalPadding = 8;
	private int horizontalPadding = 0;

	private final int btnId = 1001;
	/**
	 * TruncateAt.valueOf turns this into MIDDLE, so long names are cut in the middle.
	 */
	private final String splitTag = "MIDDLE";

	/***
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ScheduleFilterAdatper(Context context) {
		this.mContext = context;
		// The fixed 40dp row height, converted to pixels once.
		this.mHeight = HardwareUtil.dpToPx(40);
	}

	private int mHeight;

	@Override
	public int getCount() {
		return this.mListData == null ? 0 : this.mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers identify items through the button tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn = null;
		// Layout params and padding are applied only when a new Button is created; recycled
		// buttons keep theirs.
		if (convertView == null) {
			btn = new Button(this.mContext);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			btn.setLayoutParams(layoutParams);
			btn.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		} else {
			btn = (Button) convertView;
		}
		FileterModel item = this.mListData.get(position);
		if (item != null) {
			btn.setText(item.getName());
			btn.setEllipsize(TextUtils.TruncateAt.valueOf(splitTag));
			btn.setSingleLine(true);
			btn.setTextColor(Color.WHITE);
			// The selector is set first so a recycled button loses the selected colour before the
			// selected check.
			btn.setBackgroundResource(R.drawable.btn_moreitem_schedule_selector);
			if (item.isSelected()) {
				btn.setBackgroundResource(R.color.more_item_schedule_bg_select);
			}
			// Every button shares this id, so it cannot distinguish rows.
			btn.setId(btnId);
			btn.setHeight(mHeight);
			btn.setOnClickListener(btnClickListener);
			// The item name, which the click listener reads to identify the pressed button.
			btn.setTag(mListData.get(position).getName());
		}
		return btn;
	}
	
	/**
	 * 设置数据
	 * @param data 数据
	 */
	public void setListData(List<FileterModel> data) {
		// Stores the reference only; the list is not refreshed here.
		mListData = data;
	}
	/**
	 * 设置监听器
	 * @param listener 监听器
	 */
	public void setButtonClickListener(View.OnClickListener listener) {
		// Applied to buttons when they are bound, so it must be set before they render.
		btnClickListener = listener;
	}

}
