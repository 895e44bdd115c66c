/*
 * Feeds a list of ScheduleModel rows, each showing date and time, a line-type image chosen from
 * the row's flags, the discipline and game text, and a favourite toggle image. addListData
 * supplies the rows and setAddFavListener the click callback. A favourite click sets isAnimFinish
 * and cachePos and notifies the listener. When that row is bound again, getView plays the shared
 * scale animation on its button, and the animation's end reopens the gate. Until then, further
 * favourite clicks are ignored.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.TextEmotionParserUtil;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

/**
 * 更多页面的收藏页面Adapter as MyFavAdapter
 */
public class MyFavAdapter extends BaseAdapter {

	/**
	 * Joins date and time so the time shows on a second line.
	 */
	private final String replaceTag = "\n";
	/**
	 * The HasCHN, Medal, Focus and Pic flags count as set only when they equal this value exactly.
	 */
	private final String yesTag = "Y";
	private final String blankTag = " ";
	private final String noInfoHint = "暂无数据";

	/**
	 * A single Animation instance shared by every row, so only one favourite button animates at a
	 * time.
	 */
	private Animation scaleAnimation = null;
	/**
	 * Gate for favourite clicks: false from a click until the animation ends.
	 */
	private boolean isAnimFinish = true;

	private final String textTag = "[直播]";
	/**
	 * Position of the row whose click is waiting to animate; -1 means none.
	 */
	private int cachePos = -1;

	LayoutInflater mInflater;
	List<ScheduleModel> mDataList;
	IAddFavOnClickListener favListener;
	private TextEmotionParserUtil parserUtil;
	// 用来组织字符串
	private StringBuilder strBuilder;

	public MyFavAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reused for every bind and cleared with setLength(0) before each of its two uses in
		// getView.
		strBuilder = new StringBuilder();
		parserUtil = new TextEmotionParserUtil(context);
		if (scaleAnimation == null) {
			scaleAnimation = AnimationUtils.loadAnimation(context,
					R.anim.scale_out);
		}
		// Ending the animation reopens the gate and clears cachePos, so the next click is
		// accepted.
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MyFavAdapter.this.isAnimFinish = true;
				MyFavAdapter.this.cachePos = -1;
			}
		});
	}

	@Override
	public int getCount() {
		// Returns 0 until addListData has supplied a list, so the list asks for no rows before
		// then.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_schedules, null);
			holder.timeInfo = (TextView) convertView
					.findViewById(R.id.schedules_time);
			holder.lineImg = (ImageView) convertView
					.findViewById(R.id.schedules_linetype);
			holder.sportContent = (TextView) convertView
					.findViewById(R.id.schedules_sportcontent);
			holder.addFav = (ImageView) convertView
					.findViewById(R.id.schedules_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads mDataList directly, so rows are only rendered after addListData has been called.
		ScheduleModel currentItem = mDataList.get(position);
		if (currentItem != null) {

			// 时间
			if (strBuilder != null) {
				strBuilder.setLength(0);
			}
			if (!TextUtils.isEmpty(currentItem.getStartDate())) {
				// Example: date "D" and time "T" give "D\nT", only a date gives "D\n", and neither
				// gives noInfoHint.
				strBuilder.append(currentItem.getStartDate().concat(replaceTag));
			}
			if (!TextUtils.isEmpty(currentItem.getStartTime())) {
				strBuilder.append(currentItem.getStartTime());
			}
			if (strBuilder != null && strBuilder.length() != 0) {
				holder.timeInfo.setText(strBuilder.toString());
			} else {
				holder.timeInfo.setText(noInfoHint);
			}

			// 线路详情
			if (!TextUtils.isEmpty(currentItem.getHasCHN())
					&& yesTag.equals(currentItem.getHasCHN())) {
				// Only the first set flag is used, in the order HasCHN, Medal, Focus: a row with
				// HasCHN and Medal both "Y" shows the China image. With no flag set, the default
				// line background is shown.
				holder.lineImg.setImageResource(R.drawable.img_timeline_china);
			} else if (!TextUtils.isEmpty(currentItem.getMedal())
					&& yesTag.equals(currentItem.getMedal())) {
				holder.lineImg.setImageResource(R.drawable.img_timeline_gold);
			} else if (!TextUtils.isEmpty(currentItem.getFocus())
					&& yesTag.equals(currentItem.getFocus())) {
				holder.lineImg.setImageResource(R.drawable.img_timeline_focus);
			} else {
				holder.lineImg
						.setImageResource(R.drawable.schedule_line_bg);
			}

			// 项目详情
			if (strBuilder != null) {
				strBuilder.setLength(0);
			}
			if (strBuilder != null
					&& !TextUtils.isEmpty(currentItem.getDisciplineName())) {
				// Example: discipline "A" and game "B" give "A B". If Pic is "Y", " [直播]" is
				// appended and the whole string is passed through parserUtil.replace before
				// display.
				strBuilder.append(currentItem.getDisciplineName().concat(
						blankTag));
			}
			if (strBuilder != null
					&& !TextUtils.isEmpty(currentItem.getGameName())) {
				strBuilder.append(currentItem.getGameName());
			}
			if (strBuilder != null && strBuilder.length() != 0) {
				if (!TextUtils.isEmpty(currentItem.getPic())
						&& yesTag.equals(currentItem.getPic())) // 有直播
				{
					holder.sportContent.setText(parserUtil.replace(strBuilder
							.toString().concat(blankTag).concat(textTag)));
				} else {
					holder.sportContent.setText(strBuilder.toString());
				}
			} else {
				holder.sportContent.setText(noInfoHint);
			}

			// Plays only on the clicked row, and only when the list rebinds it after the click.
			if (!isAnimFinish && cachePos == position) {
				holder.addFav.startAnimation(scaleAnimation); // 收藏按钮动画
			}

			// 是否收藏
			if (currentItem.isHasStored()) {
				// Set on every bind because recycled views keep the previous row's image.
				holder.addFav.setImageResource(R.drawable.fav_store_selector);
			} else {
				holder.addFav.setImageResource(R.drawable.fav_unstore_selector);
			}

			// The listener is replaced on each bind so it captures this row's position rather than
			// a recycled view's old one.
			holder.addFav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SLog.d("点击收藏按钮了~~~~~~~~~~~~~~~~~~~~~");
					// While the gate is closed, clicks are dropped. favListener must be set
					// beforehand, and the second argument is always 0.
					if (isAnimFinish == true) {
						isAnimFinish = false;
						cachePos = position;
						// 发送通知
						favListener.addFavListener(position, 0);
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Stored as the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView timeInfo; // 时间
		ImageView lineImg; // 线路详情
		TextView sportContent; // 项目详情
		ImageView addFav; // 添加到收藏
	}

	public void addListData(List<ScheduleModel> datas) {
		// Keeps the caller's list reference and does not refresh the view itself.
		mDataList = datas;
	}

	/**
	 * 设置添加收藏点击事件监听器
	 * 
	 * @param listener
	 *            IAddFavOnClickListener
	 */
	public void setAddFavListener(IAddFavOnClickListener listener) {
		// Called from each row's favourite click with the row position.
		favListener = listener;
	}

	/**
	 * 添加到收藏按钮点击事件监听器
	 */
	public static interface IAddFavOnClickListener {
		/**
		 * 添加到收藏点击事件
		 * 
		 * @param pos
		 *            当前位置
		 * @param what
		 *            类别
		 */
		void addFavListener(int pos, int what);
	}

}
