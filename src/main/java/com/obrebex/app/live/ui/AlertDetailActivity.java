/*
 * Shows alert details in a swipeable gallery, reached either from the alert list or from a push
 * notification. The list path takes the whole list and the selected index from the intent. The
 * push path requests one alert by id, with this activity as callback. parseResult stores the
 * parsed item in mList, and the success or error callback posts a message to mHandler, which fills
 * the gallery. An empty result or an error shows the pushed message text as the only item. Closing
 * pops the activity from ScreenManager and opens the home screen when the stack becomes empty.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.framework.utils.ShareUtil;
import com.obrebex.app.live.listview.adapter.AlertDetailAdapter;
import com.obrebex.app.live.model.AlertModel;
import com.obrebex.app.live.ui.view.BrowseGallery;
import com.obrebex.app.live.ui.view.CenterLoadingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 快讯消息详细页面界面
 *
 */
public class AlertDetailActivity extends IBaseActivity {
	private static final int UPDATE_LIST_DATA_OK=1101;						//变更列表数据状况:数据抓取获得
	private static final int UPDATE_LIST_DATA_ERROR=1102;					//变更列表数据状况:数据抓取失败 
	
	private List<AlertModel> mList;											//画廊ListView模型List
	
	private BrowseGallery mGallery;											//浏览画廊
	private AlertDetailAdapter mAdapter;									//浏览画廊主适配器
	private int selectId;													//选择浏览的浏览画廊项
	/**
	 * Starts at 0, so the first share tap always passes the 2000 ms throttle.
	 */
	private long lasttime;													//上次分享的时间
	private CenterLoadingBar mLoadingBar;									//画廊列表下载信息浮层
	private Button mRetryButton;											//重新加载ListView数据
	private String pushAlertID;												//推送的快讯新闻ID
	private String pushAlertMessage;										//推送的快讯新闻描述
	
	private String comeType;												//进入类型：list_goto_alert_detail,列表跳转；push_goto_alert_detail，推送跳转
	
	/**
	 * parseResult acts only on replies with this tag.
	 */
	private final String HTTP_ALERT_TAG="HTTP_REQUEST_ALERTDETAIL";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_alert_detail);
		// Registered on the ScreenManager stack here and removed in closeActivity. Closing uses
		// that stack to decide whether the home screen is needed.
		ScreenManager.getScreenManager().pushActivity(this);
		lasttime=0;
		comeType=getIntent().getStringExtra("come_in_alert_detail_type");
		initViews();
		// Only these two entry types are handled. Any other value leaves the gallery without an
		// adapter or data.
		if(comeType.equals("list_goto_alert_detail")){
			initDatas();
			mLoadingBar.showState(0);	
		}else if(comeType.equals("push_goto_alert_detail")){
			mLoadingBar.showState(3);
			pushAlertID=getIntent().getStringExtra("push_alert_detail_ID");
			pushAlertMessage=getIntent().getStringExtra("push_alert_detail_message");
			// Until the reply arrives, the gallery stays empty. The handler attaches the adapter
			// later.
			HttpDataRequest request = IOlympicPro.getInstance().postAlertDetailHttpRequest(pushAlertID);
			request.setTag(HTTP_ALERT_TAG);//快讯详细页面链接标志
			TaskManager.startHttpDataRequset(request, this);
		}
	}
	
	/**
	 * 
	 * 初始化画面控件
	 */
	private void initViews() {
		Button closeButton=(Button)findViewById(R.id.alert_detail_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		Button shareButton=(Button)findViewById(R.id.alert_detail_share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAlertDetail();
			}
		});
		mLoadingBar=(CenterLoadingBar)findViewById(R.id.alert_detail_loadingbar);
		mRetryButton=mLoadingBar.getRetryButton();
		if(mRetryButton!=null){
			mRetryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry sends the same request again with the stored push id, through the same
					// callbacks.
					HttpDataRequest request = IOlympicPro.getInstance().postAlertDetailHttpRequest(pushAlertID);
					request.setTag(HTTP_ALERT_TAG);//快讯详细页面链接标志
					TaskManager.startHttpDataRequset(request, AlertDetailActivity.this);
				}
			});
		}
		mGallery=(BrowseGallery)findViewById(R.id.alert_detail_gallery);
		// The adapter is created here but attached to the gallery only in initDatas or in the
		// handler.
		mAdapter = new AlertDetailAdapter(this, mGallery);
	}
	
	/**
	 * 
	 * 初始化画廊数据
	 */
	private void initDatas(){
		// The selected index defaults to 0 when the extra is missing.
		selectId=getIntent().getIntExtra("selectID",0);
		mList=(List<AlertModel>)getIntent().getExtras().getSerializable(
		        "alert_list_data");
		// A missing list becomes an empty one, so the adapter never receives null.
		if(mList==null){
			mList=new ArrayList<AlertModel>();
			mList.clear();
		}
		// The adapter is attached before the selection and data are set, in the same order the
		// handler uses.
		mGallery.setAdapter(mAdapter);
		mGallery.setSelection(selectId);
		mAdapter.setData(mList);
		mAdapter.setCurAlertIndex(selectId);
	}
	
	/**
     * ***************************************************************<br>
     * 功能描述：数据抓取后页面更新UI
     * ****************************************************************<br>
     */    
    private Handler mHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		  switch (msg.what) {
    		  case UPDATE_LIST_DATA_OK:
    			  // A non-empty list is shown as it is. Otherwise one placeholder item is built
    			  // from the pushed message.
    			  if ((mList != null) && (mList.size() > 0)) {
    				  mAdapter.setData(mList);
 				  } else {
 					  if (null == mList) {
 						  mList = new ArrayList<AlertModel>();
 					  }
 					  mList.clear();
 					  mList.add(errorAlertInit());
 					  
 				  }
    			  mLoadingBar.showState(0);
    			  mLoadingBar.setVisibility(View.GONE);
    			  mGallery.setVisibility(View.VISIBLE);
    			  mGallery.setAdapter(mAdapter);
    			  mGallery.setSelection(0);
    			  mAdapter.setData(mList);
    			  mAdapter.setCurAlertIndex(0);
				  break;
				case UPDATE_LIST_DATA_ERROR:
					  // On error, the pushed message always replaces whatever mList held.
					  if (null == mList) {
							mList = new ArrayList<AlertModel>();
							}
	  					mList.clear();
	  					mList.add(errorAlertInit());
	  					mLoadingBar.showState(0);
		    			mLoadingBar.setVisibility(View.GONE);
		    			mGallery.setVisibility(View.VISIBLE);
		    			mGallery.setAdapter(mAdapter);
		    			mGallery.setSelection(0);
		    			mAdapter.setData(mList);
		    			mAdapter.setCurAlertIndex(0);
				  break;
			
			}
    	};
	};
    
	@Override
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request) {
		// The handler uses whatever mList holds when the message is handled.
		mHandler.sendEmptyMessage(UPDATE_LIST_DATA_OK);

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		mHandler.sendEmptyMessage(UPDATE_LIST_DATA_ERROR);
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {
		if (tag.equals(HTTP_ALERT_TAG)) {
			// If the parser returns null, mList is left unchanged. On the push path it is still
			// null, so the handler shows the placeholder.
			AlertModel tempModel = JsonParser.parserAlertNewsDetail(json);
			if (tempModel!=null) {
				mList=new ArrayList<AlertModel>();
				mList.add(tempModel);
			}
		}
	}
	
	//响应系统“返回键”
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	// closeActivity runs before super, which goes on to handle the back key itself.
	    	closeActivity();
	    }  
	    return super.onKeyDown(keyCode, event);
	} 

	/**
	 * 
	 * 页面关闭处理方法
	 */
	private void closeActivity(){
		// Clearing the list also empties it for the adapter, which may have been given this same
		// list.
		if(mList!=null){
			mList.clear();
			mList=null;
		}
		ScreenManager.getScreenManager().popActivity(this);
		// An empty stack means no other screen of the app is open, so the home screen is opened on
		// its news state.
		if(ScreenManager.getScreenManager().firstActivity()==null){
			Intent intentGoToNext=new Intent();
			intentGoToNext.putExtra("key_home", "status_news");
			intentGoToNext.setClass(AlertDetailActivity.this, HomeActivity.class);
			startActivity(intentGoToNext);
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * 
	 * 快讯分享处理
	 */
	private void shareAlertDetail(){
		long nowtime=System.currentTimeMillis();
		// Throttles shares to one per 2000 ms. Example: a share at 10000 blocks a tap at 11500 (a
		// gap of 1500) but allows one at 12001.
		if(nowtime-lasttime>2000L){
			if ((mList != null) && (mList.size() > 0)) {
				int tempCurIndex=0;
				if(mAdapter!=null){
					// The item shared is the one at the gallery's selected position, not selectId.
					tempCurIndex=mGallery.getSelectedItemPosition();
				}
				AlertModel tempTitle = mList.get(tempCurIndex);
				String tempShareContent = getString(R.string.share_pic_text)+tempTitle.getDesc()+"  "+getString(R.string.share_url);
				ShareUtil.shareToApp(this,"",
						tempShareContent);
				lasttime=nowtime;
			}
		}
	}
	
	/**
	 * 如果访问详细网络出错时有推送跳转导入的消息，将推送消息显示
	 * @return
	 */
	private AlertModel errorAlertInit(){
		AlertModel tempModel = new AlertModel();
		// On the list path pushAlertMessage was never set, so the placeholder text is null there.
		tempModel.setContent(pushAlertMessage);
		tempModel.setDesc(pushAlertMessage);
		tempModel.setTime(DateUtil.getFormatCurrentTime());
		return tempModel;
	}
}
