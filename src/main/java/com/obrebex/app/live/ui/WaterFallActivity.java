/*
 * Shows gallery pictures in a waterfall scroll view, loaded page by page over HTTP, with a
 * category filter dialog. initViews starts a first-page request tagged TAG. parseResult fills data
 * or tempData according to that tag, and onRefreshUi then hands that list to wfScrollView.
 * Reaching the bottom of the scroll view calls loadingMore, which asks for the page after the last
 * pin's id under TAG_LAODMORE and appends the result to data. Picking a filter resets cateId,
 * lastId and both lists, then restarts the first-page request. mHandler is registered with the
 * Handlers singleton on create and resume and unregistered in releaseResource.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.model.FileterModel;
import com.obrebex.app.live.model.Handlers;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.ui.view.CenterLoadingBar;
import com.obrebex.app.live.ui.view.PullRefreshView;
import com.obrebex.app.live.ui.view.WFImageView;
import com.obrebex.app.live.ui.view.WFScrollView;
import com.obrebex.app.live.ui.view.dialog.ScheduleFilterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WaterFallActivity extends IBaseActivity implements
        WFScrollView.OnPictureLoadingMoreListener, PullRefreshView.OnRefreshListener, View.OnClickListener,ISelectMoreListener {

    private static final String TAG = "WaterFallActivity";
    /**
     * Bundle keys for the category, the tapped pin's id and the current title handed to
     * BrowsePicActivity.
     */
    public static final String CATEID = "CATEID";
    public static final String SELECTID = "SELECTID";
    public static final String TITLE = "TITLE";


    private WFScrollView wfScrollView;
    private CenterLoadingBar loadingBar;
    private Button closeBtn = null;
    private Button picSortBtn = null;
    /**
     * data holds every pin shown, in display order, because a tapped WFImageView's position
     * indexes into it; tempData holds only the most recent next page.
     */
    private List<Pin> data = new ArrayList<Pin>();
    private List<Pin> tempData = new ArrayList<Pin>();

    /**
     * Tag that marks next-page responses so parseResult and onRefreshUi append them instead of
     * replacing data.
     */
    private static final String TAG_LAODMORE = "LOADMORE";
    private ScheduleFilterDialog filterDialog;

    private Button retryButton;
    private List<FileterModel> sortName =null;
    private Map <String,String> sortMap =null;
    /**
     * A null cateId asks for all categories and a null lastId asks for the first page; both start
     * null in initViews.
     */
    private String cateId;
    private String lastId;
    private String title;

    /**
     * key and value are parallel arrays: key[i] is a filter label and value[i] its category id.
     * The empty id at index 0 becomes a null cateId when chosen.
     */
    private String[] key = new String[]{"全部","夺金时刻","中国英雄","中国军团","性感花边"};
    private String[] value = new String[]{"","1","2","3","4"};
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed onto the ScreenManager stack here and popped again in releaseResource.
        ScreenManager.getScreenManager().pushActivity(this);

        // requestWindowFeature has to run before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_layout_wfview);
        initViews();
        SLog.i(TAG,"~~~~~~~~~~~~~~~~~~~~~~onCreate");
    }


    private void initViews() {
        // Lets code holding the Handlers singleton post message 0 to this activity.
        Handlers.getInstance().setWFScrollHandler(mHandler);

        lasttime = 0;
        mTitle = (TextView) findViewById(R.id.wfview_head_title);

        mTitle.setText("图库");
        cateId = null;
        lastId = null;
        title = key[0];

        loadingBar = (CenterLoadingBar) findViewById(R.id.wfview_loadingbar);
        retryButton = loadingBar.getRetryButton();
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SLog.i(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~loadingBar onClick");
                    // The same loading state is set before every first-page request, and
                    // loadingMore starts no request while it is set.
                    loadingBar.showState(3);
                    // Retries the first page of the current cateId under TAG, so a result replaces
                    // data and the view is emptied first.
                    lastId = null;
                    wfScrollView.clear();
                    HttpDataRequest httpDataRequest = IOlympicPro
                            .getInstance().postGalleryHttpRequest(cateId,lastId);
                    httpDataRequest.setTag(TAG);
                    TaskManager.startHttpDataRequset(httpDataRequest,
                            WaterFallActivity.this);
                }
            });
        }

        filterDialog = new ScheduleFilterDialog(WaterFallActivity.this,R.style.Dialog_Fullscreen_Update);
        filterDialog.onSetListener(this);

        closeBtn = (Button) findViewById(R.id.wfview_close_btn);
        closeBtn.setOnClickListener(this);
        picSortBtn = (Button) findViewById(R.id.wfview_sort_btn);
        picSortBtn.setOnClickListener(this);

        // The sort button is shown only once the current time has reached the fixed moment parsed
        // here; before that it is GONE.
        if(DateUtil.getCurrentDateAndTime()-DateUtil.getLongDate("2012-07-28 00:00:00")<0){
            //隐藏筛选按钮
            picSortBtn.setVisibility(View.GONE);
        }else{
            picSortBtn.setVisibility(View.VISIBLE);
        }
        loadingBar.showState(3);
        wfScrollView = (WFScrollView) findViewById(R.id.wfview_scroll);
        wfScrollView.setHasHeader(true);
        wfScrollView.setHasFooter(true);
        wfScrollView.initView();
        wfScrollView.setOnPictureLoadingMoreListener(this);
        wfScrollView.setOnRefreshListener(this);
        wfScrollView.setPullTimeTag("WFScrollView");
        wfScrollView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowtime = System.currentTimeMillis();
                // Taps less than 1500 ms after the last opened picture are dropped: with lasttime
                // 10000, a tap at 11000 is ignored and one at 11600 opens.
                if (nowtime - lasttime > 1500) {
                    WFImageView imgView = (WFImageView) v;
                    //页面的位置，从0开始
                    int position =imgView.getPosition();
                    // Relies on data keeping the same order as the images in wfScrollView.
                    final Pin entry = data.get(position);
                    Intent intent = new Intent();
                    intent.setClass(WaterFallActivity.this, BrowsePicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(CATEID,cateId);
                    bundle.putString(SELECTID,entry.getId());
                    bundle.putString(TITLE,title);
                    intent.putExtras(bundle);
                    WaterFallActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    lasttime = nowtime;
                }
            }
        });

        // First page of the default category: cateId and lastId are both null here.
        HttpDataRequest httpDataRequest = IOlympicPro.getInstance().postGalleryHttpRequest(cateId,lastId);
        httpDataRequest.setTag(TAG);
        TaskManager.startHttpDataRequset(httpDataRequest, this);
    }

    /**
     * Message 0, sent from onRefreshUi after a first page is shown, switches the loading bar to
     * state 0.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingBar != null) {
                        loadingBar.showState(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void loadingMore() {
        // Stops a next-page request from starting while a first page is still loading.
        if (loadingBar.getStatus() != 3) {
            getMoreData();
            if(data!=null&&data.size()>0){
                // The next page starts after the last pin shown: with 20 pins, size is 19 and
                // lastId is the id of data[19].
                int size = data.size()-1;
                lastId = data.get(size).getId();
                HttpDataRequest httpDataRequest = IOlympicPro
                        .getInstance().postGalleryHttpRequest(cateId, lastId);
                httpDataRequest.setTag(TAG_LAODMORE);
                TaskManager.startHttpDataRequset(httpDataRequest,
                        WaterFallActivity.this);
            }
        }
    }

    public void getMoreData(){
    }

    @Override
    public void onRefreshUi(String tag, int arg1, HttpDataRequest httpDataRequest) {
        // The request tag decides whether the response replaces the view or extends it.
        if (tag.equals(TAG)){
            if(data!=null&&data.size()>0&&wfScrollView!=null){
                // Whether more pages exist is read from the first pin of the response.
                boolean isMore = data.get(0).isMore();
                wfScrollView.initData(data,isMore);
                // The loading bar is changed through mHandler, the same path other holders of the
                // handler use.
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }else if(tag.equals(TAG_LAODMORE)){
            if(tempData!=null&&tempData.size()>0&&wfScrollView!=null){
                boolean isMore = tempData.get(0).isMore();
                SLog.i(TAG,"~~~~~~~~~~~~~~~~~isMore="+isMore);
                wfScrollView.loadingMore(tempData,isMore);
                // Appended after the view gets the page, so image positions and data indexes keep
                // matching.
                data.addAll(tempData);
            }
        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int arg1, String arg2) {
        SLog.i(TAG,"~~~~~~~~~~~~~~~~~~~~onRefreshUiError");
        // Either tag's failure shows state 2, whose retry button reloads the first page of the
        // current cateId.
        loadingBar.showState(2);
        return false;
    }

    @Override
    public void parseResult(String json, String tag,
                            HttpDataRequest httpDataRequest) throws JSONException,
            JsonParseException {
        if (tag.equals(TAG)){
            SLog.i(TAG,"~~~~~~~~json="+json);
            // A first-page response replaces data entirely rather than appending.
            data = JsonParser.getGalleryInfo(json);
        }else if(tag.equals(TAG_LAODMORE)){
            // Clearing the old tempData is harmless here because onRefreshUi already copied its
            // pins into data.
            tempData.clear();
            tempData = JsonParser.getGalleryInfo(json);
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches nothing; it only ends the refresh animation after 2000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "~~~~~~~~~~~开始请求数据");
                if (wfScrollView != null) {
                    wfScrollView.onRefreshComplete(true);
                }
            }
        }, 2000);
    }


    /**
     * Time in milliseconds at which a picture was last opened; reset to 0 in initViews so the
     * first tap always opens.
     */
    private long lasttime;

    public void quitActivity() {
        finish();
        // Reverse of the animation used when opening BrowsePicActivity.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with the closing animation and still passes the key on to super.
                quitActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void releaseResource() {
       // Clears the registration only if it is still this activity's handler, so one registered
       // later by another screen is kept.
       if (Handlers.getInstance().getWFScrollHandler() == mHandler) {
           Handlers.getInstance().setWFScrollHandler(null);
       }
       if(wfScrollView!=null){
       wfScrollView.clear();
       wfScrollView =null;
       }
       if(data!=null){
       data.clear();
       data=null;
       }

        if(sortName!=null){
            sortName.clear();
            sortName= null;
        }
        if(sortMap!=null){
            sortMap.clear();
            sortMap =null;
        }
        ScreenManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wfview_close_btn:
                quitActivity();
                break;
            case R.id.wfview_sort_btn:
                // getData builds the filter list on first use; it is bound only if it has entries.
                filterDialog.showDialog();
                getData();
                if(sortName!=null&&sortName.size()>0){
                    filterDialog.bindData(sortName);
                }

                break;
        }
    }


    public void getData(){

        // Built only once, so the selected flags survive between dialog openings.
        if(sortName==null||sortMap==null){
            sortName =new ArrayList<FileterModel>();
            sortMap =new HashMap<String, String>();
            for(int i=0;i<key.length;i++){
                FileterModel entry = new FileterModel();
                entry.setName(key[i]);
                // The first entry, all categories, starts selected to match the null cateId of the
                // first load.
                if(i==0){
                    entry.setSelected(true);
                }
                sortName.add(entry);
                sortMap.put(key[i],value[i]);
            }
        }
    }

    @Override
    public void onSelectMoreItemCompleted(int count) {

    }

    @Override
    public void onSelectFilterItemCompleted(String name) {
        SLog.i("TAG","%%%%%%%%%%%%%%%%%%%%item="+name);
        if(name!=null&&sortMap!=null){
            String id = sortMap.get(name);
            // A name not in sortMap gives a null id, and the already selected name is ignored,
            // so neither triggers a reload.
            if(id!=null&&!isSelected(name,sortName)){
                cateId = id;
                if(name.equals(key[0])){
                    mTitle.setText("图库");
                }else{
                    mTitle.setText(name);
                }
                // View, data and tempData are emptied before the new request, so no stale pin can
                // be matched to a new position.
                wfScrollView.clear();
                data.clear();
                tempData.clear();
                loadingBar.showState(3);
                // The dialog's selection marks move to the new name before it refreshes.
                changeSelected(name,sortName);
                filterDialog.refreshData();
                // The empty id of the first key is turned into null, the same cateId used for the
                // first load.
                if(cateId.equals("")){
                    cateId = null;
                }
                lastId = null;
                SLog.i(TAG,"~~~~~~~~~~~~~~~cateId="+cateId+"    &lastId="+lastId);
                HttpDataRequest httpDataRequest = IOlympicPro.getInstance().postGalleryHttpRequest(cateId,lastId);
                httpDataRequest.setTag(TAG);
                TaskManager.startHttpDataRequset(httpDataRequest, this);
            }
        }
    }

    @Override
    public void onSelectCalendarItem(int selectedYear) {

    }

    /**
     * 是否是已经选中的
     */
    public boolean isSelected(String name,List<FileterModel> list){
        // True only when an item with this name exists and is already marked selected; null
        // arguments give false.
        if(name!=null&&list!=null){
            for(FileterModel item:list){
                if(item.getName().equals(name)&&item.isSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 改变选中的
     */
    public void changeSelected(String name,List<FileterModel> list){
        // Marks every item with this name selected and deselects all others; null arguments change
        // nothing.
        if(name!=null&&list!=null){
            for(FileterModel item:list){
                if(item.getName().equals(name)){
                    item.setSelected(true);
                }else{
                    item.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records when gallery use ends and has behavior compute the time, paired with the start
        // time set in onResume.
        Application.getInstance().behavior.endUseGalleryTime = System.currentTimeMillis();
        Application.getInstance().behavior.calUseGalleryTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler again, since releaseResource of another activity may have cleared
        // it.
        Handlers.getInstance().setWFScrollHandler(mHandler);
        Application.getInstance().behavior.startUseGalleryTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        SLog.i("TAG", "~~~~~~~~~~~~onDestroy");
        // Releases views, lists and the handler registration before the superclass tears the
        // activity down.
        releaseResource();
        super.onDestroy();
    }
}
