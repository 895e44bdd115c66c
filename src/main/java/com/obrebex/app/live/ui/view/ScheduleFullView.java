/*
 * A full-screen schedule view that inflates its layout and pages schedule lists through a ViewFlow
 * with a SchedulesSwipeAdapter, starting at the focus index held by Application. Page scrolls
 * update the adapter's current page, and favourite-change callbacks refresh the adapter at a given
 * index. The close button finishes the host, and the filter button opens a dialog listing
 * Application's event items; picking one marks it as the only choice and opens
 * SchedulesSingleActivity with that name. The context is cast to Activity, and fnitView clears
 * loaded page data and drops the adapter.
 */
package com.obrebex.app.live.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.listview.IMyFavChangedReceiver;
import com.obrebex.app.live.listview.adapter.SchedulesAdapter;
import com.obrebex.app.live.listview.adapter.SchedulesSwipeAdapter;
import com.obrebex.app.live.model.FileterModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.SchedulesSingleActivity;
import com.obrebex.app.live.ui.view.dialog.ScheduleFilterDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.sohu.android.widget.ViewFlow;

public class ScheduleFullView  extends IBaseView  implements 
View.OnClickListener, ISelectMoreListener, ViewFlow.ViewSwitchListener, ViewFlow.ViewScrollListener {
    private int currentPage ;
    /**
     * mContext is set before initView because initView inflates the layout with it.
     */
    public ScheduleFullView(Context context) {
            super(context);
            mContext = context;
            initView();
    }
    public ScheduleFullView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            initView();
    }
    /**
     * Extra key under which the chosen filter item name goes to SchedulesSingleActivity.
     */
    private final String intentKey = "itemName";
    /**
     * Built on the first filter click and reused, so the last choice is kept across dialog
     * openings.
     */
    private List<FileterModel> tempList; //储存数据的集合
    private ViewFlow viewFlow;

    private Context mContext;


    private SchedulesSwipeAdapter swipeAdapter;
    private ScheduleFilterDialog filterItemsView;


    @Override
    public void initView() {
            LayoutInflater.from(mContext).inflate(R.layout.view_schedule_full, this, true);
            viewFlow = (ViewFlow) findViewById(R.id.schedules_viewpager_full);
            ImageView imgClose = (ImageView) findViewById(R.id.schedules_allinfo_banner_close);
            ImageView imgFilter = (ImageView) findViewById(R.id.schedules_allinfo_banner_filter);

            imgClose.setOnClickListener(this);
            imgFilter.setOnClickListener(this);

            swipeAdapter = new SchedulesSwipeAdapter(mContext);
            swipeAdapter.setAdapterType(2);
            currentPage = Application.getInstance().getScheduleFocusIndex();
            // Starts at the saved page. The adapter gets the ViewFlow and the same index
            // afterwards, so both agree on the first page.
            viewFlow.setAdapter(swipeAdapter,currentPage);//初始化,设置预加载第几页
            swipeAdapter.setViewFlow(viewFlow);
            viewFlow.setOnViewSwitchListener(ScheduleFullView.this);
            viewFlow.setOnViewScrollListener(ScheduleFullView.this);
            swipeAdapter.setCurrentIndexPage(currentPage);
            // Registers the listener below with IMyFavChangedReceiver.
            IMyFavChangedReceiver.setFullFavChangedReceiver(favListener);

    }
    
    private IMyFavChangedReceiver.IFullFavChangedListener favListener = new IMyFavChangedReceiver.IFullFavChangedListener() {
		
		@Override
		public void RefreshFavDataList(int currentIndex) {
			SLog.w("广播接收到的位置信息是========================"+currentIndex);
			if(swipeAdapter!=null){
				swipeAdapter.RefreshChangedList(currentIndex);
			}
		}
	};

    @Override
    public void onClick(View v) {

            switch (v.getId()) {
            // Finishes the host Activity with a slide-out transition; mContext must be an
            // Activity.
            case R.id.schedules_allinfo_banner_close:
                    ((Activity)mContext).finish();
                    ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_right_out);
                    break;

            case R.id.schedules_allinfo_banner_filter:
                    // The dialog is created once and shown again on later clicks.
                    if(filterItemsView == null)
                            filterItemsView = new ScheduleFilterDialog(mContext, R.style.Dialog_Fullscreen_Update);
                    filterItemsView.showDialog();

                    // Builds one unselected entry for each event item name.
                    if(tempList == null){
                            tempList = new ArrayList<FileterModel>();
                            int length = Application.getInstance().getEventItems().length;
                            for(int i=0;i<length;i++){
                                    FileterModel fileterModel = new FileterModel();
                                    fileterModel.setName( Application.getInstance().getEventItems()[i]);
                                    fileterModel.setSelected(false);
                                    tempList.add(fileterModel);
                            }
                    }
                    filterItemsView.bindData(tempList);
                    filterItemsView.onSetListener(this);
                    break;
            }
    }

    /**
     * Clears the loaded pages' data before the adapter's own teardown, then nulls the adapter; a
     * second call does nothing.
     */
    public void fnitView(){
            if(swipeAdapter != null){
                    if(viewFlow != null){
                            releaseViewFlow(viewFlow);
                    }
                    swipeAdapter.fnitAdapter();
                    swipeAdapter = null;
            }
    }

    /**
     * 将加载的数据进行回收
     * @param viewFlow
     */
    public void releaseViewFlow(ViewFlow viewFlow){
            // Every loaded view must be a CommonRefreshFrameLayout whose list adapter is a
            // SchedulesAdapter or null.
            LinkedList<View> mLoadedViews = viewFlow.getmLoadedViews();
            int length = mLoadedViews.size();
            for(int position = 0;position < length;position++){
                    final CommonRefreshFrameLayout commonRefreshFrameLayout = (CommonRefreshFrameLayout)mLoadedViews.get(position);
                    ListView contentView= commonRefreshFrameLayout.getPullToRefreshListView();
                    final SchedulesAdapter gridAdapter = (SchedulesAdapter)contentView.getAdapter();
                    if(gridAdapter != null){
                            SLog.e("垃圾回收了================================================");
                            gridAdapter.clear();//数据的回收
                    }
            }
    }

    @Override
    public void onRefreshUi(String tag, int requestCode, HttpDataRequest request) {

    }

    @Override
    public boolean onRefreshUiError(String tag, int errorCode, String errorString) {
            return false;
    }

    @Override
    public void parseResult(String content, String tag, HttpDataRequest request)
                    throws JSONException, JsonParseException {

    }

    @Override
    public void onSelectMoreItemCompleted(int num) {

    }


    @Override
    public void onSelectFilterItemCompleted(String item) {
        	// Marks only the chosen item, refreshes the dialog, then opens the single-item screen
        	// with that name.
        	changeSelected(item, tempList);
	        filterItemsView.refreshData();
            Intent intent = new Intent();
            intent.putExtra(intentKey, item);
            intent.setClass(mContext, SchedulesSingleActivity.class);
            mContext.startActivity(intent);
            ((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

	/**
	 * Returns true only if an entry with that name is selected; a null item or list gives false.
	 */
	public boolean isSelected(String item, List<FileterModel> tempList) {
        if(item == null || tempList == null){
            return false;
        }
        for(FileterModel items : tempList){
             if(items.getName().equals(item)){//说明是选择
                 if(items.isSelected()){
                     return true;
                 }
             }
        }
        return false;
	}

	/**
	 * Single choice: for [A, B, C] and "B", only B ends up selected. Entries with duplicate names
	 * are all selected.
	 */
	public void changeSelected(String item, List<FileterModel> tempList) {
		if(item == null || tempList == null){
            return;
        }
        for(FileterModel items : tempList){
             if(items.getName().equals(item)){//说明是选择
                  items.setSelected(true);
             }else{
                  items.setSelected(false);
             }
        }
	}

	@Override
	public void onSwitched(View view, int position) {
		
	}

	@Override
	public void onViewScrollPageAtIndex(int index) {
		// Keeps the adapter and currentPage on the page just scrolled to.
		if(swipeAdapter != null){
			swipeAdapter.setCurrentIndexPage(index);
        }
        currentPage = index;
	}

	@Override
	public void onSelectCalendarItem(int index) {
		
	}

	@Override
	public void onViewScrollPageFinish(int index) {
		
	}
	
	

}
