/*
 * A list container that inflates a layout holding a ListView, an empty notice, an error panel with
 * a retry button, a busy indicator and a header. showState switches between them so exactly one of
 * the list and the three panels is visible, and records the state in layoutType. showEmptyByMsg is
 * a variant of the empty state that also sets the message text and a top margin chosen by screen
 * width. Callers reach the list, header and retry button through the getters and setter.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.ui.R;

/**
 *
 * 通用列表布局
 */
public class CommonRefreshFrameLayout extends FrameLayout {
    private ListView pullToRefreshListView = null;
    private LinearLayout noticeView = null;
    private LinearLayout errorView = null;
    private Button retryButton = null;
    private TextView emptyText;
    private TextView tvErrorView = null;
    private RelativeLayout headView = null;
    private RelativeLayout busyView = null;
    /**
     * The last code given to showState, including unknown ones; showEmptyByMsg does not update it.
     */
    private int layoutType;
    
    public CommonRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommonRefreshFrameLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once per
        // instance.
        this(context, null);
    }

    public CommonRefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All lookups assume the inflated layout contains every id, since later methods use these
     * fields without null checks.
     */
    private void init(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_common_refreshframelayout, this, true);
        pullToRefreshListView = (ListView) findViewById(R.id.pull_listview);
        noticeView = (LinearLayout) findViewById(R.id.list_empty_view);
        errorView = (LinearLayout) findViewById(R.id.list_error_view);
        busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
        retryButton = (Button) findViewById(R.id.btn_list_error_retry);
        tvErrorView = (TextView) findViewById(R.id.tv_list_error_notice);
        emptyText = (TextView)findViewById(R.id.tv_list_empty_notice);
        headView = (RelativeLayout)findViewById(R.id.schedule_single_headlayout);
    }
    
    public ListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}
    /**
     * Replaces only the reference, so showState and showEmptyByMsg then toggle the given list
     * instead of the inflated one.
     */
    public void setCommonRefreshListView(ListView listView) {
        pullToRefreshListView = listView;
    }
    public RelativeLayout getHeadView(){
    	return headView;
    }
    public void showErrorMsg(String errorMsg) {
        tvErrorView.setText(errorMsg);
    }
    
    public void setRetryButtonClickedListener(OnClickListener retryListener) {
        retryButton.setOnClickListener(retryListener);
    }
    
   /**
    * 
    * @param showState
    * 0-正常显示 (显示列表)
    * 1-正常为空 (显示空时提示)
    * 2-错误提示 (显示重试按钮)
    * 3-加载中提示 (显示加载动画)
    */
    public void showState(int showState) {
    	switch (showState) {
    	case 0:
    		pullToRefreshListView.setVisibility(View.VISIBLE);
    		noticeView.setVisibility(View.GONE);
    		busyView.setVisibility(View.GONE);
    		errorView.setVisibility(View.GONE);
    		break;
    	case 1:
    		pullToRefreshListView.setVisibility(View.GONE);
    		noticeView.setVisibility(View.VISIBLE);
    		busyView.setVisibility(View.GONE);
    		errorView.setVisibility(View.GONE);
    		break;
    	case 2:
    		pullToRefreshListView.setVisibility(View.GONE);
    		noticeView.setVisibility(View.GONE);
    		busyView.setVisibility(View.GONE);
    		errorView.setVisibility(View.VISIBLE);
    		break;
    	case 3:
    		pullToRefreshListView.setVisibility(View.GONE);
    		noticeView.setVisibility(View.GONE);
    		busyView.setVisibility(View.VISIBLE);
    		errorView.setVisibility(View.GONE);
    		break;
    	default:
    		break;
    	}
    	// Recorded after the switch for any value, so an unknown code changes layoutType but no
    	// visibility.
    	layoutType = showState;
    }
    /**
     * 动态设置背景
     * @param resId
     */
    public void setNoticeBg(int resId){
    	noticeView.setBackgroundResource(resId);
    }
    
    /**
     * 函数说明：显示列表空提示
     * @param msg
     */
    public void showEmptyByMsg(String msg) {
        // emptyText's parent must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
        
        // 按屏幕宽度调整提示文字的上边距
        if(Application.getInstance().getScreenWidth() == 240){
        	 // Width 240 gives a 25 px top margin, 320 gives 50 px, and any other width gives 100
        	 // px.
        	 llp.topMargin = 25;
        }else if(Application.getInstance().getScreenWidth() == 320){
        	  llp.topMargin = 50;
        }else{
        	  llp.topMargin = 100;
        }
        
        noticeView.setGravity(Gravity.NO_GRAVITY);
        pullToRefreshListView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        busyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // msg must not be null, because it is trimmed before display.
        emptyText.setText(msg.trim());
    }
    
    public void addNoticView(View view){
    	
    }
    
    public int getLayoutType(){
    	return layoutType;
    }
    
    
}
