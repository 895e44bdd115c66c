/*
 * A ListView that adds an optional pull-down refresh header and a load-more footer. Call
 * setHasHeader/setHasFooter first and then initView, which builds the header, footer and arrow
 * animations and registers the view as its own scroll listener; any outside scroll listener is
 * stored and still receives every event. While the list is at its top, drags in onTouchEvent
 * change the header's top padding. onScroll then switches the state between pull and release from
 * where the header's bottom sits, and lifting the finger in the release state starts a refresh.
 * onScroll also fires the footer listener once when the last item shows, and setFootViewAddMore
 * must be called to allow the next load.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obrebex.app.live.ui.R;

public class PullToRefreshListView extends ListView implements  
	AbsListView. OnScrollListener {  

	/**
	 * Values for mRefreshState: idle (header hidden), pulling, far enough to refresh on release,
	 * and refreshing.
	 */
	private static final int TAP_TO_REFRESH = 1; 
	private static final int PULL_TO_REFRESH = 2;  
	private static final int RELEASE_TO_REFRESH = 3; 
	private static final int REFRESHING = 4;  

	private OnRefreshListener mOnRefreshListener; 

	private OnScrollListener mOnScrollListener;  

	private OnClickFootViewListener mFootViewListener;

	private RotateAnimation mFlipAnimation; 
	private RotateAnimation mReverseFlipAnimation; 
	private ILoadAndRetryBarView mFootView;
	private PullHeadView headView;

	/**
	 * Stays 0 (none of the states) unless initView runs with a header.
	 */
	private int mRefreshState;

	/**
	 * Y of the last handled touch; applyHeaderPadding moves the padding by the distance from it.
	 */
	private int mLastMotionY;    
	private int mCurrentScrollState;    
	/**
	 * Header top padding, kept by applyHeaderPadding between MinPaddingHeight and
	 * MaxPaddingHeight.
	 */
	private int mCurrentPaddingTop;     
	/**
	 * When true, the next drag at the top measures from its own start point, so the header does
	 * not jump.
	 */
	private boolean lastMotionReset = true;  
	private int MaxPaddingHeight = 0 ;// 下拉时头部padding的最大值
	private int MinPaddingHeight = 0;//小于这个位置时，就是正常大小，推上去
	private int HeadHeight = 0;// Header正常会显示的高度
	private boolean hasMoreData = true;//是否还有更多加载
	/**
	 * Makes load-more fire once per page: onScroll and the retry click clear it, and
	 * setFootViewAddMore sets it again.
	 */
	private boolean isCanLoadMore = true;
	private boolean isNeedRetry = false;
	private boolean hasHeader = false;
	private boolean hasFooter = false; 
	private Context context;
	public PullToRefreshListView(Context context) { 
		super(context);  
		this.context = context;
	}  

	public PullToRefreshListView(Context context, AttributeSet attrs) {    
		super(context, attrs);    
		this.context = context; 
	}  

	public PullToRefreshListView(Context context, AttributeSet attrs,   
			int defStyle) {    
		super(context, attrs, defStyle); 
		this.context = context;
	}  

	/**
	 * 获取到footview
	 * @return
	 */
	public ILoadAndRetryBarView getmFootView() {
		return mFootView;
	}

	/**
	 * 设置footview
	 */
	public void setmFootView(ILoadAndRetryBarView mFootView) {
		this.mFootView = mFootView;
	}

	/**
	 * 是否还有更多数据
	 * @return
	 */
	public boolean isHasMoreData() {
		return hasMoreData;
	}

	/**
	 * 是否还有更多数据
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}
	/**
	 * 是否需要Header
	 * @return
	 */
	public boolean isHasHeader() {
		return hasHeader;
	}
	/**
	 * 是否需要Header
	 * @param hasHeader
	 */
	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}
	/**
	 * 是否需要Footer
	 * @return
	 */
	public boolean isHasFooter() {
		return hasFooter;
	}
	/**
	 * 是否需要Footer
	 * @param hasFooter
	 */
	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}
	/**
	 * Reads hasHeader and hasFooter only here, so they must be set before this call. The footer is
	 * always created, so setFootViewAddMore can add it later even when hasFooter is false.
	 */
	public void initView() { 
		if(hasHeader){
			mFlipAnimation = new RotateAnimation(0, -180,     
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,    
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);   
			mFlipAnimation.setInterpolator(new LinearInterpolator());   
			mFlipAnimation.setDuration(250);    
			mFlipAnimation.setFillAfter(true); 
			mReverseFlipAnimation = new RotateAnimation(-180, 0,   
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,     
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);    
			mReverseFlipAnimation.setInterpolator(new LinearInterpolator());  
			mReverseFlipAnimation.setDuration(250);  
			mReverseFlipAnimation.setFillAfter(true);  

			headView = new PullHeadView (context); 
			addHeaderView(headView);
			this.setHeaderDividersEnabled(false);
			this.setFooterDividersEnabled(false);

			mRefreshState = TAP_TO_REFRESH;
			// Measures before layout to get the header height. For example, a height of 80 gives
			// MinPaddingHeight -80, which pushes the header fully above the list.
			measureView(headView);
			HeadHeight = headView.getMeasuredHeight();
			MaxPaddingHeight = 30;
			MinPaddingHeight = 0 - HeadHeight;

			resetHeaderPadding(); 
		}
		mFootView = new ILoadAndRetryBarView(context);
		mFootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do something only in retry mode; mFootViewListener must be set by then.
				if(isNeedRetry){
					mFootViewListener.onClickFootView();
					isCanLoadMore = false;//点击重试的时候，就不能再添加重试
					mFootView.showLoadingBar();
				}
			}
		});
		if(hasFooter){
			addFooterView(mFootView);
		}

		// Registers through super, because the override below only stores outside listeners.
		super.setOnScrollListener(this); 
	}

	@Override   
	public void setOnScrollListener(AbsListView.OnScrollListener l) { 
		// Keeps the outside listener so onScroll and onScrollStateChanged can forward to it
		// without replacing this view as the real listener.
		mOnScrollListener = l; 
	}  

	//下拉刷新 
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) { 
		mOnRefreshListener = onRefreshListener; 
	}

	//添加更多
	public void setOnClickFootViewListener(OnClickFootViewListener listener) { 
		mFootViewListener = listener; 
	}


	@Override     
	public boolean onTouchEvent( MotionEvent event) {
		if(hasHeader){
			final int y =(int) event.getY(); 
			switch (event. getAction()) { 
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL:
				// Acts on release only when the first item is visible and no refresh is running.
				if ( getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) { 
					if (mRefreshState == RELEASE_TO_REFRESH
							&& !(headView.getBottom() < HeadHeight && headView.getTop() < 0)) { 
						mRefreshState = REFRESHING;
						prepareForRefresh();     
						onRefresh();     
					} else if (headView.getBottom() < HeadHeight || headView.getTop() <= 0) {  
						resetHeader(); 
					}  
				}  
				break ;  
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break ; 
			case MotionEvent.ACTION_MOVE:    
				if (mRefreshState != REFRESHING) {    
					if ( getFirstVisiblePosition() == 0) {
						// At the top, finger movement sizes the header instead of scrolling the
						// rows.
						applyHeaderPadding(event);     
					} else {  
						if (!isVerticalScrollBarEnabled()) {
							setVerticalScrollBarEnabled( true);     
						}
						//  滑动过程中，若正好滑到了最顶端，此时要及时还原
						/**
	    				 * 当listview滚动最上滚时只有第一item中image的bottom高度靠近listview顶部边缘时才运行到这里，
	    				 * 所以如果当前已经是tap to refresh状态时就直接跳过，如果不是就立即还原了。
	    				 */
						if (mCurrentPaddingTop != MinPaddingHeight) {
							resetHeaderPadding();     
						}
						// The list has scrolled away from the top, so the next pull starts its
						// distance from a fresh touch point.
						lastMotionReset = true ;  
					}  
				}
				break ;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			default: 
				break; 
			}
		}
		return super .onTouchEvent(event);  
	}  

	/**
	 * 简单测量出view的宽、高  
	 * @param child child
	 */
	private void measureView( View child) {    
		ViewGroup.LayoutParams p = child.getLayoutParams();     
		if (p == null) {   
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams .FILL_PARENT,   
					ViewGroup.LayoutParams. WRAP_CONTENT);    
		}    
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0 ,
				0 + 0 , p.width );    
		int lpHeight = p.height ;   
		int childHeightSpec ;   
		if (lpHeight > 0 ) {     
			childHeightSpec = View.MeasureSpec. makeMeasureSpec(lpHeight ,
					MeasureSpec.EXACTLY);     
		} else {     
			childHeightSpec = View.MeasureSpec. makeMeasureSpec(0 ,
					MeasureSpec.UNSPECIFIED);     
		}    
		child.measure(childWidthSpec , childHeightSpec);    
	}
	/**
	 * 动态设置ListView的头部高度     
	 * @param ev MotionEvent
	 */
	private void applyHeaderPadding(MotionEvent ev) {   	

		int nowPos = (int) ev.getY(); //当前的y坐标
		if(this.isVerticalFadingEdgeEnabled()){//是否启用了垂直褪色
			setVerticalScrollBarEnabled(false); 
		}        

		if (lastMotionReset) {      
			mLastMotionY = nowPos;      
			lastMotionReset = false;     
		}    
		// Example: last Y 100, now 130, padding -80 gives -50. Dragging further stops at 30, and
		// dragging up stops at MinPaddingHeight.
		final int step=nowPos-mLastMotionY;
		mCurrentPaddingTop += step;  
		if(mCurrentPaddingTop > 0 && mCurrentPaddingTop > MaxPaddingHeight  ){
			mCurrentPaddingTop = MaxPaddingHeight;
		}
		if(mCurrentPaddingTop < 0 && mCurrentPaddingTop < MinPaddingHeight){
			mCurrentPaddingTop = MinPaddingHeight;
		}
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop, headView.getPaddingRight(), headView.getPaddingBottom());
		mLastMotionY = nowPos; // 把当前点记录下来      
	}  

	/**
	 * 重设HeaderPadding:恢复 
	 */
	private void resetHeaderPadding() { //还原

		mCurrentPaddingTop = MinPaddingHeight;
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop, headView.getPaddingRight(), headView.getPaddingBottom());   
	}  

	/**
	 * prepareForRefresh cleared the arrow image, so it is set again here before the header is
	 * hidden and the list goes back to the first row.
	 */
	private void resetHeader() { //最后归位原点
		mRefreshState = TAP_TO_REFRESH;
		headView.getIvArrow().setImageResource(R.drawable.arrow);   
		headView.getIvArrow().clearAnimation();
		resetHeaderPadding();   
		setSelection(0);  
	}  

	@Override  
	public void onScroll( AbsListView view , int firstVisibleItem,  
			int visibleItemCount, int totalItemCount) {

		// States change only during finger scrolls with a header, not during flings or while
		// refreshing.
		if(hasHeader && mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL 
				&& mRefreshState != REFRESHING ){
			if (firstVisibleItem == 0) {
				// With HeadHeight 80, release starts at a bottom of at least 110 and pull comes
				// back below 90. Between those, the state stays as it is, so the arrow does not
				// flicker.
				if (headView.getBottom() >= HeadHeight + 30
						&& headView.getTop() >= 0 && mRefreshState != RELEASE_TO_REFRESH) {
					headView.showReleaseState();
					headView.getIvArrow().clearAnimation();     
					headView.getIvArrow().startAnimation(mFlipAnimation);      
					mRefreshState = RELEASE_TO_REFRESH;    
				}else if (headView.getBottom() < HeadHeight + 10 && mRefreshState != PULL_TO_REFRESH) {
					headView.showPullState();
					// Plays the reverse flip only if the arrow was flipped. Coming from idle, no
					// animation runs.
					if (mRefreshState != TAP_TO_REFRESH) { 
						headView.getIvArrow().clearAnimation();     
						headView.getIvArrow().startAnimation(mReverseFlipAnimation);      
					}      
					mRefreshState = PULL_TO_REFRESH;   
				}  
			}	
		}
		if (mOnScrollListener != null) { 
			mOnScrollListener.onScroll(view, firstVisibleItem,   
					visibleItemCount, totalItemCount);  
		}   
		//判断滚动到底部
		int mRemainItem = totalItemCount - firstVisibleItem - visibleItemCount;//此刻剩余的Item
		if (mRemainItem == 0 && totalItemCount != 0&& isCanLoadMore && hasMoreData && hasFooter){
			if(mFootViewListener != null)
				mFootViewListener.onClickFootView();
			// Cleared even when there is no listener, so staying at the bottom does not fire
			// again.
			isCanLoadMore = false;
		}
	}  

	@Override  
	public void onScrollStateChanged( AbsListView view , int scrollState) { 
		mCurrentScrollState = scrollState;  
		if (mOnScrollListener != null) { 
			mOnScrollListener.onScrollStateChanged(view, scrollState);   
		}
	}  

	/**
	 * A padding of 0 shows the header at full height, and the arrow is removed while the refresh
	 * runs.
	 */
	private void prepareForRefresh() {  
		mCurrentPaddingTop = 0 ;    
		headView.getIvArrow().setImageDrawable(null);
		headView.getIvArrow().clearAnimation();
		headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
				headView.getPaddingRight(), headView.getPaddingBottom());
		headView.showRefreshingState();
		mRefreshState = REFRESHING;  
	}

	/**
	 * 外部调用状态刷新
	 */
	public void setStateRefreshing(){
		// Shows the refreshing header but does not call the refresh listener; the caller starts
		// its own load.
		mRefreshState = REFRESHING;
		prepareForRefresh();
		setSelection(0);
	}
	/**
	 * 刷新函数
	 */
	public void onRefresh() {   
		// The listener is called only when the header is enabled.
		if (mOnRefreshListener != null && hasHeader) {    
			mOnRefreshListener.onRefresh();   
		}
	}

	/**
	 * Needs a header, because headView is used. The time label changes only on success, but the
	 * header is reset either way.
	 */
	public void onRefreshComplete(boolean refreshSuccess) {    
		if(refreshSuccess){
			headView.updateTimeLable();
		}
		resetHeader(); 
		invalidateViews();  
		setSelection(0) ; 
	} 

	/**
	 * 添加重试
	 */
	public void setFootViewAddMore() {
		// Adds the footer only when the list has no footer, and removes it again when no more data
		// remains.
		isCanLoadMore = true;//可以添加更多数据
		if(getFooterViewsCount() <= 0){//没有的时候才添加
			addFooterView(mFootView, null, false);
		}
		if(!hasMoreData){
			removeFooterView(mFootView);
		}
	}

	/**
	 * 添加重试
	 * @param hasMoreData 是否还能加载更多
	 * @param isNeedRetry true需要显示重试就不能加载更多，false-是可以加载更多
	 * @param errorMsg 重试时显示的错误提示
	 */
	public void setFootViewAddMore(boolean hasMoreData, boolean isNeedRetry, String errorMsg) {
		// In retry mode, isCanLoadMore stays false, so scrolling to the bottom does not load; the
		// footer click calls the listener instead.
		isCanLoadMore = true;//可以添加更多数据
		this.hasMoreData = hasMoreData;
		this.isNeedRetry = isNeedRetry;
		if(getFooterViewsCount() <= 0){//没有的时候才添加
			addFooterView(mFootView, null, false);
		}
		if(isNeedRetry){//严禁继续添加更多，
			mFootView.setErrorMsg(errorMsg);
			isCanLoadMore = false;
		}else {
			if(!hasMoreData){//当没有更多数据的时候，移除FooterView
				try {
					removeFooterView(mFootView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(getFooterViewsCount() <= 0){//没有的时候才添加
					addFooterView(mFootView, null, false);
				}
			}  
		} 
	}

	/**
	 * 添加转圈
	 */
	public void setFootViewAdding() {
		mFootView.showLoadingBar();
	}

	/**
	 * 消失，重试和转圈都不需要显示
	 */
	public void setFootViewGone() {
		// With no more data and no retry, this removes the footer.
		setFootViewAddMore(false, false, "");
	}

	/**
	 * 显示FootView
	 */
	public void setFootViewVisible() {
		if(mFootView != null){
			mFootView.setVisibility(View.VISIBLE);
		}
	}

	//设置当前显示的项目
	public void setSelection(int position) {
		// Only positive positions are kept; any other position becomes 0.
		if(position > 0){
			super.setSelection(position);
		}else{
			super.setSelection(0);
		}
	}      

	/**
	 * 拦截所有轨迹球事件
	 */
	@Override    
	public boolean onTrackballEvent(MotionEvent event) {    
		// Takes every trackball event, so the list never moves by trackball.
		return true;    
	}

	/**
	 * 下拉刷新监听接口
	 */
	public interface OnRefreshListener {    
		public void onRefresh();   
	}

	/**
	 * 添加更多
	 */
	public interface OnClickFootViewListener {     
		public void onClickFootView();   
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Exceptions while drawing children are printed and not rethrown.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
