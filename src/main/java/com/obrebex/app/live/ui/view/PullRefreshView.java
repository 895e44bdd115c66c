package com.obrebex.app.live.ui.view;

/**
 * Listener types of the pull-to-refresh scroll views; WFScrollView with WFPullHeadView does the
 * pulling itself and reports through these.
 */
public class PullRefreshView {

	/**
	 * 下拉刷新监听接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 滚动方向监听接口
	 */
	public interface OnScrollDirectionListener {
		public void onScrollUp();

		public void onScrollDown();
	}
}
