/*
 * A ListView with an optional pull-down header that triggers a refresh and a footer bar that asks
 * for more data when the list is scrolled to its end. Call setHasHeader and setHasFooter before
 * initView, because initView reads both flags to build the header, the footer and the arrow
 * animations, and then registers the list as its own scroll listener. Touch moves change the
 * header's top padding, onScroll moves the state between pull and release, and lifting the finger
 * in release state calls OnRefreshListener. The caller ends a refresh with onRefreshComplete and
 * re-arms load-more with setFootViewAddMore.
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

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.ui.R;

public class CommonRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    private boolean hasHeader;// 是否显示头部刷新，默认不显示头部刷新
    private boolean hasFooter;// 是否显示足部刷新，默认不显示足部刷新
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    /**
     * Header states: TAP_TO_REFRESH is idle, PULL_TO_REFRESH is dragged but not far enough,
     * RELEASE_TO_REFRESH is far enough to refresh on release, and REFRESHING is loading.
     * mRefreshState stays 0 until initView runs with a header.
     */
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int PULL_TO_REFRESH = 2;
    private static final int REFRESHING = 4;
    private static final int TAP_TO_REFRESH = 1;
    private int mRefreshState;
    /**
     * mLastMotionY is the previous touch Y used to compute each drag step. When lastMotionReset is
     * true, the next header move re-anchors here first, so that step is zero and the header does
     * not jump when the list reaches the top mid-gesture.
     */
    private int mLastMotionY;
    private boolean lastMotionReset = true;
    /**
     * Last value from onScrollStateChanged; onScroll changes header state only while this is
     * SCROLL_STATE_TOUCH_SCROLL.
     */
    private int mCurrentScrollState;

    private ILoadAndRetryBarView mFootView;
    private PullHeadView headView;
    /**
     * Clamp range for the header's top padding. MinPaddingHeight becomes -HeadHeight, which hides
     * the header fully, and MaxPaddingHeight lets it overshoot by 30 px.
     */
    private int MaxPaddingHeight = 0;
    private int MinPaddingHeight = 0;

    private int mCurrentPaddingTop;
    private int HeadHeight = 0;
    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mOnScrollListener;
    private OnClickFootViewListener mFootViewListener;
    private boolean hasMoreData = true;
    /**
     * Guards load-more: onScroll requests more data once, then blocks until setFootViewAddMore
     * sets this back to true.
     */
    private boolean isCanLoadMore = true;
    /**
     * Set after a failed load so that a footer click retries instead of doing nothing.
     */
    private boolean isNeedRetry = false;
    private Context context;

    public CommonRefreshListView(Context context) {
        super(context);
        this.context = context;

    }

    public CommonRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public CommonRefreshListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    public ILoadAndRetryBarView getmFootView() {
        return mFootView;
    }

    public void setmFootView(ILoadAndRetryBarView mFootView) {
        this.mFootView = mFootView;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void initView() {
        if (hasHeader) {
            // The arrow turns 0 to -180 when release state is reached and back when the drag falls
            // short; fillAfter keeps the arrow in its end position between the two.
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
            headView = new PullHeadView(context);
            addHeaderView(headView);
            setHeaderDividersEnabled(false);
            setFooterDividersEnabled(false);
            mRefreshState = TAP_TO_REFRESH;
            // The header is measured before layout so its height is known now. For example,
            // HeadHeight 80 gives MinPaddingHeight -80, and resetHeaderPadding then places the
            // whole header above the first visible row.
            measureView(headView);
            HeadHeight = headView.getMeasuredHeight();
            MaxPaddingHeight = 30;
            MinPaddingHeight = 0 - HeadHeight;
            resetHeaderPadding();

        }

        // The footer is built even without hasFooter, so setFootViewAddMore can add it later.
        mFootView = new ILoadAndRetryBarView(context);
        mFootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in retry mode: it clears the flag, requests the load, blocks
                // scroll-triggered load-more until the next setFootViewAddMore call, and shows the
                // spinner.
                if (isNeedRetry) {
                    isNeedRetry = false;
                    mFootViewListener.onClickFootView();
                    isCanLoadMore = false;
                    SLog.e("mFootView.setOnClickListener #####################");
                    mFootView.showLoadingBar();
                }
            }
        });
        if (hasFooter) {
            addFooterView(mFootView);
        }
        // The platform listener is set to this list directly, because the overridden
        // setOnScrollListener below only stores the caller's listener, which onScroll and
        // onScrollStateChanged then forward to.
        super.setOnScrollListener(this);
    }

    /**
     * 重写父类的SetOnScrollListener，内部再次封装，使父类在mOnScrollListener调用前实现额外方法（）
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * 提供外部接口，以供刷新、点击底部更一步进行操作（）
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnClickFootViewListener(
            OnClickFootViewListener onButtonListener) {
        mFootViewListener = onButtonListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Header handling only; every event still reaches the ListView's own handling at the end.
        if (hasHeader) {
            final int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release at the top, a header in RELEASE_TO_REFRESH state with its bottom
                    // at or past HeadHeight, or its top at or below 0, starts a refresh; a header
                    // that is partly hidden or at top 0 without that state is hidden again.
                    if (getFirstVisiblePosition() == 0 &&
                            (mRefreshState != REFRESHING)) {
                        if ((headView.getBottom() >= HeadHeight
                                || headView.getTop() >= 0)
                                && mRefreshState == RELEASE_TO_REFRESH) {
                            // Initiate the refresh
                            mRefreshState = REFRESHING;
                            // prepareForRefresh pins the header fully visible with padding 0
                            // before the listener is told.
                            prepareForRefresh();
                            onRefresh();
                        } else if (headView.getBottom() < HeadHeight
                                || headView.getTop() <= 0) {
                            // Abort refresh and scroll down below the refresh
                            // view
                            resetHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mRefreshState != REFRESHING) {
                        // At the top, the drag resizes the header. Once the first row scrolls off,
                        // the scroll bar is restored, the header is hidden, and the anchor is
                        // reset for the next time the top is reached.
                        if (getFirstVisiblePosition() == 0) {

                            applyHeaderPadding(event);
                        } else {

                            if (!isVerticalScrollBarEnabled()) {
                                setVerticalScrollBarEnabled(true);
                            }
                            if (mCurrentPaddingTop != MinPaddingHeight) {
                                resetHeaderPadding();

                            }
                            lastMotionReset = true;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * Moves the header's top padding by the finger delta and clamps it to the range from
     * MinPaddingHeight to MaxPaddingHeight. With HeadHeight 80, padding starts at -80; a 50 px
     * drag gives -30, and a further 150 px would give 120, which is clamped to 30.
     */
    private void applyHeaderPadding(MotionEvent ev) {
        int nowPos = (int) ev.getY();

        if (isVerticalFadingEdgeEnabled()) {
            setVerticalScrollBarEnabled(false);
        }

        // Used to offset the scrolls.
        if (lastMotionReset) {
            mLastMotionY = nowPos;
            lastMotionReset = false;
        }

        int step = nowPos - mLastMotionY;
        mCurrentPaddingTop += step;

        if (mCurrentPaddingTop > 0 && mCurrentPaddingTop > MaxPaddingHeight) {
            mCurrentPaddingTop = MaxPaddingHeight;
        }
        if (mCurrentPaddingTop < 0 && mCurrentPaddingTop < MinPaddingHeight) {
            mCurrentPaddingTop = MinPaddingHeight;
        }
        headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
                headView.getPaddingRight(), headView.getPaddingBottom());

        mLastMotionY = nowPos;
    }

    private void resetHeaderPadding() {
        mCurrentPaddingTop = MinPaddingHeight;

        headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
                headView.getPaddingRight(), headView.getPaddingBottom());
    }

    /**
     * Returns to idle: the arrow image is restored because prepareForRefresh cleared it, the
     * header is hidden, and the list jumps to position 0.
     */
    private void resetHeader() {
        mRefreshState = TAP_TO_REFRESH;
        headView.getIvArrow().setImageResource(R.drawable.arrow);
        headView.getIvArrow().clearAnimation();
        resetHeaderPadding();

        setSelection(0);
    }

    /**
     *
     * 针对非AT_MOST模式，获取view的实际高度
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; wrap or match values are measured unbounded
        // so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (hasHeader) {
            // The header state changes only while a finger drags and no refresh runs. Release is
            // entered at bottom >= HeadHeight + 30 and pull at bottom < HeadHeight + 10, so the
            // gap between them stops flicker; with HeadHeight 80 these are 110 and 90.
            if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
                    && mRefreshState != REFRESHING) {
                if (firstVisibleItem == 0) {

                    if ((headView.getBottom() >= HeadHeight + 30 && headView
                            .getTop() >= 0) && mRefreshState != RELEASE_TO_REFRESH) {
                        headView.showReleaseState();
                        headView.getIvArrow().clearAnimation();
                        headView.getIvArrow().startAnimation(mFlipAnimation);
                        mRefreshState = RELEASE_TO_REFRESH;
                    } else if (headView.getBottom() < HeadHeight + 10
                            && mRefreshState != PULL_TO_REFRESH) {
                        headView.showPullState();
                        // Coming from idle, the arrow is already down, so the reverse flip is
                        // skipped.
                        if (mRefreshState != TAP_TO_REFRESH) {
                            headView.getIvArrow().clearAnimation();
                            headView.getIvArrow().startAnimation(
                                    mReverseFlipAnimation);
                        }
                        mRefreshState = PULL_TO_REFRESH;
                    }
                }
            }
        }
        // The caller's listener sees each scroll after the header state has been updated.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);

        }

        // Zero means the last row, counted with header and footer, is on screen; for example, 20
        // total, 12 first and 8 visible gives 0. The empty-list check keeps a bare list from
        // firing.
        int remainItem = totalItemCount - firstVisibleItem - visibleItemCount;
        if (remainItem == 0 && totalItemCount != 0) {
            if (isCanLoadMore && hasMoreData && hasFooter) {
                if (mFootViewListener != null) {
                    mFootViewListener.onClickFootView();
                }
                isCanLoadMore = false;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onScroll, then forwarded to the caller's listener.
        mCurrentScrollState = scrollState;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    /**
     * Adjusts the header padding to be just be the item height
     */
    private void prepareForRefresh() {
        mCurrentPaddingTop = 0;
        // The arrow is hidden while loading, and padding 0 keeps the header fully shown.
        headView.getIvArrow().setImageDrawable(null);
        headView.getIvArrow().clearAnimation();
        headView.setPadding(headView.getPaddingLeft(), mCurrentPaddingTop,
                headView.getPaddingRight(), headView.getPaddingBottom());
        headView.showRefreshingState();
        mRefreshState = REFRESHING;
    }

    /**
     * Shows the refreshing header from code, without calling OnRefreshListener, and scrolls up so
     * it is visible.
     */
    public void setStateRefreshing() {
        mRefreshState = REFRESHING;
        prepareForRefresh();
        setSelection(0);
    }

    /**
     * 刷新的时候调用(监听)
     */
    public void onRefresh() {
        // The listener is notified only when the list was built with a header.
        if (mOnRefreshListener != null && hasHeader) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新完成的时候调用(调用底层更新方法)
     *
     * @param refreshSuccess 刷新成功时更新头部时间
     */
    public void onRefreshComplete(boolean refreshSuccess) {
        if (refreshSuccess) {
            headView.updateTimeLable();
        }
        // The header resets to idle and hidden, rows are redrawn, and the list returns to the top.
        resetHeader();
        invalidateViews();

        setSelection(0);

    }

    /**
     * 设置/添加底部确定/展现足部信息栏（ 针对加载更多数据时）
     */
    public void setFootViewAddMore() {
        // Re-arms load-more, adds the footer as a non-selectable row if there is no footer, and
        // drops it again when no more data is expected.
        isCanLoadMore = true;
        if (getFooterViewsCount() <= 0) {
            addFooterView(mFootView, null, false);
        }
        if (!hasMoreData) {
            removeFooterView(mFootView);
        }
    }

    public void setFootViewAddMore(boolean hasMoreData, boolean isNeedRetry,
                                   String errorMsg) {
        // Stores both flags. A retry shows the error and keeps load-more blocked until the footer
        // is clicked; no more data removes the footer; otherwise the footer is made sure to be
        // present. For example, (true, false, "") leaves the footer attached and load-more armed.
        isCanLoadMore = true;
        this.hasMoreData = hasMoreData;
        this.isNeedRetry = isNeedRetry;
        if (getFooterViewsCount() <= 0) {
            addFooterView(mFootView, null, false);
        }
        if (isNeedRetry) {
            mFootView.setErrorMsg(errorMsg);
            isCanLoadMore = false;
            SLog.e("setFootViewAddMore~~~~~~~~~~~~~~~~isNeedRetry~~~~~~~~~~~~~" + isNeedRetry);
        } else {
            if (!hasMoreData) {
                SLog.e("setFootViewAddMore~~~~~~~~~~~~~~~~mFootView~~~~~~~~~~~~~" + mFootView);
                try {
                    removeFooterView(mFootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getFooterViewsCount() <= 0) {
                    addFooterView(mFootView, null, false);
                }
            }

        }
    }

    public void setFootViewAdding() {
        // Shows the spinner and loading text in the footer.
        mFootView.showLoadingBar();
    }

    /**
     * 设置/去除底部确定/展现足部信息栏（ 针对去除刷新时）
     */
    public void setFootViewGone() {
        // Same as reporting no more data without an error, which removes the footer.
        setFootViewAddMore(false, false,"");
    }

    public void setFootViewVisible() {
        // Only changes visibility; it does not re-add a removed footer.
        if (mFootView != null) {
            mFootView.setVisibility(VISIBLE);
        }
    }

    /**
     * 重写setSelection方法，直接调用父类
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    /**
     * 接口（onRefresh刷新接口）
     */
    public interface OnRefreshListener {
        /**
         * 刷新用于获取（实例化本类获取，重写方面需要）
         */
        public void onRefresh();
    }

    /**
     * 接口（底部点击View接口）
     */
    public interface OnClickFootViewListener {
        /**
         * footview的btn点击获取（实例化本类获取，重写方面需要）
         */
        public void onClickFootView();

    }

    /**
     * 屏蔽轨迹球事件
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Returning true consumes every trackball event, so the trackball never scrolls or selects
        // rows.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException thrown while drawing children is caught and printed, so the
        // rest of that draw pass is skipped instead of propagating.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
