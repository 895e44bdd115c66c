/*
 * Shows one list of schedule rows set through addListData, each with a start time, a line image,
 * event text and a fav button. getView fills recycled rows through ViewHolder and reuses one
 * StringBuilder for the text. A fav tap records the position and calls favListener with the
 * position and the index given to addListData. The next bind of that row plays the scale
 * animation, and the animation's end allows taps again.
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
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class SchedulesAdapter extends BaseAdapter{
	
	LayoutInflater mInflater;
	/**
	 * Null until addListData and after clear; getCount treats null as empty.
	 */
	List<ScheduleModel> mDataList;
	
	private final String replaceTag = "\n";
	//共用变量
	StringBuilder strBuilder;
    private TextEmotionParserUtil parserUtil;
    
	private final String yesTag = "Y";
	private final String blankTag = " ";
	private final String noInfoHint = "暂无数据";
	private final String textTag = "[直播]";
    
	private Animation scaleAnimation = null;
	private boolean isAnimFinish = true;
	private int cachePos = -1;
	private final String statusThree = "3";
	private final String statusFor = "4";
	
	IAddFavOnClickListener favListener;
	
	public SchedulesAdapter(Context context){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		strBuilder = new StringBuilder();
		parserUtil = new TextEmotionParserUtil(context);
		if(scaleAnimation == null){
			scaleAnimation = AnimationUtils.loadAnimation(context,R.anim.scale_out);
		}
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimFinish = true;
				cachePos = -1;
			}
		});
		isAnimFinish = true;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size(): 0;
	}

    /**
     * Index passed with every fav tap; set together with the list in addListData.
     */
    private int currentIndex;
	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position): null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_schedules, null);
			holder.timeInfo = (TextView)convertView.findViewById(R.id.schedules_time);
			holder.lineImg = (ImageView)convertView.findViewById(R.id.schedules_linetype);
			holder.sportContent = (TextView)convertView.findViewById(R.id.schedules_sportcontent);
			holder.addFav = (ImageView)convertView.findViewById(R.id.schedules_fav);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final ScheduleModel tempItem = mDataList.get(position);
		if(tempItem != null){
			// The time shows only when both start date and start time are present; otherwise it is
			// blanked so a recycled view keeps no old value.
			if(!TextUtils.isEmpty(tempItem.getStartDate()) && !TextUtils.isEmpty(tempItem.getStartTime()))
				holder.timeInfo.setText(tempItem.getStartTime());
			else
				holder.timeInfo.setText("");
			
			if(!TextUtils.isEmpty(tempItem.getHasCHN()) && yesTag.equals(tempItem.getHasCHN())){
				holder.lineImg.setImageResource(R.drawable.img_timeline_china);
			}else if(!TextUtils.isEmpty(tempItem.getMedal()) && yesTag.equals(tempItem.getMedal())){
				holder.lineImg.setImageResource(R.drawable.img_timeline_gold);
			}else if(!TextUtils.isEmpty(tempItem.getFocus()) && yesTag.equals(tempItem.getFocus())){
				holder.lineImg.setImageResource(R.drawable.img_timeline_focus);
			}else{
				holder.lineImg.setImageResource(R.drawable.schedule_line_bg);
			}
			
			if(strBuilder != null)
				strBuilder.setLength(0);
			
			// The builder is shared by all rows and was just emptied; discipline A and game B give
			// "A B".
			if(strBuilder != null && !TextUtils.isEmpty(tempItem.getDisciplineName())){//大项
				strBuilder.append(tempItem.getDisciplineName().concat(blankTag));
			}
			
			if(strBuilder != null && !TextUtils.isEmpty(tempItem.getGameName())){//小项
				strBuilder.append(tempItem.getGameName());
			}

			// With no names, the row shows noInfoHint in place of the event text.
			if(strBuilder == null || strBuilder.length() == 0){
				holder.sportContent.setText(noInfoHint);
			}else{
				if(!TextUtils.isEmpty(tempItem.getPic()) && yesTag.equals(tempItem.getPic()))
					holder.sportContent.setText(parserUtil.replace(strBuilder.toString().concat(blankTag).concat(textTag)));
				else
					holder.sportContent.setText(strBuilder.toString());
			}
			
			// A missing status, or status "3" or "4", hides the fav button; any other status shows
			// it with the stored or unstored selector.
			if(!TextUtils.isEmpty(tempItem.getStatus())){
				if(tempItem.getStatus().equals(statusThree) || tempItem.getStatus().equals(statusFor)){
					holder.addFav.setVisibility(View.INVISIBLE);
				}else{
					holder.addFav.setVisibility(View.VISIBLE);
					// Plays the scale animation when the tapped row is rebound before the
					// animation has ended.
					if(!isAnimFinish && cachePos == position){
						holder.addFav.startAnimation(scaleAnimation);
					}
					
					if(tempItem.isHasStored())
						holder.addFav.setImageResource(R.drawable.fav_store_selector);
					else
						holder.addFav.setImageResource(R.drawable.fav_unstore_selector);
				}
			}else{
				holder.addFav.setVisibility(View.INVISIBLE);
			}
			
			// Set again on every bind because rows are recycled; taps are ignored until the
			// previous tap's animation ends.
			holder.addFav.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						SLog.d("点击收藏按钮了~~~~~~~~~~~~~~~~~~~~~");
						if(isAnimFinish){
							isAnimFinish = false;
							cachePos = position;
							favListener.addFavListener(position, currentIndex);
						}
					}
			});
			
		}
		return convertView;
	}

	/**
	 * 清空数据
	 */
	public void clear() {	
		// addListData keeps the caller's list object, so this empties the caller's list before
		// dropping the reference.
		if(mDataList != null){
			mDataList.clear();
			mDataList = null;
		}
	}
	
	/**
	 * 添加列表数据
	 * @param list
	 */
	public void addListData(List<ScheduleModel> list, int index){
		// Stores the reference, not a copy; no change notification is sent here.
		mDataList = list;
		this.currentIndex = index;
	}
	
	public void setAddFavListener(IAddFavOnClickListener favListener){
		this.favListener = favListener;
	}
	
	/**
	 * Holds a row's views, found once per inflated row and stored as its tag.
	 */
	class ViewHolder{
		TextView timeInfo;
		ImageView lineImg;
		TextView sportContent;
		ImageView addFav;
	}

}
