/*
 * Shows the user's followed schedule items from the local database, opens a live or result page
 * when a row is tapped, and lets each row toggle its follow state. A toggle flips the item's flag,
 * writes the change to the database, sends an on/off sync request to the server, and schedules or
 * cancels two reminder alarms. It then refreshes the adapter and sends five broadcasts so other
 * schedule lists can update. The list is loaded once in initView, and fnitView drops the
 * references just before the hosting activity finishes.
 */
package com.obrebex.app.live.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.listview.adapter.MyFavAdapter;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @description 赛程-我的关注
 */
public class ScheduleMyFavView extends IBaseView implements View.OnClickListener,MyFavAdapter.IAddFavOnClickListener{

	/**
	 * Supplies the pull-to-refresh list view and shows either the loading state or the empty
	 * message.
	 */
	private CommonRefreshFrameLayout frameLayout;
	/**
	 * Holds whatever the database returns, which may be null. Row positions from both the item
	 * click listener and the adapter callback index directly into it.
	 */
	private List<ScheduleModel> mScheduleList;
	private MyFavAdapter scheduleAdapter;
	private Context mContext;
	private ListView mListView;
	/**
	 * Set on every sync request, but the HTTP callbacks below ignore both the tag and the
	 * response.
	 */
	private final String HttpTaskType_SyncFav="httptask_syncfav";//同步关注信息的标识
	private final String onTag="on";//开启关注提醒
	private final String offTag="off";//关闭关注提醒
	/**
	 * Compared with an item's getPic(): "Y" opens the live page, and any other non-empty value
	 * opens the result page.
	 */
	private final String focusSchedule="Y";//赛程有图实况
	private final String fullSchedule="N";//赛程没有图实况
	private final boolean hasStored=true;//是否已关注
	private final boolean unhasStored=false;//是否未关注
	/**
	 * Items whose status equals this value get no reminder alarms scheduled or cancelled, though
	 * the database and server are still updated.
	 */
	private final String statusTwo = "2";

	public ScheduleMyFavView(Context context) {
		super(context);
		// mContext must be set before initView, because inflation and the database factory both
		// use it.
		this.mContext = context;
		initView();
	}
	public ScheduleMyFavView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	@Override
	public void initView() {
		// Attaching to this view lets the findViewById calls below find the inflated children.
		LayoutInflater.from(mContext).inflate(R.layout.view_schedule_myfav, this, true);

		ImageView imgClose = (ImageView) findViewById(R.id.schedule_myfav_close);
		imgClose.setOnClickListener(this);


		frameLayout = (CommonRefreshFrameLayout)findViewById(R.id.schedules_mode_myfav_layout);
		mListView = frameLayout.getPullToRefreshListView();
		// This empty list is replaced by the database result two lines later.
		mScheduleList = new ArrayList<ScheduleModel>();
		frameLayout.showState(0);
		// The operator is opened, read once and closed again straight away; toggles open their own
		// operator.
		DBOperatorInterface mDb=DBFactory.NewDbOperator(mContext);
		mScheduleList = mDb.getFavoriteList();
		mDb.close();
		// When there are no favourites, no adapter or item listener is set, so the list has
		// nothing to tap.
		if(mScheduleList==null||mScheduleList.size()==0){
			frameLayout.showEmptyByMsg(mContext.getString(R.string.schedule_myfavinfo_withoutinfo));
		}else {
			SLog.d("我的关注列表数目是====================="+mScheduleList.size());
			if(scheduleAdapter==null){
				scheduleAdapter = new MyFavAdapter(mContext);
			}
			// The adapter calls addFavListener with a row position whenever that row's follow
			// control is pressed.
			scheduleAdapter.setAddFavListener(this);
			scheduleAdapter.addListData(mScheduleList);
			mListView.setAdapter(scheduleAdapter);
			mListView.setOnItemClickListener(itemClickListener);
		}


	}
	//提交关注赛事http接口
	private void SyncServerFav(String gameCode,String ONorOFF){
		// Sends the schedule code with "on" or "off"; the request runs with this view as its
		// callback.
		HttpDataRequest request = IOlympicPro.getInstance().getOrderFavHttpRequest(gameCode,ONorOFF);
		request.setTag(HttpTaskType_SyncFav);
		TaskManager.startHttpDataRequset(request, this);
	}
	
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns early once fnitView has nulled the list, or when the item or its pic flag is
			// missing; this stops the click from starting an activity with no data.
			if (mScheduleList == null||mScheduleList.get(position)==null
					|| TextUtils.isEmpty(mScheduleList.get(position).getPic())) {
				return;
			}
				// For example, pic "N" fails this test and the item opens ResultActivity instead.
				if (focusSchedule.equals(mScheduleList.get(position).getPic())) {
					//进入图文直播
					Intent intent=new Intent(mContext,LiveActivity.class);
		            Bundle mBundle = new Bundle();
		            // The item is passed under "key_listobject", which the target activity reads.
		            // This requires ScheduleModel to be Serializable.
		            mBundle.putSerializable("key_listobject",mScheduleList.get(position));
		            intent.putExtras(mBundle);
					// The casts below need mContext to be an Activity; any other Context throws
					// ClassCastException.
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				} else {

					Intent intent=new Intent(mContext,ResultActivity.class);
		            Bundle mBundle = new Bundle();
		            mBundle.putSerializable("key_listobject",mScheduleList.get(position));
		            intent.putExtras(mBundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			
		}
	};



	/**
	 * Server responses to the sync request are not parsed, so success or failure never reaches the
	 * UI.
	 */
	@Override
	public void parseResult(String result, String tag, HttpDataRequest httpDataRequest)
			throws JSONException, JsonParseException {
	}
	@Override
	public boolean onRefreshUiError(String tag, int errorCode,
			String errorString) {
		// Returning false leaves error handling to the caller.
		return false;
	}
	@Override
	public void onRefreshUi(String tag, int errorCode, HttpDataRequest httpDataRequest) {
		
	}
	@Override
	public void onClick(View v) {
		// The close button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.schedule_myfav_close:
			// References are released before finishing; the exit animation is the mirror of the
			// one used to open pages.
			fnitView();
			((Activity)mContext).finish();
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_right_out);
			break;
		}		
	}
	
	/**
	 * After this runs, item clicks and follow toggles both hit their null checks and return
	 * without doing anything.
	 */
	public void fnitView(){
		if(mScheduleList!=null){
			mScheduleList.clear();
			mScheduleList=null;
		}
		if(frameLayout!=null){
			frameLayout=null;
		}
		if(mListView!=null){
			mListView=null;
		}
	}
	@Override
	public void addFavListener(int position, int favStatus) {
		// A toggle needs a schedule code, a unit start date and a start date; the unit start date
		// sets alarm times and the start date feeds the broadcast extra.
		if(mScheduleList==null||mScheduleList.size()==0||mScheduleList.get(position)==null
				||TextUtils.isEmpty(mScheduleList.get(position).getScheduleCode())||TextUtils.isEmpty(mScheduleList.get(position).getUnitStartDate())
				||TextUtils.isEmpty(mScheduleList.get(position).getStartDate())){
			return;
		}
		
			// The stored flag decides the direction: true means the user is unfollowing.
			if(mScheduleList.get(position).isHasStored()){
				// The in-memory flag is flipped first so the notifyDataSetChanged call below
				// redraws the row in its new state.
				mScheduleList.get(position).setHasStored(unhasStored);
				DBOperatorInterface mDb=DBFactory.NewDbOperator(mContext);
				//取消记录关注过的赛事
				mDb.UpdateFavoriteEntity(mScheduleList.get(position).getScheduleCode());
				mDb.close();
				//取消同步关注赛事
				SyncServerFav(mScheduleList.get(position).getScheduleCode(),offTag);
				//取消提醒
				try {
					// If the game name, discipline name or pic is empty, no alarm is cancelled and
					// no toast is shown, even though the database and server have already been
					// updated.
					if (!TextUtils.isEmpty(mScheduleList.get(position).getGameName())&&!TextUtils.isEmpty(mScheduleList.get(position).getDisciplineName())&&!TextUtils.isEmpty(mScheduleList.get(position).getPic())) {
						// A null status throws here; the catch below logs it and skips the toast.
						if (!mScheduleList.get(position).getStatus().equals(statusTwo)) {
							ParamsToLiveModel pModle = new ParamsToLiveModel();
							
							if (mScheduleList.get(position).getPic().equals("Y")) {
								pModle.setGoToPage("to_live");
							}else {
								pModle.setGoToPage("to_result");
							}
							pModle.setGameId(mScheduleList.get(position).getScheduleCode());
							// The label joins the two names with no separator, for example
							// discipline "Swimming" plus game "Final" gives "SwimmingFinal".
							pModle.setGameName(mScheduleList.get(position).getDisciplineName().concat(mScheduleList.get(position).getGameName()));
							
							// Cancels both reminder offsets, keyed by the unit start date
							// converted to a long by DateUtil.
							AlarmUtil.cancleNotice(mContext, DateUtil.getLongDate(mScheduleList.get(position).getUnitStartDate()), mScheduleList.get(position).getGameName(), "3minutes",pModle);
							AlarmUtil.cancleNotice(mContext, DateUtil.getLongDate(mScheduleList.get(position).getUnitStartDate()), mScheduleList.get(position).getGameName(), "1hour",pModle);
						} 
						SToast.ToastShort(mContext.getString(R.string.unstore_success_info));//"取消收藏成功"
					}
				}catch(Exception e) {
					SLog.e("点击收藏出现异常了"+e.toString());
				}
			}else {
				mScheduleList.get(position).setHasStored(hasStored);
				DBOperatorInterface mDb=DBFactory.NewDbOperator(mContext);
				//记录关注过的赛事
				mDb.saveFavoriteEntity(mScheduleList.get(position));
				mDb.close();
				//同步关注赛事
				SyncServerFav(mScheduleList.get(position).getScheduleCode(),onTag);
				// As in the unfollow branch, missing names or pic mean no alarms and no toast.
				if (!TextUtils.isEmpty(mScheduleList.get(position).getGameName())&&!TextUtils.isEmpty(mScheduleList.get(position).getDisciplineName())&&!TextUtils.isEmpty(mScheduleList.get(position).getPic())) {
					//构造data数据 
					ParamsToLiveModel pModle = new ParamsToLiveModel();
					if (mScheduleList.get(position).getPic().equals("Y")) {
						pModle.setGoToPage("to_live");
					}else {
						pModle.setGoToPage("to_result");
					}
					pModle.setGameId(mScheduleList.get(position).getScheduleCode());
					pModle.setGameName(mScheduleList.get(position).getDisciplineName().concat(mScheduleList.get(position).getGameName()));
					//开启后台提醒的定时任务，赛前三分钟的提醒, 赛前一小时的提醒
					try {
						// Both reminders use the same joined label and page target as pModle.
						if (!mScheduleList.get(position).getStatus().equals(statusTwo)) {
							AlarmUtil.GameNotice(mContext, DateUtil.getLongDate(mScheduleList.get(position).getUnitStartDate()), mScheduleList.get(position).getDisciplineName().concat(mScheduleList.get(position).getGameName()), "3minutes",pModle);
							AlarmUtil.GameNotice(mContext, DateUtil.getLongDate(mScheduleList.get(position).getUnitStartDate()), mScheduleList.get(position).getDisciplineName().concat(mScheduleList.get(position).getGameName()), "1hour",pModle);  
						} 
					}catch (Exception e) {
						SLog.e("点击收藏出现异常了");
					}
					
					// This toast sits outside the try block, so it appears even when scheduling an
					// alarm failed.
					SToast.ToastShort(mContext.getString(R.string.store_success_info));//"收藏成功"
				}
			}
			// Runs for both directions once the model and database agree.
			scheduleAdapter.notifyDataSetChanged();
			//发送关注广播
			SLog.e("我的收藏点击发送广播===========================================");
			// Each of the five broadcasts carries under "keyFav" the date position that
			// Application computes from the item's start date, so receivers know which day's list
			// to refresh.
			String stringActionFavChanged="com.obrebex.app.live.listview.action_favchanged";
	    	Intent mIntentFav = new Intent(stringActionFavChanged);
	    	mIntentFav.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mScheduleList.get(position).getStartDate()));
	    	mContext.sendBroadcast(mIntentFav);
			// This is the same extra as above, sent on the full-schedule action.
			String stringActionFullChanged="com.obrebex.app.live.listview.action_fullchanged";
	    	Intent mIntentFull = new Intent(stringActionFullChanged);
	    	mIntentFull.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mScheduleList.get(position).getStartDate()));
	    	mContext.sendBroadcast(mIntentFull);
	    	// Sent on the venue action.
	    	String stringActionChanged="com.obrebex.app.live.listview.action_venuechanged";
	    	Intent mIntentDetail = new Intent(stringActionChanged);
	    	mIntentDetail.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mScheduleList.get(position).getStartDate()));
	    	mContext.sendBroadcast(mIntentDetail);
			// Sent on the single-item action.
			String stringActionSingleChanged="com.obrebex.app.live.listview.action_singlechanged";
	    	Intent mIntentSingle = new Intent(stringActionSingleChanged);
	    	mIntentSingle.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mScheduleList.get(position).getStartDate()));
	    	mContext.sendBroadcast(mIntentSingle);
			// Sent last, on the live action.
			String stringActionLiveChanged="com.obrebex.app.live.listview.action_livechanged";
	    	Intent mIntentLive = new Intent(stringActionLiveChanged);
	    	mIntentLive.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mScheduleList.get(position).getStartDate()));
	    	mContext.sendBroadcast(mIntentLive);

	}

}
