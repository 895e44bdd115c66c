/*
 * The footer bar used by CommonRefreshListView. It inflates loading_bar_layout and switches
 * between a spinner with loading text, a retry text with a toast, and an info text without a
 * spinner. Each show method also makes the whole bar visible again after dismiss. The whole bar is
 * the click target.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.ui.R;

/**
 * listview的footview View
 *
 */
public class ILoadAndRetryBarView extends LinearLayout {
	private Context mContext = null;
	private ProgressBar loadingBar;// 正在加载进度条
	private TextView loadingTile = null;// footview提交数据文字

	public ILoadAndRetryBarView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ILoadAndRetryBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.loading_bar_layout, this,
				true);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingTile = (TextView) findViewById(R.id.loading_textview);
		setVisibility(VISIBLE);
		loadingBar.setVisibility(VISIBLE);
	}

	/**
	 * The message goes only to a toast; the bar itself shows the fixed retry text.
	 */
	public void setErrorMsg(String msg) {
		setVisibility(VISIBLE);
		SToast.ToastShort(msg);
		loadingBar.setVisibility(GONE);
		loadingTile.setText(R.string.base_list_retry_btn_text);
		SLog.e("setErrorMsg ======================" + msg);
	}

	public void showLoadingBar() {
		setVisibility(VISIBLE);
		loadingBar.setVisibility(VISIBLE);
		loadingTile.setText(R.string.base_list_loading_text);
	}

	/**
	 * Hides the spinner but leaves the current text unchanged.
	 */
	public void showRetryBar() {
		setVisibility(VISIBLE);
		loadingBar.setVisibility(GONE);
	}

	/**
	 * Shows the given text trimmed, without a spinner.
	 */
	public void showNoIndicatorBar(String info) {
		setVisibility(VISIBLE);
		loadingBar.setVisibility(GONE);
		loadingTile.setText(info.trim());
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	/**
	 * Sets the bar's own click listener, which replaces any listener already on it, such as the
	 * retry handler that CommonRefreshListView installs in its initView.
	 */
	public void setRetryButtonOnClickListener(OnClickListener clickListener) {
	    this.setOnClickListener(clickListener);
	}

}
