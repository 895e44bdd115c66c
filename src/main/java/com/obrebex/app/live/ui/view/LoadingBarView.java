/*
 * Stacks four child views from one inflated layout inside a frame (a content view, an empty
 * notice, an error panel with a retry button and message, and a busy indicator) and shows exactly
 * one of them at a time. Every constructor ends in the three-argument one, which inflates the
 * layout and looks up the children, so the setters and showState work straight after construction.
 * Callers set the error text and retry listener, then switch panels with showState codes 0 to 3.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

/**
 * 非全屏的UI加载切换控件，即只占用主窗口一部分UI布局空间的控件 显示内容可由用户自定义设置
 *
 */
public class LoadingBarView extends FrameLayout {
	/** 内容显示容器 */
	private IBaseView baseView = null;
	/** 空内容容器 */
	private LinearLayout noticeView = null;
	/** 错误显示容器 */
	private LinearLayout errorView = null;
	/** 重试按钮 */
	private Button retryButton = null;
	/** 错误显示文字内容 */
	private TextView tvErrorView = null;
	/** 忙显示容器 */
	private RelativeLayout busyView = null;

	public LoadingBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init runs after super so the frame already exists to receive the inflated children.
		init(context);
	}

	public LoadingBarView(Context context) {
		this(context, null);
	}

	public LoadingBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing true for attachToRoot puts the layout's views directly under this frame.
		inflater.inflate(R.layout.view_module_loadingbar, this, true);

		/** 初始化控件 */
		baseView = (IBaseView) findViewById(R.id.loadingbar_includeview);
		// The content view is initialised once here; each id must match the view type it is cast
		// to or the cast throws ClassCastException.
		baseView.initView();
		noticeView = (LinearLayout) findViewById(R.id.list_empty_view);
		errorView = (LinearLayout) findViewById(R.id.list_error_view);
		busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
		retryButton = (Button) findViewById(R.id.btn_list_error_retry);
		tvErrorView = (TextView) findViewById(R.id.tv_list_error_notice);
	}

	/**
	 * 获取内容显示容器
	 *
	 * @return
	 */
	public IBaseView getIBaseView() {
		return baseView;
	}

	/**
	 * 设置内容显示容器
	 *
	 * @param baseView
	 */
	public void setIBaseView(IBaseView baseView) {
		// Only replaces the field and does not add the view to this frame, yet from then on
		// showState toggles the visibility of this new view instead of the inflated one.
		this.baseView = baseView;
	}

	/**
	 * 显示错误时的错误提示内容
	 *
	 * @param msg
	 */
	public void showErrorMsg(String msg) {
		tvErrorView.setText(msg);
	}

	/**
	 * 设置错误提示界面 重试按钮的事件监听
	 *
	 * @param listener
	 */
	public void setRetryButtonClickedListener(OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	/**
	 * 显示内容容器UI的切换
	 *
	 * @param type      状态类型
	 *                  0:显示主内容区域 1:显示空内容区域
	 *                  2:显示错误区域
	 *                  3:显示加载动画
	 */
	public void showState(int type) {
		// Each case sets all four views so exactly one stays visible; for example 3 hides content,
		// notice and error and shows busy. Codes outside 0 to 3 fall to default and leave
		// visibility as it was.
		switch (type) {
			// 显示内容
			case 0:
				baseView.setVisibility(View.VISIBLE);
				noticeView.setVisibility(View.GONE);
				busyView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				break;
			// 显示空内容
			case 1:
				baseView.setVisibility(View.GONE);
				noticeView.setVisibility(View.VISIBLE);
				busyView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				break;
			// 显示出错信息
			case 2:
				baseView.setVisibility(View.GONE);
				noticeView.setVisibility(View.GONE);
				busyView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				break;
			// 显示加载进度条
			case 3:
				baseView.setVisibility(View.GONE);
				noticeView.setVisibility(View.GONE);
				busyView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);

				break;
			default:
				break;
		}
	}
}
