/*
 * Shows one venue's details and its schedule list inside an Activity, with a header of position,
 * sports and a picture, and a star on each row to favorite or unfavorite a match. initView
 * inflates the layout, wires listeners, calls loadData to fill the list from data cached in
 * Application under the venue key from the Intent, and then registers favListener. A favorite
 * toggle writes the local database, syncs the server, sets or cancels two reminders and broadcasts
 * the change. The same broadcast path comes back through favListener, which rebuilds every row's
 * stored flag from the database.
 */
package com.obrebex.app.live.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.framework.utils.ShareUtil;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.listview.IMyFavChangedReceiver;
import com.obrebex.app.live.listview.adapter.SchedulesAdapter;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * 赛程   场馆详情
 * 
 */

public class ScheduleVenueDetailsView extends IBaseView implements View.OnClickListener,IAddFavOnClickListener,GetImageResponse{
	private Context mContext;
	private CommonRefreshFrameLayout frameLayout;
	private ListView mListView;
	private List<ScheduleModel> listData;
	private SchedulesAdapter scheduleAdapter;
	private ImageView mShareButton,imgClose;//分享按钮，关闭按钮
	private TextView tvTitle;
	private String veneusName;
	//收藏和非收藏标志位
	private final boolean hasStored = true;
	private final boolean unhasStored = false;
	
	/**
	 * Request tags that separate venue-detail replies from favorite-sync replies in the shared
	 * HTTP callbacks; only the sync tag is sent from this view.
	 */
	private final String HttpTaskType_VenueDetail = "httptask_venuedetail";
	private final String HttpTaskType_SyncFav = "httptask_syncfav";
	/**
	 * Replaced in loadData by the "VenuesNo" extra and then used as the key into the Application
	 * venue maps.
	 */
	private String keyVenueName = "RAB";
	/** 网络请求 传递参数标志位 收藏回调参数*/
	private final String onTag = "on";
	private final String offTag = "off";
	private final boolean BOOLTRUE = true;
	private final boolean BOOLFALSE = false;
	/**
	 * A row whose pic value is "Y" opens LiveActivity and sets reminders that point to the live
	 * page; any other non-empty pic goes to ResultActivity.
	 */
	private final String focusSchedule = "Y";
	private final String fullSchedule = "N";
	private final String statusTwo = "2";
	/**
	 * Rows with status "3" or "4" ignore the favorite toggle, and status "2" keeps the star change
	 * but sets or cancels no reminder.
	 */
	private final String statusOverTag = "3";
	private final String statusUnSignedTag = "4";
	
	/**
	 * Tag put on the list header view so item clicks on it can be told apart from schedule rows.
	 */
	private final String headTag = "head";
	private final String bodyTag = "body";
	
	public ScheduleVenueDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ScheduleVenueDetailsView(Context context){
		super(context);
		this.mContext = context;
		initView();
	}
	
	@Override
	public void initView() {
		// The layout is inflated into this view, so every findViewById below searches the freshly
		// inflated children.
		LayoutInflater.from(mContext).inflate(R.layout.view_schedule_venuesdetail, this, true);
		frameLayout = (CommonRefreshFrameLayout)findViewById(R.id.schedules_venue_layout);
		mListView = frameLayout.getPullToRefreshListView();
		imgClose = (ImageView)findViewById(R.id.schedule_venuesdetails_close);
		tvTitle = (TextView)findViewById(R.id.schedule_venuesdetails_title);
		mShareButton = (ImageView)findViewById(R.id.schedule_venuesdetails_share);
		listData = new ArrayList<ScheduleModel>();
		scheduleAdapter = new SchedulesAdapter(mContext);
		// loadData must run after the adapter and listeners exist, because it adds the header and
		// attaches the adapter to the list.
		frameLayout.showState(0);
		mListView.setOnItemClickListener(itemClickListener);
		scheduleAdapter.setAddFavListener(this);
		imgClose.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		loadData();
		// Registered after loadData, so a refresh signal can only arrive once listData holds the
		// venue's schedule.
		IMyFavChangedReceiver.setVenueFavChangedReceiver(favListener);
	}
	
	
	
	/**
	 * Rebuilds each row's favorite flag from the local database, so a change made on another
	 * screen shows here. With favorites {A, C} in the database and rows A, B, C, the rows get
	 * true, false, true. Rows that are null or have no schedule code keep their current flag.
	 */
	private IMyFavChangedReceiver.IVenueFavChangedListener favListener = new IMyFavChangedReceiver.IVenueFavChangedListener() {
		
		@Override
		public void RefreshFavDataList(int Tag) {
			
			if(listData ==null || listData.size()==0 || scheduleAdapter == null)
				return;
			
			Map<String,ScheduleModel> keyMap = new HashMap<String, ScheduleModel>();
			getLocalFavData(Application.getInstance().getApplicationContext() ,keyMap);
			int size = listData.size();
			
			for(int j = 0;j<size;j++){
				if(listData.get(j) == null || TextUtils.isEmpty(listData.get(j).getScheduleCode()))
					continue;
				if(JudgeHasStored(listData.get(j).getScheduleCode(), keyMap)){
					listData.get(j).setHasStored(true);
				}else{
					listData.get(j).setHasStored(false);
				}
			}
			
			scheduleAdapter.notifyDataSetChanged();
			SLog.e("收到广播的刷新信号了=================================over********");
		}
	};
	
	/**
	 * Fills keyMap with the stored favorites keyed by schedule code. The database handle is closed
	 * right after the read; an empty or null result leaves keyMap untouched, and a repeated code
	 * keeps the last entry read.
	 */
	private void getLocalFavData(Context mContext,Map<String,ScheduleModel> keyMap){
		DBOperatorInterface mDb = DBFactory.NewDbOperator(mContext);
		List<ScheduleModel> list = mDb.getFavoriteList();
		mDb.close();
		if(list == null || list.size() ==0 )
			return;
		int size = list.size();
		for(int i=0;i<size;i++){
			keyMap.put(list.get(i).getScheduleCode(), list.get(i));
		}
		return;
		
	}
	
	
	
	/**
	 * True only when keyMap holds the given schedule code; a null map gives false.
	 */
	private boolean JudgeHasStored(String currentDate,Map<String,ScheduleModel> keyMap){
		boolean result = false;
		
		if(keyMap == null)
			return result;
		
		if(keyMap.containsKey(currentDate))
			result = true;
		return result;
	}
	
	/**
	 * 加载数据函数
	 * 
	 * */
	private void loadData(){
		// The header is added before setAdapter, so the list places it above every schedule row
		// and row positions shift by one.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView=inflater.inflate(R.layout.view_schedule_venuesdetail_header,null);
		TextView tvPos = (TextView)headerView.findViewById(R.id.schedule_venuesdetails_header_position);
		TextView tvContent = (TextView)headerView.findViewById(R.id.schedule_venuesdetails_content);
		ImageView img_HeadDetail = (ImageView)headerView.findViewById(R.id.schedule_venuesdetails_header_img);
		headerView.setTag(headTag);
		mListView.addHeaderView(headerView);
		mListView.setAdapter(scheduleAdapter);		
		
		// The context must be an Activity whose Intent carries a "VenuesNo" extra.
		String data = ((Activity)mContext).getIntent().getExtras().getString("VenuesNo");
		keyVenueName = data;
		SLog.w("接收到的场馆名字是;======================"+data);
		// The schedule list comes straight from the Application cache, so parseResult and the
		// favorite flags act on the list held there.
		listData = Application.getInstance().getVenueContentInfos().get(keyVenueName);
		// A position of -1 means the venue is unknown; then the title, header text and rows stay
		// empty.
		int position = Application.getInstance().getCurrentVenuePos(keyVenueName);
		 if (position != -1) {
 			veneusName = Application.getInstance().getVenueNames()[position];
			tvTitle.setText(veneusName);
			tvPos.setText(Application.getInstance().getVenuePosInfos()[position]);
			tvContent.setText(Application.getInstance().getVenueSports()[position]);
			
			SLog.e("位置信息:===="+Application.getInstance().getVenuePosInfos()[position]);
			SLog.e("比赛项目信息:==="+Application.getInstance().getVenueSports()[position]);
			
			String urlImg = Application.getInstance().getCorrectVenueImg().get(keyVenueName);
			SLog.e("获取的url地址是======================================="+urlImg);
			 if(!TextUtils.isEmpty(urlImg)){
					GetImageRequest request = new GetImageRequest();
					request.setUrl(urlImg);
					// The URL is both the request tag and the header image tag, so onRefreshOK can
					// later find this ImageView by the tag it gets back.
					request.setTag(urlImg);
					img_HeadDetail.setTag(urlImg);
					// A usable bitmap in the result is shown at once; otherwise the placeholder
					// stays until onRefreshOK delivers the loaded image.
					ImageResult imageResult = TaskManager.startImageTask(ImageType.ICON_IMAGE, request, this, false);
					if(imageResult.isResultOK()&&imageResult.getRetBitmap()!=null){
						img_HeadDetail.setImageBitmap(imageResult.getRetBitmap());
					}else{
						img_HeadDetail.setImageBitmap(TaskManager.getDefaultIcon(mContext, R.drawable.placedefaultbg));
					}
			 }
			 frameLayout.showState(0);
			 scheduleAdapter.addListData(listData, 0);
			
		}
	}
	
	
	/**
	 * 赛程收藏同步
	 * @param action on/off开关标识
	 * */
	private void SyncServerFav(String code,String action){
		// Replies come back through onRefreshUi and parseResult under the sync tag, which those
		// methods do not handle.
		HttpDataRequest request = IOlympicPro.getInstance().getOrderFavHttpRequest(code,action);
		request.setTag(HttpTaskType_SyncFav);
		TaskManager.startHttpDataRequset(request, this);
		
	}
	
	
	/**
	 * 
	 * 
	 * @see IAddFavOnClickListener
	 */
	@Override
	public void addFavListener(int position , int Tag){
		
		// The list is read again from the Application map entry that loadData used, and position
		// indexes it directly with no header offset.
		List<ScheduleModel> tempList = Application.getInstance().getVenueContentInfos().get(keyVenueName);
		if(tempList == null || tempList.size() == 0) return;
		
		if(TextUtils.isEmpty(tempList.get(position).getStatus()))	return;
		if(tempList.get(position).getStatus().equals(statusOverTag) || tempList.get(position).getStatus().equals(statusUnSignedTag))	return;
		ParamsToLiveModel model;
		// A stored row is unfavorited: it is removed from the database, synced off, and its
		// "3minutes" and "1hour" reminders are cancelled.
		if(tempList.get(position).isHasStored() == hasStored){
			tempList.get(position).setHasStored(unhasStored);
			DBOperatorInterface mDb = DBFactory.NewDbOperator(mContext);
			mDb.UpdateFavoriteEntity(tempList.get(position).getScheduleCode());
			mDb.close();
			
			if(!TextUtils.isEmpty(tempList.get(position).getScheduleCode()))
				SyncServerFav(tempList.get(position).getScheduleCode(),offTag);
			
			try{
				// Reminders are cancelled only when the start date and pic are set and the status
				// is not "2"; the success toast is shown only in that case.
				if(!TextUtils.isEmpty(tempList.get(position).getUnitStartDate())&& !TextUtils.isEmpty(tempList.get(position).getPic())&& !tempList.get(position).getStatus().equals(statusTwo)){
					model = new ParamsToLiveModel();
					if(tempList.get(position).getPic().equals(focusSchedule))
						model.setGoToPage("to_live");
					else
						model.setGoToPage("to_result");
					model.setGameId(tempList.get(position).getScheduleCode());
					model.setGameName(tempList.get(position).getDisciplineName().concat(tempList.get(position).getGameName()));											
					// The game name passed here has no discipline prefix, while GameNotice below
					// is given discipline plus game name.
					AlarmUtil.cancleNotice(
									 mContext,
									 DateUtil.getLongDate(tempList.get(position).getUnitStartDate()),
									 tempList.get(position).getGameName(),
									 "3minutes",
									 model);
					AlarmUtil.cancleNotice(
									 mContext,
									 DateUtil.getLongDate(tempList.get(position).getUnitStartDate()),
									 tempList.get(position).getGameName(),
									 "1hour",
									 model);
					SToast.ToastShort(mContext.getString(R.string.unstore_success_info));
				}
			}catch(Exception e){
				SLog.e("点击收藏出现异常了");
			}
			
		}else{
			// An unstored row is favorited: it is saved to the database, synced on, and given
			// reminders 3 minutes and 1 hour ahead of its start.
			tempList.get(position).setHasStored(BOOLTRUE);
			DBOperatorInterface mDb = DBFactory.NewDbOperator(mContext);
			mDb.saveFavoriteEntity(tempList.get(position));
			mDb.close();
			if(!TextUtils.isEmpty(tempList.get(position).getScheduleCode()))
				SyncServerFav(tempList.get(position).getScheduleCode(),onTag);
			//根据收藏赛程的时间设置提醒器
			if(!TextUtils.isEmpty(tempList.get(position).getUnitStartDate())&& !TextUtils.isEmpty(tempList.get(position).getPic())){
				model = new ParamsToLiveModel();
				if(tempList.get(position).getPic().equals(focusSchedule))
					model.setGoToPage("to_live");
				else
					model.setGoToPage("to_result");
				model.setGameId(tempList.get(position).getScheduleCode());
				model.setGameName(tempList.get(position).getDisciplineName().concat(tempList.get(position).getGameName()));												
				// The status check sits inside the try, so a null status is logged here, and the
				// toast after it still shows.
				try{
					if(!tempList.get(position).getStatus().equals(statusTwo)){
						AlarmUtil.GameNotice(
								mContext,
								DateUtil.getLongDate(tempList.get(position).getUnitStartDate()),
								tempList.get(position).getDisciplineName().concat(tempList.get(position).getGameName()),
								"3minutes",
								model);
						AlarmUtil.GameNotice(
								 mContext,
								 DateUtil.getLongDate(tempList.get(position).getUnitStartDate()),
								 tempList.get(position).getDisciplineName().concat(tempList.get(position).getGameName()),
								 "1hour",
								 model);
					}
			}catch(Exception e){
				SLog.e("点击收藏出现异常了");
			}
						
			SToast.ToastShort(mContext.getString(R.string.store_success_info));
			}
		}
		
		// The adapter is refreshed after either branch. The broadcast carries the index of the
		// row's start date in the schedule day list, and it is sent only when that date is set.
		scheduleAdapter.notifyDataSetChanged();
		if(!TextUtils.isEmpty(tempList.get(position).getStartDate())){
			Intent mIntent = new Intent("com.obrebex.app.live.listview.action_favchanged");
			mIntent.putExtra("keyFav",Application.getInstance().getCurrentScheduleDatePos(tempList.get(position).getStartDate()));
			mContext.sendBroadcast(mIntent);
		}
	}
	/**
	 * Drops the adapter and layout references just before the Activity closes. After this, only
	 * onRefreshUiError looks the layout up again.
	 */
	public void fnitView(){
		if(scheduleAdapter!=null){
			scheduleAdapter = null;
		}
		if(frameLayout!=null){
			frameLayout = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schedule_venuesdetails_close:
			fnitView();
			((Activity)mContext).finish();
			((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.schedule_venuesdetails_share:
			// Each share bumps the Application behavior counter before the text is built.
			Application.getInstance().behavior.CheckInNumbers++;
			String temp = new StringBuilder(mContext.getString(R.string.share_pic_text))
					.append(mContext.getString(R.string.schedule_venues_in))
					.append("<").append(veneusName).append(">")
					.append(mContext.getString(R.string.schedule_venues_type)).append("  ")
					.append(mContext.getString(R.string.share_url)).toString();

			String urlImg = Application.getInstance().getCorrectVenueImg().get(keyVenueName);
			// The share uses the local file path of the venue image cached under the same URL that
			// loadData requested.
			String filePath = TaskManager.getImageFilePath(ImageType.ICON_IMAGE, urlImg);
			ShareUtil.shareInfo(mContext, filePath, temp);
			break;

		default:
			break;
		}
	}
	
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The header carries headTag. Other rows map to listData at position - 1, so list
			// position 3 opens schedule 2.
			if(!view.getTag().equals(headTag)){
				// Rows with no pic are ignored, since pic decides between the live and result
				// screens.
				if(listData == null || listData.size() == 0 || listData.get(position-1)==null || TextUtils.isEmpty(listData.get(position-1).getPic()))
					return;
				
				if (focusSchedule.equals(listData.get(position-1).getPic())) {
					Intent intent=new Intent(mContext, LiveActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key_listobject", listData.get(position-1));
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
				//全部赛程
				else {
					Intent intent=new Intent(mContext,ResultActivity.class);	
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key_listobject", listData.get(position-1));							
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}else {
				return;
			}
			
		}
		
	};
	@Override
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request) {
		// Only venue-detail replies are handled here; code 100 shows the list and code 101
		// switches the layout to state 1.
		if(tag.equals(HttpTaskType_VenueDetail)){
			SLog.d("onRefreshUi ===================================");
			if(httpReturnCode == 100){
				//数据为空
				if(listData == null||listData.size()==0){
					frameLayout.showState(0);
				}else{
					//显示数据
					frameLayout.showState(0);
					// This appends listData to the adapter starting at 0, the same call loadData
					// makes.
					scheduleAdapter.addListData(listData, 0);
				}
			}else if(httpReturnCode == 101){
				//网络与服务器的故障
				frameLayout.showState(1);
			}
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		// The layout may have been dropped by fnitView, so it is looked up again before showing
		// the error state.
		if(frameLayout == null)
			frameLayout = (CommonRefreshFrameLayout)findViewById(R.id.schedules_venue_layout);
		frameLayout.showState(2);
		return false;	
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {
		if(tag.equals(HttpTaskType_VenueDetail)){
			SLog.d("parseResult ===================================");
			// The parsed rows replace listData's contents in place rather than replacing the list
			// object. An empty or null parse keeps the current rows.
			List<ScheduleModel> tempList =JsonParser.parserScheduleInfos(json);
			if(tempList == null || tempList.size() == 0){
				
			}else{
				if(listData != null){
					listData.clear();
					listData.addAll(tempList);
				}
				// The temporary list is cleared after its rows are copied, so listData holds the
				// only copies.
				if(tempList != null)
					tempList.clear();
			}
		}
	}
	/**
	 * 加载图片结束回调函数
	 * @param imageType 图片类型
	 * @param tag 图片的唯一识别码
	 * @param bitmap 本次加载完毕的图片
	 * 
	 * */
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		
		// The tag is the URL string set in loadData, and the header ImageView was tagged with that
		// same string.
		String str = (String)tag;
		SLog.e("获取的url ==============onRefreshOK======================================="+str);
		ImageView imageViewByTag = (ImageView)mListView.findViewWithTag(str);
		// A lookup that finds no view, such as after the header is gone, or a null bitmap leaves
		// the current image in place.
		if(imageViewByTag !=null && bitmap !=null){
			imageViewByTag.setImageBitmap(bitmap);
		}
	}

	/**
	 * 图片加载中出现错误回调函数
	 * 
	 * */
	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
	}
}
