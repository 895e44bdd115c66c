/*
 * Shows a pull-to-refresh list of country medal rows whose content depends on today's month and
 * day. Before a cut-off it shows a built-in default table, in a short window just before the
 * cut-off an empty list, and from then on rows fetched over HTTP. parseResult fills dataList from
 * the response and onRefreshUi reads it, so the parse must run before the refresh callback. The
 * callbacks only post codes to mHandler, and handleMessage applies the adapter, the frame state
 * and the notice text. releaseObject drops the view references and the list when the owner is
 * done.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.listview.adapter.AllMedalListAdapter;
import com.obrebex.app.live.model.CountryModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * @类描述: 所有奖牌列表
 */
public class AllMedalList extends IBaseView{
    private LayoutInflater inflater;
    private PullToRefreshFrameLayout frameLayout;
    private PullToRefreshListView pullListView;
    private Context mContext;
    private AllMedalListAdapter adapter;
    private List<CountryModel> dataList;
    /**
     * Set whenever the month and day fall in the empty or fetch windows. MSG_SET shows the medal
     * notice for an empty list only when this is true.
     */
    private boolean isDate=false;

    /**
     * Message codes for mHandler. onRefreshUi and onRefreshUiError only send these, leaving all
     * view changes to handleMessage.
     */
    private final int MSG_SET = 0;
    private final int MSG_EMPTY = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_NOTICE = 3;

    public AllMedalList(Context context) {
        super(context);
        mContext=context;
        initView();
    }
    public AllMedalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.view_allmedallist_layout, this);
        frameLayout = (PullToRefreshFrameLayout)layout.findViewById(R.id.allmedal_framelauout);

        pullListView = frameLayout.getPullToRefreshListView();
        pullListView.setDivider(mContext.getResources().getDrawable(R.drawable.line));
        pullListView.requestFocus();

        dataList=new ArrayList<CountryModel>();
        // Calendar.MONTH counts from 0, hence the +1, so month runs 1 to 12. The checks below
        // compare it and the day in the device's default time zone.
        Calendar date = Calendar.getInstance();
        // 用月份+日期的组合表示比较方便
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);

        // 状态 3: 显示加载中的提示
        if(month==7&&day>27){
            // Fetch window: the rows come from the network, and the loading state shows until the
            // callbacks arrive.
            isDate=true;
            frameLayout.showState(3);
            getDataTask();
        }
        else if(month==7&&(day>25&&day<28)){
            // Two-day window before the fetch window: no request is made and the adapter wraps the
            // still-empty dataList. MSG_SET therefore shows an empty list with the medal notice,
            // because isDate is true.
            isDate=true;
            adapter=new AllMedalListAdapter(mContext,dataList);
            mHandler.sendEmptyMessage(MSG_SET);
        }
        else if(month>7){
            // Any later month also fetches, so the network path covers the rest of the year once
            // the window opens.
            isDate=true;
            frameLayout.showState(3);
            getDataTask();
        }else{
            // Before the window, the adapter gets the fixed default rows while dataList stays
            // empty and isDate stays false. MSG_SET therefore sets state 0 without the notice.
            adapter=new AllMedalListAdapter(mContext,defultDate());
            mHandler.sendEmptyMessage(MSG_SET);
        }

        // Retry starts a new request and shows the loading state again. It takes the same path in
        // every date branch, including the default one.
        frameLayout.setRetryButtonClickedListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getDataTask();
                frameLayout.showState(3);
            }

        });

    }

    private void getDataTask(){
        HttpDataRequest request = IOlympicPro.getInstance().postMedalRankHttpReques();
        TaskManager.startHttpDataRequset(request, AllMedalList.this);
    }

    /**
     * Code 100 relies on dataList having been set by parseResult. A non-empty list gets a new
     * adapter and MSG_SET, while an empty or null list only sends MSG_NOTICE and keeps the current
     * adapter.
     */
    @Override
    public void onRefreshUi(String key, int dataState,HttpDataRequest request) {
        // 100: 获取成功, 101: 无数据
        if (dataState == 100) {
            if(dataList!=null&&dataList.size()>=1){
                adapter=new AllMedalListAdapter(mContext,dataList);
                mHandler.sendEmptyMessage(MSG_SET);
            }else{
                mHandler.sendEmptyMessage(MSG_NOTICE);
            }
        } else if (dataState == 101) {
            mHandler.sendEmptyMessage(MSG_EMPTY);

        }
    }

    /**
     * Every request error leads to the frame's state 2 through MSG_ERROR.
     */
    @Override
    public boolean onRefreshUiError(String key, int requestCode, String message) {
        mHandler.sendEmptyMessage(MSG_ERROR);
        return false;
    }

    @Override
    public void parseResult(String cacheId, String key, HttpDataRequest request) throws JSONException, JsonParseException {
        // Replaces dataList outright with the parser's list for the cacheId; nothing from an
        // earlier list is kept.
        dataList=JsonParser.parserMedalRank(cacheId);
    }

    /**
     * Created with the looper of the constructing thread, so posted messages are handled there.
     * Each case checks the views for null, since releaseObject may already have cleared them.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET:
                    if(adapter!=null&&pullListView!=null){
                        pullListView.setAdapter(adapter);

                        if(frameLayout!=null){
                            frameLayout.showState(0);
                        }
                        // Example: a fetched list whose first row has getMedalCount() 0 gets state
                        // 0 and then the notice. A first row with 1 or more shows the list with no
                        // notice.
                        if(dataList!=null&&dataList.size()>0){
                            if(dataList.get(0).getMedalCount()<1){

                                if(frameLayout!=null){
                                    frameLayout.setNotice(R.string.medalnotice);
                                }
                            }
                        }else{
                            if(isDate&&frameLayout!=null){
                                frameLayout.setNotice(R.string.medalnotice);
                            }
                        }
                    }
                    break;
                case MSG_EMPTY:
                    if(frameLayout!=null){
                        frameLayout.showState(1);
                    }
                    break;
                case MSG_ERROR:
                    if(frameLayout!=null){
                        frameLayout.showState(2);

                    }
                    break;
                case MSG_NOTICE:
                    if(frameLayout!=null){
                        frameLayout.setNotice(R.string.medalnotice);
                    }
                    break;
            }
        }

    };

    public void setChinaOnClickListener(AdapterView.OnItemClickListener listener){
        if(pullListView!=null){
            pullListView.setOnItemClickListener(listener);
        }
    }

    /**
     * Nulls the views, the adapter and the list, so later handler messages find null fields and do
     * nothing. The list is cleared before it is dropped.
     */
    public void releaseObject(){
        inflater=null;
        if(adapter!=null){
            adapter=null;
        }
        if(dataList!=null){
            dataList.clear();
            dataList=null;
        }
        pullListView=null;;
        frameLayout=null;;
    }

    //比赛开始前显示的默认奖牌数据
    private List<CountryModel>defultDate(){
        // Builds a new list of twenty-one fixed CountryModel rows, in the order added, for use
        // before the fetch window; it makes no network call.
        List<CountryModel> list=new ArrayList<CountryModel>();
        CountryModel cm1=new CountryModel("中国",1,51,21,28,100);
        CountryModel cm2=new CountryModel("美国",2,36,38,36,110);
        CountryModel cm3=new CountryModel("俄罗斯",3,23,21,28,72);
        CountryModel cm4=new CountryModel("英国",4,19,13,15,47);
        CountryModel cm5=new CountryModel("德国",5,16,10,15,41);
        CountryModel cm6=new CountryModel("澳大利亚",6,14,15,17,46);
        CountryModel cm7=new CountryModel("韩国",7,13,10,8,31);
        CountryModel cm8=new CountryModel("日本",8,9,6,10,25);
        CountryModel cm9=new CountryModel("意大利",9,8,10,10,28);
        CountryModel cm10=new CountryModel("法国",10,7,16,17,40);
        CountryModel cm11=new CountryModel("乌克兰",11,7,5,15,27);
        CountryModel cm12=new CountryModel("荷兰",12,7,5,4,16);
        CountryModel cm13=new CountryModel("牙买加",13,6,3,2,11);
        CountryModel cm14=new CountryModel("西班牙",14,5,10,3,18);
        CountryModel cm15=new CountryModel("肯尼亚",15,5,5,4,14);
        CountryModel cm16=new CountryModel("白俄罗斯",16,4,5,10,19);
        CountryModel cm17=new CountryModel("罗马尼亚",17,4,1,3,8);
        CountryModel cm18=new CountryModel("埃塞俄比亚",18,4,1,2,7);
        CountryModel cm19=new CountryModel("加拿大",19,3,9,6,18);
        CountryModel cm20=new CountryModel("波兰",20,3,6,1,10);
        CountryModel cm21=new CountryModel("中华台北",80,0,0,4,4);
        list.add(cm1);
        list.add(cm2);
        list.add(cm3);
        list.add(cm4);
        list.add(cm5);
        list.add(cm6);
        list.add(cm7);
        list.add(cm8);
        list.add(cm9);
        list.add(cm10);
        list.add(cm11);
        list.add(cm12);
        list.add(cm13);
        list.add(cm14);
        list.add(cm15);
        list.add(cm16);
        list.add(cm17);
        list.add(cm18);
        list.add(cm19);
        list.add(cm20);
        list.add(cm21);
        return list;
    }


}
