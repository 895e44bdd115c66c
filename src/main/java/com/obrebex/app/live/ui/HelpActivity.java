/*
 * Runs a swipeable guide with one page per drawable in viewBackground, then opens HomeActivity.
 * initViewControler inflates the pages: the first shows an animated plane image, the last an exit
 * button, and the rest neither. goToNextActivity leaves the guide and is reached from the exit
 * button, from continued scrolling on the last page and from the back key. onDestroy drops the
 * page list, adapter and pager references.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	
	/**
	 * Serves the prebuilt page views; each view is both added to the pager and returned as its
	 * key, which lets isViewFromObject compare by identity.
	 */
	class ViewPageAdapter extends PagerAdapter
	{
		List<View> mViewList;
		public ViewPageAdapter(List<View> viewList)
		{
			mViewList = viewList;
		}
		@Override
		public int getCount()
		{
			// A null list counts as no pages; after fnitView clears the shared list, this also
			// returns 0.
			return mViewList!=null?mViewList.size():0;
		}
		
		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager)arg0).addView(mViewList.get(arg1), 0);
			return mViewList.get(arg1);
		}
		/**
		 * Only detaches the view; it stays in the list so instantiateItem can add it again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(mViewList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}

	private ViewPager mViewPager;
	private int mViewCount;
	private List<View> mListViews;
	private ViewPageAdapter mPageAdapter;
	/**
	 * Its length sets the page count, so each added drawable adds a page.
	 */
	private final int[] viewBackground = { R.drawable.help_img_1,R.drawable.help_img_2,
			R.drawable.help_img_3,R.drawable.help_img_4,R.drawable.help_img_5 };
	
    private TranslateAnimation animPlane;
	
	/**
	 * Counts scroll callbacks that report the last page; it is reset to 1 whenever another
	 * position is reported.
	 */
	private int isSwitchIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_help);
		initViewControler();
		initRoundPotView();
	}

	private void initViewControler()
	{
		mListViews = new ArrayList<View>();
		LayoutInflater mLayoutInflater = getLayoutInflater();
		mViewCount = viewBackground.length;
		
		for (int i = 0; i < mViewCount; i++)
		{
			// The last page is tested first, so a single drawable would give one page with the
			// exit button and no plane.
			if(i == mViewCount - 1)
			{
				View view = mLayoutInflater.inflate(
						R.layout.activity_layout_help_component, null);
				view.setBackgroundResource(viewBackground[i]);
				
				ImageView btnNext = (ImageView) view.findViewById(R.id.activity_help_btnexit);
				ImageView btnPlane = (ImageView)view.findViewById(R.id.activity_help_btnplane);
				btnPlane.setVisibility(View.INVISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				
				btnNext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						goToNextActivity();
					}
				});
				
				mListViews.add(view);
			}
			else if(i == 0)
			{
				View view = mLayoutInflater.inflate(
						R.layout.activity_layout_help_component, null);
				view.setBackgroundResource(viewBackground[i]);
				
				ImageView btnNext = (ImageView) view.findViewById(R.id.activity_help_btnexit);
				ImageView btnPlane = (ImageView)view.findViewById(R.id.activity_help_btnplane);
				btnNext.setVisibility(View.INVISIBLE);
				btnPlane.setVisibility(View.VISIBLE);
				
				mListViews.add(view);
				
				initAnimation(btnPlane);
			}
			else
			{
				View view = mLayoutInflater.inflate(
						R.layout.activity_layout_help_component, null);
				view.setBackgroundResource(viewBackground[i]);
				
				ImageView btnNext = (ImageView) view.findViewById(R.id.activity_help_btnexit);
				ImageView btnPlane = (ImageView)view.findViewById(R.id.activity_help_btnplane);
				btnNext.setVisibility(View.INVISIBLE);
				btnPlane.setVisibility(View.INVISIBLE);
				
				mListViews.add(view);
			}
		}
		mPageAdapter = new ViewPageAdapter(mListViews);
		mViewPager = (ViewPager) findViewById(R.id.help_id_viewpager);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		mViewPager.setOnPageChangeListener(pageChangerListener);
	}
	
	/**
	 * Leaves the guide after continued scrolling on the last page: with 5 pages the counter starts
	 * at 1, each callback reporting position 4 adds one, and the fourth such callback reaches 5, a
	 * multiple of mViewCount, which calls goToNextActivity.
	 */
	private ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			if (arg0 == mViewCount - 1)
			{
				isSwitchIndex++;
			}
			else
			{
				isSwitchIndex = 1;
			}
			if (isSwitchIndex % mViewCount == 0)
			{
				goToNextActivity();
			}
		}

		@Override
		public void onPageSelected(int arg0)
		{

		}
	};
	
	private void initAnimation(ImageView btnPlane){
		// The plane starts offset by half the screen width to the right and half the height down,
		// then slides to its laid-out spot in one second; e.g. on a 1080 by 1920 screen it starts
		// 540 px right and 960 px down, and setFillAfter keeps it at the end.
		float fromXDelta = Application.getInstance().mScreenWidth>>1;
		float toXDelta = 0;
		float fromYDelta = Application.getInstance().mScreenHeight>>1;
		float toYDelta = 0;
		animPlane = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
		animPlane.setDuration(1000);
		animPlane.setFillAfter(true);
		
		btnPlane.startAnimation(animPlane);
	}

	private void initRoundPotView()
	{

	}

	private void setCurView(int pos)
	{
		// Positions outside 0 to mViewCount - 1 are ignored instead of being passed to the pager.
		if (pos < 0 || pos >= mViewCount)
		{
			return;
		}
		mViewPager.setCurrentItem(pos);
	}

	private void setCurPoint(int index)
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int arg0)
	{
		setCurPoint(arg0);
	}
	
	/**
	 * Clearing the list also empties the list the adapter still holds, so getCount then reports 0.
	 */
	private void fnitView()
	{
		if (mListViews != null)
		{
			mListViews.clear();
			mListViews = null;
		}
		if (mPageAdapter != null)
		{
			mPageAdapter = null;
		}
		if (mViewPager != null)
		{
			mViewPager = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		fnitView();
		SLog.v("新手引导页关闭 onDestroy");
	}
	
	private void goToNextActivity()
	{
		// Stores false through SettingUtil.commitFirstEntranceMode before leaving.
		SettingUtil.commitFirstEntranceMode(false);
		// 跳转到应用首页
		Intent intentFromLoading = getIntent();
		// The incoming intent is reused with only its target class changed, so any extras it
		// carried reach HomeActivity.
		intentFromLoading.setClass(HelpActivity.this, HomeActivity.class);
		HelpActivity.this.startActivity(intentFromLoading);
		// Finishing takes the guide off the back stack, so back from HomeActivity does not return
		// here.
		HelpActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		/**如果按下返回键，进入应用首页**/
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goToNextActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
