package com.obrebex.app.live.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.obrebex.app.live.ui.view.PullToRefreshListView;

/**
 * A pull-to-refresh list that keeps the header of the section at the top pinned above the rows;
 * the next section's header pushes it up.
 */
public class ICPinnedHeaderListView extends PullToRefreshListView {

	/**
	 * Tells the list which pinned-header state a row is in and fills the header for it.
	 */
	public interface PinnedHeaderAdapter {
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;

	public ICPinnedHeaderListView(Context context) {
		super(context);
	}

	public ICPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ICPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		measureHeader();
	}

	private void measureHeader() {
		if (mHeaderView != null) {
			measureChild(mHeaderView, mWidthMeasureSpec, mHeightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places the pinned header for the given first visible list position (header rows of the
	 * list included).
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null) {
			return;
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
		position -= getHeaderViewsCount();
		switch (pinnedAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			pinnedAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			remeasureHeader();
			if (mHeaderView.getTop() != 0 || mHeaderView.isLayoutRequested()) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			if (firstView == null) {
				break;
			}
			// The last row of a section pushes the header up as its bottom rises.
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			pinnedAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			remeasureHeader();
			if (mHeaderView.getTop() != y || mHeaderView.isLayoutRequested()) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	/**
	 * The header has no parent, so a new text does not lay it out again by itself.
	 */
	private void remeasureHeader() {
		if (mHeaderView.isLayoutRequested()) {
			measureHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			canvas.save();
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
