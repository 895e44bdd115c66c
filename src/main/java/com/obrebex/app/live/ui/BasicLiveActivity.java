/*
 * Base screen for a live page that holds a ViewPager of views added by subclasses, a tab
 * indicator, a sliding side menu and a follow button. The views and their titles sit in two
 * parallel lists that the activity and MyPagerAdapter share by reference, so setViewList, addView
 * and removeView change both lists and then call notifyDataSetChanged. The indicator and the pager
 * drive each other: tab clicks change the pager page, and page changes update the indicator. The
 * follow button switches the current ScheduleModel in or out of the favourites database and
 * broadcasts the change, and favListener redraws the button when favourites change elsewhere.
 * onCreate must run before the view-list methods, because it creates the adapter they use.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.listview.IMyFavChangedReceiver;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * ViewPager的基本类
 */
public class BasicLiveActivity extends IBaseActivity implements
		View.OnClickListener {

	protected ViewPager mViewPager;
	protected ViewPagerIndicator mIndicator;
	private RelativeLayout liveLayout;
	private Button sildbar_btn;
	private LinearLayout sildBarLayout;
	private Button listBtn;
	protected Button attentionBtn;
	private TextView title_text;
	/**
	 * Schedule that the follow button acts on; this class never assigns it, so addToMyFav and
	 * favListener do nothing until a subclass sets it.
	 */
	protected ScheduleModel sm;
	protected Button back_btn;
	private Animation expandAnimation, contractAnimation;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Pages and their titles are matched by index; the adapter holds these same list objects, so
	 * it sees every change once notifyDataSetChanged is called.
	 */
	private List<View> list = new ArrayList<View>();
	private List<String> titleList = new ArrayList<String>();
	protected LinearLayout bg_layout;
	protected ImageView bigImg;
	protected Button backBtn;
	protected Button bigImgCloseBtn;
	protected Button bigImgShareBtn;
	protected ProgressBar loadingBar;
	protected ImageView chat_noticeImg;
	/**
	 * True while the side menu is open; only expandSildbar and closeSildbar change it.
	 */
	public boolean isSlid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_viewpager);
		// init looks up every view, so it has to run before the indicator and pager lines below
		// use them.
		init();
		mIndicator.setScreenWidth(getScreenWidth());
		mIndicator.initArrow();

		ScreenManager.getScreenManager().pushActivity(this);
		// The adapter wraps the field lists themselves, so pages added later through addView show
		// up without a new adapter.
		mPagerAdapter = new MyPagerAdapter(list, titleList);
		mViewPager.setAdapter(mPagerAdapter);

		mIndicator.setOnClickListener(new ViewPagerIndicator.OnClickListener() {

			@Override
			public void onChatClicked(View v) {
				// A tab click moves the pager only when the target differs from the current page;
				// the page listener below then updates the indicator.
				if (mIndicator.getCurrentPosition() != ViewPagerIndicator.CHAT_INDEX) {
					setCurrentView(ViewPagerIndicator.CHAT_INDEX);
					// Opening the chat tab also hides its notice image.
					chat_noticeImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLiveClicked(View v) {
				if (mIndicator.getCurrentPosition() != ViewPagerIndicator.LIVE_INDEX)
					setCurrentView(ViewPagerIndicator.LIVE_INDEX);
			}

			@Override
			public void onDataClicked(View v) {
				if (mIndicator.getCurrentPosition() != ViewPagerIndicator.DATA_INDEX)
					setCurrentView(ViewPagerIndicator.DATA_INDEX);
			}

		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int mCurItem) {

				// Keeps the indicator in step when the user swipes between pages.
				mIndicator.selectIndex(mCurItem);

				// The keyboard is hidden on any page other than chat.
				if (mCurItem != ViewPagerIndicator.CHAT_INDEX) {
					MobileUtil.hideKeyboard(BasicLiveActivity.this);
				}
				if (mCurItem == ViewPagerIndicator.CHAT_INDEX) {
					chat_noticeImg.setVisibility(View.GONE);
				}

				// Changing page closes the side menu if it is open.
				if (isSlid) {
					closeSildbar();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	private void init() {

		mViewPager = (ViewPager) findViewById(R.id.live_pager);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.live_view_indicator);
		liveLayout = (RelativeLayout) findViewById(R.id.live_view_content);
		back_btn = (Button) findViewById(R.id.live_back_btn);
		title_text = (TextView) findViewById(R.id.live_title_text);
		sildbar_btn = (Button) findViewById(R.id.live_sildbar_btn);
		sildBarLayout = (LinearLayout) findViewById(R.id.live_sildbar_layout);
		listBtn = (Button) findViewById(R.id.live_list_btn);
		attentionBtn = (Button) findViewById(R.id.live_attention_btn);
		bg_layout = (LinearLayout) findViewById(R.id.live_img);
		bigImg = (ImageView) findViewById(R.id.live_bigimg);
		bigImgCloseBtn = (Button) findViewById(R.id.live_bigimg_close);
		bigImgShareBtn = (Button) findViewById(R.id.live_bigimg_share);
		loadingBar = (ProgressBar) findViewById(R.id.live_loading_bar);
		chat_noticeImg = (ImageView) findViewById(R.id.live_chat_notice);

		sildbar_btn.setOnClickListener(this);
		listBtn.setOnClickListener(this);
		attentionBtn.setOnClickListener(this);

		// Scales the menu from nothing to full size around a pivot at 80% of its width on its top
		// edge, over 200 ms; fillAfter keeps the final frame.
		expandAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
				0f);
		expandAnimation.setFillAfter(true);
		expandAnimation.setDuration(200);

		contractAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
				0f);
		contractAnimation.setFillAfter(true);
		contractAnimation.setDuration(200);
		// When the contract animation ends, the animation is cleared so its retained end frame no
		// longer applies, and a new layout is requested.
		contractAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (sildBarLayout != null) {
					sildBarLayout.clearAnimation();
					sildBarLayout.requestLayout();
				}
			}
		});
		// Registers favListener so that favourite changes made on other screens redraw the follow
		// button.
		IMyFavChangedReceiver.setLiveFavChangedReceiver(favListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_sildbar_btn:
			// The same button toggles the menu according to isSlid.
			if (isSlid)
				closeSildbar();
			else
				expandSildbar();
			break;
		case R.id.live_list_btn:
			toFavPage();
			break;
		case R.id.live_attention_btn:
			addToMyFav(sm);
			break;

		}

	}

	protected void setTitle(String tilte) {
		if (title_text != null) {
			title_text.setText(tilte);
		}
	}

	/**
	 * Toggles favourite status: if the schedule code is already in the database,
	 * UpdateFavoriteEntity is called, the unstore message shows and the button takes its
	 * unfollowed look; otherwise the model is saved and the button takes its followed look. A null
	 * model does nothing.
	 */
	public void addToMyFav(ScheduleModel sm) {
		if (sm != null) {
			DBOperatorInterface mDb = DBFactory.NewDbOperator(this);

			if (mDb.JudgeExistOrNot(sm.getScheduleCode())) { // 判断该条目是否存在数据库中
				mDb.UpdateFavoriteEntity(sm.getScheduleCode());
				SToast.ToastShort(getString(R.string.unstore_success_info));
				attentionBtn.setBackgroundResource(R.drawable.attentionbtn_selector);

			} else {
				mDb.saveFavoriteEntity(sm);
				SToast.ToastShort(getString(R.string.store_success_info));
				attentionBtn.setBackgroundResource(R.drawable.attentionedbtn_selector);

			}
			// The database operator is opened on each call and closed here, before the broadcasts.
			mDb.close();
			// 关注，取消关注发送广播
			if (!TextUtils.isEmpty(sm.getStartDate())) {

				// Four broadcasts go out, each carrying the schedule's date position under
				// "keyFav"; they are sent only when the model has a non-empty start date.
				Intent mIntentSingle = new Intent(
						"com.obrebex.app.live.listview.action_singlechanged");
				mIntentSingle.putExtra("keyFav", Application.getInstance()
						.getCurrentScheduleDatePos(sm.getStartDate()));
				sendBroadcast(mIntentSingle);

				Intent mIntentFull = new Intent(
						"com.obrebex.app.live.listview.action_fullchanged");
				mIntentFull.putExtra("keyFav", Application.getInstance()
						.getCurrentScheduleDatePos(sm.getStartDate()));
				sendBroadcast(mIntentFull);

				Intent mIntentFav = new Intent(
						"com.obrebex.app.live.listview.action_favchanged");
				mIntentFav.putExtra("keyFav", Application.getInstance()
						.getCurrentScheduleDatePos(sm.getStartDate()));
				sendBroadcast(mIntentFav);

				Intent mIntentVenue = new Intent(
						"com.obrebex.app.live.listview.action_venuechanged");
				mIntentVenue.putExtra("keyFav", Application.getInstance()
						.getCurrentScheduleDatePos(sm.getStartDate()));
				sendBroadcast(mIntentVenue);
			}

		}
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {

	}

	public void setIndicatorGone() {
		if (mIndicator != null)
			mIndicator.setVisibility(View.GONE);
	}

	public void setIndicatorShow() {
		if (mIndicator != null)
			mIndicator.setVisibility(View.VISIBLE);
	}

	public void expandSildbar() {
		sildBarLayout.setVisibility(View.VISIBLE);
		sildBarLayout.setAnimation(expandAnimation);
		sildBarLayout.startAnimation(expandAnimation);
		isSlid = true;
	}

	public void closeSildbar() {
		sildBarLayout.startAnimation(contractAnimation);
		sildBarLayout.setVisibility(View.GONE);
		isSlid = false;
	}

	/**
	 * Clamps the index to the page range; with 3 pages, 5 becomes 2 and -1 becomes 0.
	 */
	public void setCurrentView(int index) {

		if (index < 0) {
			index = 0;
		} else if (index >= list.size()) {
			index = list.size() - 1;
		}
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Swaps the new lists into both the activity and the adapter so that the two keep sharing the
	 * same objects.
	 */
	public void setViewList(List<View> list, List<String> titleList) {
		this.list = list;
		this.titleList = titleList;
		mPagerAdapter.list = list;
		mPagerAdapter.nameList = titleList;
		mPagerAdapter.notifyDataSetChanged();
	}

	public void addView(View view, String tilte) {
		list.add(view);
		titleList.add(tilte);
		mPagerAdapter.notifyDataSetChanged();
	}

	public void removeView(View view) {
		// The index is taken before removal so the matching title can be dropped; for a view not
		// in the list the index is -1 and no title is removed.
		int index = list.indexOf(view);
		list.remove(view);
		if (index >= 0 && index < titleList.size())
			titleList.remove(index);
		mPagerAdapter.notifyDataSetChanged();
	}

	public void removeView(int position) {
		// List.remove(int) throws for an out-of-range position; the title is removed only when one
		// exists at that position.
		list.remove(position);
		if (position < titleList.size())
			titleList.remove(position);
		mPagerAdapter.notifyDataSetChanged();
	}

	public int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Falls back to 480 pixels when the display reports a width of 0.
		if (width == 0)
			width = 480;
		return width;
	}

	/**
	 * Also serves page titles to the indicator through PageInfoProvider; getTitle returns "" for a
	 * position that has no name.
	 */
	class MyPagerAdapter extends PagerAdapter implements
			ViewPagerIndicator.PageInfoProvider {
		private List<View> list;
		private List<String> nameList;

		@Override
		public String getTitle(int pos) {
			String title = "";
			if (nameList.size() > pos) {
				title = nameList.get(pos);
			}
			return title;
		}

		public MyPagerAdapter(List<View> list, List<String> nameList) {
			this.list = list;
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView((View) arg2);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns the view's current index, or POSITION_NONE for removed views, so
			// notifyDataSetChanged drops them and moves the pages that remain.
			int index = list.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		/**
		 * The page view itself is added to the pager and returned as its key, which is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position), 0);
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Opens the favourites screen with a slide transition and closes the side menu behind it.
	 */
	private void toFavPage() {
		Intent intent = new Intent(this, MyFavActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		closeSildbar();
	}

	/**
	 * Re-queries the database for the current schedule whenever favourites change and sets the
	 * follow button background to match.
	 */
	private IMyFavChangedReceiver.ILiveFavChangedListener favListener = new IMyFavChangedReceiver.ILiveFavChangedListener() {

		@Override
		public void RefreshFavDataList(int currentIndex) {

			if (sm != null) {
				DBOperatorInterface mDb = DBFactory.NewDbOperator(
						BasicLiveActivity.this);

				if (mDb.JudgeExistOrNot(sm.getScheduleCode())) { // 判断该条目是否存在数据库中
					attentionBtn.setBackgroundResource(R.drawable.attentionedbtn_selector);

				} else {
					attentionBtn.setBackgroundResource(R.drawable.attentionbtn_selector);

				}
				mDb.close();
			}
		}
	};
}
