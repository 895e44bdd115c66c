/*
 * Shows a titled list of schedule entries: initView inflates the layout, takes the list from the
 * refresh frame, attaches a SchedulesAdapter and registers this view as its favourite listener,
 * then initData adds a header and the entries. Both constructors store the context before calling
 * initView because inflation goes through it. The click, favourite and request callbacks have
 * empty bodies, and onRefreshUiError returns false.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.listview.adapter.SchedulesAdapter;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
* @ClassName: MyFavView
* @Description: 这是显示我的收藏界面
 */
public class MyFavView extends IBaseView implements View.OnClickListener,IAddFavOnClickListener{

	private Context mContext;
	private CommonRefreshFrameLayout frameLayout;
	private ListView mListView;
	private ImageView imgClose;
	private TextView tvTitle;
	private SchedulesAdapter scheduleAdapter;
	public MyFavView(Context context) {
		super(context);
		// Must be assigned before initView, which inflates through mContext.
		mContext=context;
		initView();
	}
	public MyFavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_schedule_venuesdetail, this, true);
		frameLayout = (CommonRefreshFrameLayout) findViewById(R.id.schedules_venue_layout);
        // The ListView comes from the refresh frame rather than from findViewById, so the adapter
        // and header go onto the frame's own list.
        mListView = frameLayout.getPullToRefreshListView();
        imgClose = (ImageView) findViewById(R.id.schedule_venuesdetails_close);
        tvTitle = (TextView) findViewById(R.id.schedule_venuesdetails_title);
        scheduleAdapter = new SchedulesAdapter(mContext);
        mListView.setAdapter(scheduleAdapter);
        // Favourite clicks in the adapter are passed to addFavListener below.
        scheduleAdapter.setAddFavListener(this);// 收藏监听设置为当前类
        initData();
	}
	/**
	 * 设置数据源
	 */
	private void initData() {
		// Inflated with the list as parent but not attached, so the header's layout params resolve
		// against the list; addHeaderView attaches it afterwards.
		View headView = LayoutInflater.from(mContext).inflate(R.layout.view_schedule_venuesdetail_header, mListView, false);
		TextView tvPos = (TextView) headView.findViewById(R.id.schedule_venuesdetails_header_position);
		TextView tvContent = (TextView) headView.findViewById(R.id.schedule_venuesdetails_content);
		tvPos.setText("位置:英格兰");
		tvContent.setText("比赛项目:游泳、跳水、乒乓球.............................................................");
		mListView.addHeaderView(headView);
		List<ScheduleModel> mList=new ArrayList<ScheduleModel>();
		// Builds 25 identical entries, each with hasStored false and focus "Y".
		for (int i = 0; i < 25; i++) {
			ScheduleModel model=new ScheduleModel();
			model.setStartDate("05-24");
			model.setStartTime("02:00");
			model.setFocus("Y");
			model.setDisciplineName("跳水");
			model.setGameName("女子1/4预选赛");
			model.setHasStored(false);
			mList.add(model);
		}
		scheduleAdapter.addListData(mList, 0);
	}
	public void fnitView(){}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onRefreshUi(String reqTag, int errCode, HttpDataRequest reqData) {

	}
	@Override
	public void parseResult(String buffer, String reqTag,
			HttpDataRequest reqData) throws JSONException,
			JsonParseException {

	}
	@Override
	public boolean onRefreshUiError(String reqTag, int errCode, String errMsg) {
		return false;
	}
	@Override
	public void addFavListener(int groupPosition, int childPosition) {
		
	}

}
