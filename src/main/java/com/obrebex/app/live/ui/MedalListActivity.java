/*
 * Shows a China medal board built from three lists (gold, silver and bronze) held in a
 * ChinaMedalList view, plus a date list that slides in over it. Scroll listeners record in shared
 * fields whether the active list sits at its top or bottom. Touch listeners read those fields to
 * switch lists on a vertical swipe longer than a fifth of the screen height. A switch, a medal
 * header click or a bottom bar tap updates the bottom image and the bar's visibility. The back key
 * and the back button release the list and pop the activity through ScreenManager, and pause and
 * resume stamp usage time.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.listview.ChinaDateMedalList;
import com.obrebex.app.live.listview.ChinaMedalList;
import com.obrebex.app.live.model.MedalType;

/**
 * 中国奖牌榜
 *
 */
public class MedalListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private ChinaDateMedalList dateList;
	private ChinaMedalList chinaList;
	private LinearLayout btm_layout;
	private Button back_btn, date_btn, medal_btn;
	private ImageView medalImg;
	private ListView goldList, silverList, bronzeList;
	private Animation showAnimation, disAnimation;
	private int visibleLastIndex = 0;   //最后的可视项索引  
	private int visibleFirstIndex = 0;  //第一个可视项索引  
	private boolean isTop = true;   //列表滑动到最上端
	private boolean isBottom = false; //列表滑动到尾部
	/**
	 * Y of the last ACTION_DOWN on any of the three lists; every move handler measures swipe
	 * length from it, so the lists share this value.
	 */
	private float startY = 0.0f;
	/**
	 * Swipe threshold in pixels; onCreate replaces the initial 20 with a fifth of the display
	 * height.
	 */
	private int distance = 20;
	/**
	 * Row counts, fetched lazily in each list's first scroll callback while still zero or less,
	 * then reused.
	 */
	private int goldSize, silverSize, bronzeSize;
	/**
	 * Display width in pixels; a width of exactly 240 makes each image change use setImageResource
	 * with the small drawables, while any other width sets a line drawable as the background.
	 */
	private int screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers with ScreenManager; close pops the same instance, so the two calls stay
		// paired.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_layout_medallist);

		Display display = this.getWindowManager().getDefaultDisplay();
		// For example, an 800 px tall display gives a distance of 160, so a finger must move more
		// than 160 px before a list switches.
		distance = display.getHeight() / 5;
		screen = display.getWidth();

		chinaList = (ChinaMedalList) this.findViewById(R.id.chinaMedalList);
		dateList = (ChinaDateMedalList) this.findViewById(R.id.dateMedalList);
		btm_layout = (LinearLayout) this.findViewById(R.id.medelList_btm_layout);
		medalImg = (ImageView) this.findViewById(R.id.medelList_btm_logo);

		back_btn = (Button) this.findViewById(R.id.medalList_back_btn);
		date_btn = (Button) this.findViewById(R.id.medalList_date_btn);
		medal_btn = (Button) this.findViewById(R.id.medalList_medal_btn);

		// The inner ListViews are fetched here so scroll and touch listeners can be attached to
		// them directly.
		goldList = chinaList.getListViewByType(MedalType.GOLD);
		silverList = chinaList.getListViewByType(MedalType.SILVER);
		bronzeList = chinaList.getListViewByType(MedalType.BRONZE);
		// 将底部的布局和图片传入
		chinaList.setBtmGone(btm_layout);
		chinaList.setMedalImage(medalImg);
		btm_layout.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		date_btn.setOnClickListener(this);
		medal_btn.setOnClickListener(this);

		// 奖牌列表设置点击事件
		chinaList.setOnMedalClickListener(new ChinaMedalList.OnMedalClickListener() {
			@Override
			public void onGoldClicked(View v) {
				// The image and bottom bar change only when doGoldAnimation returns true; here the
				// image is set to the silver drawable.
				if (chinaList.doGoldAnimation()) {
					// 改变图片方向
					if (screen == 240) {
						medalImg.setImageResource(R.drawable.s);
					} else {
						medalImg.setBackgroundResource(R.drawable.silver_line);
					}
					btm_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSilverClicked(View v) {
				if (chinaList.doSilverAnimation()) {
					// 改变图片方向
					if (screen == 240) {
						medalImg.setImageResource(R.drawable.b);
					} else {
						medalImg.setBackgroundResource(R.drawable.bronze_line);
					}
					btm_layout.setVisibility(View.VISIBLE);
				}
			}

			// A bronze header click has no effect.
			@Override
			public void onBronzeClicked(View v) {

			}
		});

		listTouchAndScroll();

		initAnimation();
	}
	
	private void listTouchAndScroll(){
		/**
		 * ListView设置滑动监听列表拉到最底部和最上部的时候显示图片
		 */
		goldList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// These indices and isTop/isBottom are shared by all three lists, so they reflect
				// whichever list reported a scroll last.
				visibleFirstIndex = firstVisibleItem;
				// For example, firstVisibleItem 3 with 5 visible rows gives a last visible index
				// of 7; with goldSize 8 that marks the bottom.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				if (goldSize <= 0) {
					goldSize = chinaList.getListSize(MedalType.GOLD);
				}

				// Top is tested first; a list that fits on screen and starts at row 0 counts as
				// both top and bottom, so an upward swipe still switches from it.
				if (visibleFirstIndex == 0) {
					isTop = true;
					isBottom = visibleLastIndex >= goldSize - 1;
				} else if (visibleLastIndex >= goldSize - 1) {
					isBottom = true;
					isTop = false;
				} else {
					isBottom = false;
					isTop = false;
				}
			}
		});

		/**
		 * 上下滑动切换奖牌列表
		 */
		goldList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Gold handles only an upward swipe at its bottom, because no list comes before
				// it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// For example, startY 600 and a move to 430 is 170 px upward; with distance
					// 160 and isBottom set, the switch runs.
					if (startY - event.getY() > distance && isBottom) {
						if (chinaList.doAnimation(ChinaMedalList.STATUS_GOLD, null)) {
							// 改变图片方向
							if (screen == 240) {
								medalImg.setImageResource(R.drawable.b);
							} else {
								medalImg.setBackgroundResource(R.drawable.bronze_line);
							}
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ListView, so normal scrolling still
				// works alongside the swipe check.
				return false;
			}
		});

		/**
		 * ListView设置滑动监听列表拉到最底部和最上部的时候显示图片
		 */
		silverList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleFirstIndex = firstVisibleItem;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				if (silverSize <= 0) {
					silverSize = chinaList.getListSize(MedalType.SILVER);
				}

				if (visibleFirstIndex == 0) {
					isTop = true;
					isBottom = visibleLastIndex >= silverSize - 1;
				} else if (visibleLastIndex >= silverSize - 1) {
					isBottom = true;
					isTop = false;
				} else {
					isBottom = false;
					isTop = false;
				}
			}
		});

		/**
		 * 上下滑动切换奖牌列表
		 */
		silverList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (startY - event.getY() > distance && isBottom) {
						// An upward swipe at the bottom of silver calls doAnimation with
						// STATUS_SILVER and passes the bottom bar along; no image is changed here.
						chinaList.doAnimation(ChinaMedalList.STATUS_SILVER, btm_layout);
					} else if (event.getY() - startY > distance && isTop) {
						if (chinaList.doGoldAnimation()) {
							// 改变图片方向
							if (screen == 240) {
								medalImg.setImageResource(R.drawable.s);
							} else {
								medalImg.setBackgroundResource(R.drawable.silver_line);
							}
							btm_layout.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		/**
		 * ListView设置滑动监听列表拉到最底部和最上部的时候显示图片
		 */
		bronzeList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleFirstIndex = firstVisibleItem;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				if (bronzeSize <= 0) {
					bronzeSize = chinaList.getListSize(MedalType.BRONZE);
				}

				// A bronze list at row 0 is marked only as top, never as bottom, which fits its
				// touch handler reading only isTop.
				if (visibleFirstIndex == 0) {
					isTop = true;
					isBottom = false;
				} else if (visibleLastIndex >= bronzeSize - 1) {
					isBottom = true;
					isTop = false;
				} else {
					isBottom = false;
					isTop = false;
				}
			}
		});

		bronzeList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// Bronze handles only a downward swipe at its top, through doSilverAnimation;
					// upward swipes are ignored.
					if (event.getY() - startY > distance && isTop) {
						if (chinaList.doSilverAnimation()) {
							// 改变图片方向
							if (screen == 240) {
								medalImg.setImageResource(R.drawable.b);
							} else {
								medalImg.setBackgroundResource(R.drawable.bronze_line);
							}
							btm_layout.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	private void initAnimation() {
		// Slides the view in from one full width of itself to the right to its place over 300 ms;
		// fillAfter keeps it at the end position.
		showAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(300);

		// The reverse slide; its end listener clears the animation and sets the date list to GONE,
		// so the list disappears only after sliding out.
		disAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		disAnimation.setFillAfter(true);
		disAnimation.setDuration(300);
		disAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (dateList != null) {
					dateList.clearAnimation();
					dateList.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through close so the list is released and the custom transition plays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// The end time is stamped before calUseMedalTime runs, and onResume stamps the start, so
		// each resume and pause pair forms one usage interval.
		Application.getInstance().behavior.endUseMedalTime = System
				.currentTimeMillis();
		Application.getInstance().behavior.calUseMedalTime();
	}

	protected void onResume() {
		super.onResume();
		Application.getInstance().behavior.startUseMedalTime = System
				.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the status is gold, the image switches to the bronze drawable before doAnimation
		// runs with the current status.
		case R.id.medelList_btm_layout: // 底部按钮实现动画下滑
			if (chinaList.getStatus() == ChinaMedalList.STATUS_GOLD) {
				if (screen == 240) {
					medalImg.setImageResource(R.drawable.b);
				} else {
					medalImg.setBackgroundResource(R.drawable.bronze_line);
				}
			}
			chinaList.doAnimation(chinaList.getStatus(), btm_layout);
			break;
		case R.id.medalList_back_btn:
			close();
			break;
		case R.id.medalList_date_btn:
			toDateList();
			break;
		case R.id.medalList_medal_btn:
			toMedalList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int psotion,
			long id) {
		if (view == goldList || view == silverList) {
		}
		// Any item opens LiveActivity, then close pops this screen.
		Intent intent = new Intent(this, LiveActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
		close();
	}
	
	/**
	 * chinaList is released before the pop; the null check covers a close that runs before
	 * onCreate has assigned it.
	 */
	private void close() {
		if(chinaList != null) {
			chinaList.releaseObject();
		}
		ScreenManager.getScreenManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * The date list is made visible before its slide-in starts, and the two toggle buttons swap.
	 */
	private void toDateList() {
		dateList.setVisibility(View.VISIBLE);
		dateList.startAnimation(showAnimation);
		date_btn.setVisibility(View.GONE);
		medal_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Visibility is left alone here; the disAnimation end listener hides the date list once the
	 * slide-out completes.
	 */
	private void toMedalList() {
		dateList.startAnimation(disAnimation);
		date_btn.setVisibility(View.VISIBLE);
		medal_btn.setVisibility(View.GONE);
	}

}
