/*
 * Shows a map image with one tappable pin per venue name passed in the intent, placed from fixed
 * coordinate tables drawn for either a 480x854 or an 800x1280 map. onCreate builds a name-to-index
 * map from resources, keeps only the incoming names found there, creates the pins and then
 * positions them after a delay. curMapindex is shared state: it picks the bitmap resource, the
 * scaled size and the coordinate table, and the zoom buttons flip it between 0 and 1 before
 * reloading the map and re-running pin layout. Tapping a pin opens venue details, and the close
 * button or back key clears the lists before leaving.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.view.MapPinView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 显示地图页面
 * 
 * @ClassName: MapModelActivity
 * 
 */
public class MapModelActivity extends IBaseActivity implements OnClickListener {

	/** 日期标题 */
	private String dateTitle;

	/** 地图标题TextView */
	private TextView mapTitleTv;

	/** 地图图片View */
	private ImageView mZoomView;

	/** 图片点击缩放（+ -）组件 */
	private ZoomControls mZoomControls;

	/** 地图图片 */
	private Bitmap mBitmap;

	/** 位图资源起始 (0:低分辨率，1：高分辨率) */
	private int curMapindex = 0;

	/** 地图图片资源ID */
	private int[] resId = { R.drawable.map_1, R.drawable.map_2 };

	/** 竞技地点坐标位置（低分辨率） */
	private final int[][] positions_854 = { { 120, 638 }, { 332, 610 }, { 311, 306 }, { 355, 222 }, { 142, 244 },
			{ 248, 235 }, { 252, 528 }, { 164, 415 }, { 270, 185 }, { 31, 75 }, { 447, 702 }, { 148, 731 }, { 227, 130 },
			{ 183, 70 }, { 115, 98 }, { 312, 115 }, { 346, 738 }, { 229, 105 }, { 217, 812 }, { 332, 70 }, { 318, 89 },
			{ 237, 157 }, { 451, 368 }, { 452, 553 }, { 383, 632 }, { 458, 106 }, { 416, 533 }, { 21, 265 }, { 453, 435 },
			{ 383, 632 }, { 23, 398 }, { 273, 724 } };

	/** 竞技地点坐标位置（高分辨率） */
	private final int[][] positions_1280 = { { 240, 975 }, { 571, 928 }, { 535, 478 }, { 595, 335 }, { 268, 375 },
			{ 435, 361 }, { 455, 805 }, { 315, 629 }, { 457, 285 }, { 105, 119 }, { 754, 1071 }, { 286, 1117 },
			{ 393, 191 }, { 338, 107 }, { 231, 145 }, { 532, 174 }, { 593, 1127 }, { 402, 155 }, { 406, 1222 },
			{ 564, 104 }, { 547, 137 }, { 419, 235 }, { 741, 561 }, { 754, 844 }, { 754, 931 }, { 754, 158 },
			{ 684, 814 }, { 43, 405 }, { 754, 659 }, { 635, 971 }, { 38, 602 }, { 476, 1106 } };

	/** 地图Id信息 */
	private List<Integer> mapIDList;

	/** 地图名称、Id,(0开始) */
	private Map<String, Integer> mapInfos;

	/** 场馆列表数据传递key */
	private final String intentKey = "venuelist";

	/** mMapPin的集合 */
	private MapPinView[] mMapPins;

	/** 地图容器 */
	private RelativeLayout mRelativeLayout;

	/** 场馆名称列表 */
	private List<String> mMapIdList = new ArrayList<String>();

	/** 地图标识个数(地图竞技点个数) */
	private int mapPinsNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_schedule_map);
		ScreenManager.getScreenManager().pushActivity(this);

		// May be null or empty; initViews then keeps the layout's own title.
		dateTitle = getIntent().getStringExtra("key_date");
		// The order matters: initMapIdData reads mapInfos, mapPinsNumber from initMapIdData sizes
		// the pin array in initViews, and layoutMapPin needs the pins already added.
		loadMapInfo();
		initMapIdData();
		initViews();
		layoutMapPin();
	}

	/**
	 * 获取地图及竞技点 信息
	 * 
	 * @Title: initMapIdData
	 */
	@SuppressWarnings("unchecked")
	private void initMapIdData() {
		// If no list is passed, mapIDList stays null and mapPinsNumber stays 0, so no pins are
		// made and layoutMapPin does nothing.
		mMapIdList = (List<String>) getIntent().getExtras().getSerializable(intentKey);
		if (mMapIdList != null) {
			mapPinsNumber = mMapIdList.size();
			mapIDList = new ArrayList<Integer>();
			for (int i = 0; i < mapPinsNumber; i++) {
				// Names missing from mapInfos are dropped and duplicates are kept. For example,
				// three names with one unknown give two map indices.
				if (mapInfos.containsKey(mMapIdList.get(i)))
					mapIDList.add(mapInfos.get(mMapIdList.get(i)));
			}
			// Recounted so the pin count equals the kept indices rather than the incoming names.
			mapPinsNumber = mapIDList.size();
		}
	}

	/**
	 * 读取地图Id及表示信息
	 * 
	 * @Title: loadMapInfo
	 */
	private void loadMapInfo() {
		Resources res = getResources();
		String[] mapItems = res.getStringArray(R.array.map_name);
		int[] mapItemsCodes = res.getIntArray(R.array.map_id);
		// Pairs names and ids by position, so map_id must have at least as many entries as
		// map_name. A repeated name keeps its last id.
		int size = mapItems.length;

		// 地图名称,Id(0开始)
		mapInfos = new HashMap<String, Integer>();
		for (int i = 0; i < size; i++) {
			mapInfos.put(mapItems[i], mapItemsCodes[i]);
		}
	}

	/**
	 * 获取场馆的赛程条数
	 * 
	 * @Title: getVenueInfosSize
	 */
	private int getVenueInfosSize(String venuesNo) {
		// Returns 0 when the app-wide venue map is null or has no list for this venue.
		int size = 0;
		Map<String, List<ScheduleModel>> tempMap = Application.getInstance().getVenueContentInfos();
		if (tempMap != null) {
			List<ScheduleModel> tempList = tempMap.get(venuesNo);
			if (tempList != null) {
				size = tempList.size();
			}
		}
		return size;
	}

	/**
	 * 初始化组件
	 * 
	 * @Title: initViews
	 */
	private void initViews() {
		Button closeButton = (Button) findViewById(R.id.schedule_map_close_button);
		closeButton.setOnClickListener(this);

		mapTitleTv = (TextView) findViewById(R.id.schedule_map_title);
		if (dateTitle != null && !dateTitle.equals(""))
			mapTitleTv.setText(dateTitle);

		initZoomButton();

		fitImageToScreen();

		mRelativeLayout = (RelativeLayout) findViewById(R.id.schedule_map_view_RelativeLayout);

		// Builds one pin per kept index, so pin i and mapIDList.get(i) refer to the same venue.
		mMapPins = new MapPinView[mapPinsNumber];
		int nameIndex = 0;
		for (int i = 0; i < mMapPins.length; i++) {
			// Skip names that initMapIdData dropped, so this pin matches mapIDList.get(i).
			while (!mapInfos.containsKey(mMapIdList.get(nameIndex)))
				nameIndex++;
			// The post-increment moves past the used name, so the next pin's search starts after
			// it. The value is final so the click listener can capture it.
			final String venuesNo = mMapIdList.get(nameIndex++);

			mMapPins[i] = new MapPinView(this);
			// Hidden until layoutMapPin moves it, so it never shows at its default spot.
			mMapPins[i].setVisibility(View.INVISIBLE);

			int size = getVenueInfosSize(venuesNo);
			// The count badge is set only when the venue has at least one schedule entry.
			if (size > 0) {
				mMapPins[i].setMapPinNumber(size);
			}
			// 点击标注点进入场馆详情
			mMapPins[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SLog.d("venuesNo  ===  " + venuesNo);
					Intent intent = new Intent();
					intent.setClass(MapModelActivity.this, ScheduleVenueDetailsActivity.class);
					intent.putExtra("VenuesNo", venuesNo);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}

			});
			mRelativeLayout.addView(mMapPins[i]);
		}
	}

	/**
	 * 设置标注点（图片框）上放大、缩小按钮
	 * 
	 * @Title: initZoomButton
	 */
	private void initZoomButton() {
		mZoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);

		// Screens up to 480x854 start on the small map with zoom available. Larger screens use
		// only the 800x1280 map, and the controls are hidden.
		if (Application.mScreenWidth <= 480 && Application.mScreenHeight <= 854) {
			curMapindex = 0;
			mZoomControls.setVisibility(View.VISIBLE);
		} else {
			curMapindex = 1;
			mZoomControls.setVisibility(View.GONE);
		}

		setZoomControlButton();

		// 放大按钮点击控制
		mZoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only zoom-in is enabled at index 0, so this moves 0 to 1, and
				// setZoomControlButton then disables zoom-in. This keeps the index a valid
				// position in resId.
				curMapindex++;
				setZoomControlButton();

				// mBitmap is null after an out-of-memory fallback, and then no reload is tried.
				if (mBitmap != null) {
					setBitmapResource();
					mZoomView.setImageBitmap(mBitmap);

					// Pins must be moved again because the coordinate table changes with
					// curMapindex.
					layoutMapPin();
				}
			}
		});

		// 缩小按钮点击控制
		mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				curMapindex--;
				setZoomControlButton();

				if (mBitmap != null) {
					setBitmapResource();
					mZoomView.setImageBitmap(mBitmap);

					layoutMapPin();
				}
			}
		});

	}

	/**
	 * 缩放控制
	 * 
	 * @Title: setZoomControlButton
	 */
	private void setZoomControlButton() {
		// Other index values leave both buttons as they were.
		if (curMapindex == 0) { // 原有分辨率
			mZoomControls.setIsZoomOutEnabled(false);
			mZoomControls.setIsZoomInEnabled(true);
		} else if (curMapindex == 1) { // 高分辨率
			mZoomControls.setIsZoomOutEnabled(true);
			mZoomControls.setIsZoomInEnabled(false);
		}
	}

	/**
	 * 设置标注点坐标位置
	 * 
	 * @Title: layoutMapPin
	 */
	private void layoutMapPin() {
		// 延迟获取MapPinView宽高
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delay gives the pins time to be measured, because their width and height are
				// used. For example, a 40x60 pin at index 0 on the small map is placed at (120-20,
				// 638-30) = (100, 608), centred on the point.
				if (mapIDList != null && mapIDList.size() > 0) {
					for (int i = 0; i < mMapPins.length; i++) {
						mMapPins[i].setVisibility(View.VISIBLE);

						int tempWidth = mMapPins[i].getWidth() / 2;
						int tempHeight = mMapPins[i].getHeight() / 2;

						// The map_id value is used as a row in the coordinate tables, so it must
						// be below 32, their row count.
						int mapIDindex = mapIDList.get(i);

						// An index of -1 leaves the pin visible but unmoved.
						if (-1 != mapIDindex) {
							switch (curMapindex) {
								case 0: // 原有分辨率
									mMapPins[i].setPosition(positions_854[mapIDindex][0] - tempWidth,
											positions_854[mapIDindex][1] - tempHeight);
									break;
								case 1: // 高分辨率
									mMapPins[i].setPosition(positions_1280[mapIDindex][0] - tempWidth,
											positions_1280[mapIDindex][1] - tempHeight);
									break;
							}
						}
					}
				}
			}
		}, 1000);
	}

	/**
	 * 适配地图背景图片到手机屏幕
	 */
	protected void fitImageToScreen() {
		mZoomView = (ImageView) findViewById(R.id.schedule_map_image);
		mZoomView.setVisibility(View.VISIBLE);

		// Uses the curMapindex chosen by initZoomButton, so that call must come first.
		setBitmapResource();
		mZoomView.setImageBitmap(mBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native pixel memory of the displayed map.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * This screen makes no HTTP requests, so the request callbacks do nothing.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request) throws JSONException, JsonParseException {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.schedule_map_close_button: // 关闭按钮
				closeActivity();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears state here and is still forwarded to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nulls the lists and map, then hands the activity to ScreenManager.popActivity and sets the
	 * reverse slide animation.
	 */
	private void closeActivity() {
		if (mMapIdList != null) {
			mMapIdList.clear();
			mMapIdList = null;
		}
		if (mapIDList != null) {
			mapIDList.clear();
			mapIDList = null;
		}
		if (mapInfos != null) {
			mapInfos.clear();
			mapInfos = null;
		}

		ScreenManager.getScreenManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 按当前分辨率加载并缩放地图图片
	 * 
	 * @Title: setBitmapResource
	 */
	private void setBitmapResource() {
		try {
			Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), resId[curMapindex]);
			// These target sizes match the coordinate tables, so pins line up with the scaled
			// image.
			int tempWidth = 480;
			int tempHeight = 854;
			if (curMapindex == 1) {
				tempWidth = 800;
				tempHeight = 1280;
			}
			// Recycle the previous map before making the new one so two full-size bitmaps are not
			// held at once. The decoded source is recycled once a separate scaled copy exists.
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			mBitmap = Bitmap.createScaledBitmap(tempBitmap, tempWidth, tempHeight, true);
			// createScaledBitmap can return its input unchanged, and recycling it then would free
			// the bitmap just stored in mBitmap.
			if (mBitmap != tempBitmap)
				tempBitmap.recycle();
		} catch (OutOfMemoryError e) {
			// 内存溢出时直接进入第一个场馆详情
			if (mMapIdList != null) {
				// Skips the map and opens the first passed venue directly, then finishes this
				// screen.
				Intent intent = new Intent();
				intent.setClass(MapModelActivity.this, ScheduleVenueDetailsActivity.class);
				String venuesNo = mMapIdList.get(0);
				intent.putExtra("VenuesNo", venuesNo);
				startActivity(intent);

				finish();
			}
		}
	}
}
