/*
 * Shows China's medal results as three stacked gold, silver and bronze lists, each inside a
 * pull-to-refresh frame, filled from a single HTTP request. Building the view inflates the layout,
 * starts the request and wires retry and item-click listeners. The framework's parseResult stores
 * the parsed model in cmm, then onRefreshUi turns it into three lists and adapters and posts a
 * message to mHandler, which updates counts, adapters and frame states. The field status records
 * how many layers are revealed; doAnimation, doGoldAnimation and doSilverAnimation move it up or
 * down by sliding the silver and bronze layouts in and out.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.listview.adapter.ChinaMedalListAdapter;
import com.obrebex.app.live.model.ChinaMedalModel;
import com.obrebex.app.live.model.MedalMoel;
import com.obrebex.app.live.model.MedalType;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChinaMedalList extends IBaseView {
	public static final int STATUS_GOLD = 0;
	public static final int STATUS_SILVER = 1;
	public static final int STATUS_BRONZE = 2;

	/**
	 * Start as empty lists in initView, then are replaced by the model's lists on each successful
	 * response; the null checks below still cover a model that returns null.
	 */
	private List<MedalMoel> goldList, silverList, bronzeList;

	private ChinaMedalListAdapter goldAdapter,silverAdapter,bronzeAdapter;
	
	//金牌,银牌,铜牌
	private PullToRefreshFrameLayout goldFrameLayout, silverFrameLayout, bronzeFrameLayout;
	/**
	 * Assigned in initView, reused for no other inflation here, and dropped by releaseObject.
	 */
	private LayoutInflater inflater;

	//标记当前奖牌状态,0:只有金牌;1:有金牌银牌;2:有金牌银牌铜牌
	private int status = STATUS_GOLD;
	
	private PullToRefreshListView goldPullListView,silverPullListView,bronzePullListView;
	
	/**
	 * Tag that marks this view's own request, so parseResult, onRefreshUi and onRefreshUiError
	 * ignore results carrying any other tag.
	 */
	private final String TAG_CHINA_MEDAL = "china_medal";
	
	private Context mContext;
	//只有金牌,金银铜的框架
	private LinearLayout goldLayout,btmLayout,silverLayout,bronzeLayout;
	//奖牌数的TextView
	private TextView gold_countText,silver_countText,bronze_countText;
	//银牌,铜牌
	private RelativeLayout sLayout,bLayout;
	/**
	 * Written by parseResult and read by onRefreshUi; while it is still null a successful response
	 * changes nothing on screen.
	 */
	private ChinaMedalModel cmm;
	//向上动画,向下动画
	private Animation upAnimation,downAnimation;
	//奖牌轨迹图
	private ImageView medalImg;
	
	private final int MSG_SET = 0,// 赋值
			MSG_EMPTY = 1, // 空状态
			MSG_ERROR = 2, // 错误
			MSG_NOTICE = 3; // 提示
	
	/**
	 * Created without a Looper, so it runs on the thread that builds this view; onRefreshUi only
	 * posts messages, and all widget changes for a response happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET:
				//设置奖牌数
				gold_countText.setText(goldList!=null?goldList.size()+"":"0");
				silver_countText.setText(silverList!=null?silverList.size()+"":"0");
				bronze_countText.setText(bronzeList!=null?bronzeList.size()+"":"0");
				//当奖牌为空的时候使用FrameLayout的setNotice();
				int size = 0;
				if (goldList!=null) {
					size+=goldList.size();
				}
				if (silverList!=null) {
					size+=silverList.size();
				}
				if (bronzeList!=null) {
					size+=bronzeList.size();
				}
				// When all three lists are empty together, the medal headers are hidden and only
				// the gold frame shows the notice text.
				if (size<1) {
					//奖牌为空
					setMedalGone();
					if (null!=goldFrameLayout) {
						goldFrameLayout.setNotice(R.string.chinanotice);
					}
				}else {
					if (null!=goldAdapter && null!=goldPullListView) {
						goldPullListView.setAdapter(goldAdapter);
						// A frame with items gets state 0; an empty frame gets state 4 and the
						// next layer is revealed so the user is not left on an empty list.
						if (null!=goldList && goldList.size()>=1) {
							goldFrameLayout.showState(0);
						}else {
							//金牌为空,把银牌铜牌显示出来
							goldFrameLayout.showState(4);
							showSliver();
							if (null!=medalImg) {
								//跟着轨迹走
								medalImg.setBackgroundResource(R.drawable.bronze_line);
							}
						}
					}
					
					if (null!=silverAdapter && null!=silverPullListView) {
						silverPullListView.setAdapter(silverAdapter);
						if (null!=silverList && silverList.size()>=1) {
							silverFrameLayout.showState(0);
						}else {
							//银牌为空,显示铜牌
							silverFrameLayout.showState(4);
							// If gold has items, the bottom bar stays visible; otherwise it is
							// hidden. Example: gold 0, silver 0, bronze 3 sets status to silver
							// then bronze and hides btmLayout.
							if(null!=goldList && goldList.size()>0){
								showBronze(null);
							}else{
								showBronze(btmLayout);
							}
						}
					}
					
					if (null!=bronzeAdapter && null!=bronzePullListView) {
						bronzePullListView.setAdapter(bronzeAdapter);
						if (null!=bronzeList && bronzeList.size()>=1) {
							bronzeFrameLayout.showState(0);
						}else {
							bronzeFrameLayout.showState(4);
						}
					}
				}
				break;
			case MSG_EMPTY:
				if (null!=goldFrameLayout) {
					goldFrameLayout.showState(1);
				}
				if (null!=silverFrameLayout) {
					silverFrameLayout.showState(1);
				}
				if (null!=bronzeFrameLayout) {
					bronzeFrameLayout.showState(1);
				}
				break;
			case MSG_ERROR:
				if (null!=goldFrameLayout) {
					goldFrameLayout.showState(2);
				}
				if (null!=silverFrameLayout) {
					silverFrameLayout.showState(2);
				}
				if (null!=bronzeFrameLayout) {
					bronzeFrameLayout.showState(2);
				}
				break;
			case MSG_NOTICE:
				if (null!=goldFrameLayout) {
					goldFrameLayout.setNotice(R.string.chinanotice);
				}
				if (null!=silverFrameLayout) {
					silverFrameLayout.setNotice(R.string.chinanotice);
				}
				if (null!=bronzeFrameLayout) {
					bronzeFrameLayout.setNotice(R.string.chinanotice);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * This is the only place btmLayout is set, so it must be called before a successful response
	 * reaches onRefreshUi, which calls setMedalShow.
	 */
	public void setBtmGone(LinearLayout btm) {
		btmLayout = btm;
		btmLayout.setVisibility(View.GONE);
	}
	
	private void setMedalShow() {
		btmLayout.setVisibility(View.VISIBLE);
		goldLayout.setVisibility(View.VISIBLE);
	}

	private void setMedalGone() {
		btmLayout.setVisibility(View.GONE);
		goldLayout.setVisibility(View.GONE);
	}
	
	public void setMedalImage(ImageView img) {
		medalImg = img;
	}

	public ChinaMedalList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public ChinaMedalList(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	public void initView() {
		inflater = LayoutInflater.from(mContext);
		// Inflating with this as the root attaches the layout to this view, so every findViewById
		// below searches that layout.
		View view= inflater.inflate(R.layout.view_chinamedallist_layout, this);
		
		goldFrameLayout = (PullToRefreshFrameLayout)view.findViewById(R.id.chinamedal_glod_framelauout);
		goldPullListView = goldFrameLayout.getPullToRefreshListView();
		goldLayout = (LinearLayout) view.findViewById(R.id.medelList_glod_layout);
		gold_countText = (TextView) view.findViewById(R.id.medal_count_glod);
		
		sLayout = (RelativeLayout) view.findViewById(R.id.silver_layout);
		silverFrameLayout = (PullToRefreshFrameLayout)view.findViewById(R.id.chinamedal_silver_framelauout);
		silverPullListView = silverFrameLayout.getPullToRefreshListView();
		silverLayout = (LinearLayout) view.findViewById(R.id.medelList_silver_layout);
		silver_countText = (TextView) view.findViewById(R.id.medal_count_silver);
		
		bLayout = (RelativeLayout) view.findViewById(R.id.bronze_layout);
		bronzeFrameLayout = (PullToRefreshFrameLayout)view.findViewById(R.id.chinamedal_bronze_framelauout);
		bronzePullListView = bronzeFrameLayout.getPullToRefreshListView();
		bronzeLayout = (LinearLayout) view.findViewById(R.id.medelList_bronze_layout);
		bronze_countText = (TextView) view.findViewById(R.id.medal_count_bronze);
		
		goldFrameLayout.setBuleLineVisibility();
		silverFrameLayout.setBuleLineVisibility();
		bronzeFrameLayout.setBuleLineVisibility();

		// Empty lists let the counts and the size checks in doAnimation work before any response
		// arrives.
		this.goldList = new ArrayList<MedalMoel>();
		this.silverList = new ArrayList<MedalMoel>();
		this.bronzeList = new ArrayList<MedalMoel>();
		// The gold header stays hidden until onRefreshUi calls setMedalShow with real data.
		goldLayout.setVisibility(View.GONE);//先影藏tv
		// The request is started before the listeners and animations are set up; its result
		// arrives later through the handler.
		getDataTask();
		viewListener();
		initAnimation();
	}

	private void viewListener() {
		goldFrameLayout.setRetryButtonClickedListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getDataTask already puts all three frames into state 3, so each retry button
				// reloads all three lists, whichever frame it belongs to.
				getDataTask();
				goldFrameLayout.showState(3);
			}
		});
		
		silverFrameLayout.setRetryButtonClickedListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDataTask();
				goldFrameLayout.showState(3);
			}
		});
		
		bronzeFrameLayout.setRetryButtonClickedListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDataTask();
				goldFrameLayout.showState(3);
			}
		});
		
		goldPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setToResultActivity(position, goldList);
			}
		});
		
		silverPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setToResultActivity(position, silverList);
			}
		});
		
		bronzePullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setToResultActivity(position, bronzeList);
			}
		});
	}
	
	/**
	 * 跳转至结果Activity
	 * 
	 * @param position
	 *            列表的position
	 * @param dataList
	 *            列表数据源
	 */
	private void setToResultActivity(int position, List<MedalMoel> dataList) {
		// Positions outside the list are ignored; for example position 3 with three items starts
		// nothing.
		if (null != dataList && dataList.size() > position) {
			ScheduleModel sm = new ScheduleModel();
			sm.setScheduleCode(dataList.get(position).getCode());
			// The game name is the game class and game content joined with no separator.
			sm.setGameName(new StringBuilder().append(dataList.get(position).getGameClass()).append(dataList.get(position).getGameContent()).toString());
			Intent intent = new Intent(mContext, ResultActivity.class);

			Bundle bundle = new Bundle();
			// ResultActivity receives the schedule code and name under the key "key_listobject".
			bundle.putSerializable("key_listobject", sm);
			intent.putExtras(bundle);

			mContext.startActivity(intent);
		}
	}
	
	private void initAnimation() {
		// Moves the view vertically from one own height below its place up to its place over 500
		// ms; fill-after keeps it at the end position.
		upAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		upAnimation.setFillAfter(true);
		upAnimation.setDuration(500);
		
		// The reverse slide, from its place to one own height below.
		downAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		downAnimation.setFillAfter(true);
		downAnimation.setDuration(500);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Clearing both layouts after the slide down removes the kept fill-after offset before
			// they are shown again.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (null!=sLayout) {
					sLayout.clearAnimation();
				}
				if (null!=bLayout) {
					bLayout.clearAnimation();
				}
			}
		});
	}

	/**
	 * Reveals the next layer and returns true only when that layer itself has items and starts
	 * sliding up. With silver 0 and bronze 2 from STATUS_GOLD, silver slides up, the call recurses
	 * to STATUS_SILVER, bronze slides up and status becomes bronze, but this outer call returns
	 * false.
	 */
	public boolean doAnimation(int state, View view) {
		boolean b = false;
		switch (state) {
		case STATUS_GOLD:
			//当前银牌和铜牌之和是否不少于1
			int num = 0;
			if (null!=silverList) {
				num+=silverList.size();
			}
			if (null!=bronzeList) {
				num+=bronzeList.size();
			}
			// With neither silver nor bronze items, the STATUS_BRONZE branch only shows the toast.
			if (num<1) {
				doAnimation(STATUS_BRONZE, view);
				b = false;
			}else {
				showSliver();
				if (null!=silverList && silverList.size()>=1) {
					sLayout.startAnimation(upAnimation);
					b = true;
				}else {
					sLayout.startAnimation(upAnimation);
					doAnimation(STATUS_SILVER, view);
					b = false;
				}
			}
			break;
			
		case STATUS_SILVER:
			if (null!=bronzeList && bronzeList.size()>=1) {
				// showBronze hides the given view before revealing the bronze layout, and the
				// silver animation is cleared so silver stays where it is.
				showBronze(view);
				sLayout.clearAnimation();
				bLayout.startAnimation(upAnimation);
				b = true;
			}else {
				doAnimation(STATUS_BRONZE, view);
				b = false;
			}
			break;
			
		case STATUS_BRONZE:
			// Shows a short toast and changes nothing on screen.
			SToast.ToastShort(R.string.nooter);
			b = false;
			break;

		default:
			break;
		}
		return b;
	}
	
	/**
	 * Both reveal helpers set status as well as visibility, so status always follows the deepest
	 * layer shown.
	 */
	private void showSliver() {
		status = STATUS_SILVER;
		sLayout.setVisibility(View.VISIBLE);
	}
	
	private void showBronze(View view) {
		if (null!=view) {
			view.setVisibility(View.GONE);
		}
		status =STATUS_BRONZE;
		bLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Goes back to the gold-only layer from either silver or bronze: silver slides down and both
	 * lower layouts are hidden. While already at gold it returns false without a toast; with no
	 * gold items it toasts and keeps the current layer.
	 */
	public boolean doGoldAnimation() {
		boolean b = false;
		if (status!=STATUS_GOLD) {
			//还有银牌
			if (null!=goldList && goldList.size()>=1) {
				sLayout.startAnimation(downAnimation);
				sLayout.setVisibility(View.GONE);
				bLayout.setVisibility(View.GONE);
				status = STATUS_GOLD;
				b = true;
			}else {
				SToast.ToastShort(R.string.nogold);
				b = false;
			}
		}
		return b;
	}
	
	
	/**
	 * Steps back one layer, from bronze to silver only; at gold or silver it does nothing and
	 * returns false.
	 */
	public boolean doSilverAnimation() {
		boolean b = false;
		if (status==STATUS_BRONZE) {
			//还有铜牌
			if (null!=silverList && silverList.size()>=1) {
				bLayout.startAnimation(downAnimation);
				bLayout.setVisibility(View.GONE);
				status = STATUS_SILVER;
				b = true;
			}else {
				SToast.ToastShort(R.string.nosilver);
				b = false;
			}
		}
		return b;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Any type not matched falls back to the gold list view.
	 */
	public ListView getListViewByType(MedalType type) {
		ListView listView = null;
		switch (type) {
		case GOLD:
			listView = goldPullListView;
			break;
		case SILVER:
			listView = silverPullListView;
			break;
		case BRONZE:
			listView = bronzePullListView;
			break;

		default:
			listView = goldPullListView;
			break;
		}
		return listView;
	}
	
	/**
	 * Returns the adapter count minus one, or 0 while no adapter exists. Example: a silver adapter
	 * reporting 5 rows gives 4.
	 */
	public int getListSize(MedalType type) {
		int size = 0;
		switch (type) {
		case GOLD:
			if (null!=goldAdapter) {
				size = goldAdapter.getCount()-1;
			}
			break;
		case SILVER:
			if (null!=silverAdapter) {
				size = silverAdapter.getCount()-1;
			}
			break;
		case BRONZE:
			if (null!=bronzeAdapter) {
				size = bronzeAdapter.getCount()-1;
			}
			break;

		default:
			break;
		}
		return size;
	}
 	
	
	/**
	 * The request is posted with argument "0" and this view as the callback, and all three frames
	 * are put into state 3 while it is pending.
	 */
	private void getDataTask() {
		HttpDataRequest request = IOlympicPro.getInstance()
				.postChinaMedalHttpRequestt("0");
		request.setTag(TAG_CHINA_MEDAL);
		TaskManager.startHttpDataRequset(request, this);
		goldFrameLayout.showState(3);
		silverFrameLayout.showState(3);
		bronzeFrameLayout.showState(3);
	}
	
	/**
	 * Leaves only the gold frame visible by hiding the three headers and the silver and bronze
	 * frames.
	 */
	public void showDateList() {
		goldLayout.setVisibility(View.GONE);
		silverLayout.setVisibility(View.GONE);
		silverFrameLayout.setVisibility(View.GONE);
		bronzeLayout.setVisibility(View.GONE);
		bronzeFrameLayout.setVisibility(View.GONE);
	}
	
 	@Override
	public void onRefreshUi(String tag, int httpReturnCode,HttpDataRequest request) {
		// Code 100 fills the lists from cmm; code 101 only sets the notice text on all three
		// frames; any other code leaves the screen as it is.
		if (100 == httpReturnCode) {
			if (TAG_CHINA_MEDAL.equals(tag) && null!=cmm) {
				setMedalShow();
				//奖牌设置到界面
				goldList = cmm.getGoldList();
				silverList = cmm.getSilverList();
				bronzeList = cmm.getBronzeList();
				//设值
				goldAdapter = new ChinaMedalListAdapter(mContext, goldList, ChinaMedalListAdapter.LIST_ALL);
				silverAdapter = new ChinaMedalListAdapter(mContext, silverList, ChinaMedalListAdapter.LIST_ALL);
				bronzeAdapter = new ChinaMedalListAdapter(mContext, bronzeList, ChinaMedalListAdapter.LIST_ALL);
				mHandler.sendEmptyMessage(MSG_SET);
			}
			
		}else if(101 == httpReturnCode){
			mHandler.sendEmptyMessage(MSG_NOTICE);
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if (TAG_CHINA_MEDAL.equals(tag)) {
			mHandler.sendEmptyMessage(MSG_ERROR);
		}
		// Each error for this tag puts all three frames into state 2 through the handler.
		return false;
	}

	@Override
	public void parseResult(String jSon, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {
		if (TAG_CHINA_MEDAL.equals(tag)) {
			// Runs before onRefreshUi for the same request, which reads the model stored here.
			cmm = JsonParser.parserChinaMedal(jSon);
		}
	}

	/**
	 * Clears only the gold widgets, the gold adapter and the inflater; the silver and bronze
	 * fields are left as they are.
	 */
	public void releaseObject() {
		inflater = null;
		goldAdapter = null;
		goldPullListView = null;
		goldFrameLayout = null;
		
	}
	
	/**
	 * Callback for taps on the three medal headers; each method receives this whole view rather
	 * than the tapped header.
	 */
	public interface OnMedalClickListener {
		public void onGoldClicked(View view);
		public void onSilverClicked(View view);
		public void onBronzeClicked(View view);
	}
	
	private OnMedalClickListener mOnClickHandler;
	
	/**
	 * Header clicks are wired only here, so the headers do nothing until a handler is set; passing
	 * null keeps the listeners but makes their clicks do nothing.
	 */
	public void setOnMedalClickListener(OnMedalClickListener handler) {
		mOnClickHandler = handler;
		
		goldLayout.setOnClickListener(new OnGoldClickedListener());
		silverLayout.setOnClickListener(new OnSilverClickedListener());
		bronzeLayout.setOnClickListener(new OnBronzeClickedListener());
	}

	class OnGoldClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (null != mOnClickHandler) {
				mOnClickHandler.onGoldClicked(ChinaMedalList.this);
			}
		}
	}
	
	class OnSilverClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (null != mOnClickHandler) {
				mOnClickHandler.onSilverClicked(ChinaMedalList.this);
			}
		}
	}
	
	class OnBronzeClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (null != mOnClickHandler) {
				mOnClickHandler.onBronzeClicked(ChinaMedalList.this);
			}
		}
	}
}
