/*
 * A loading and retry bar inflated from wf_loadingbar_layout. It holds two alternate sections: a
 * full one with a spinner and text, and a short one with text only. Each show method makes the
 * inner root visible and shows one section while hiding the other. dismiss hides that inner root
 * rather than this layout. The retry listener is attached only to the text in the full section.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.ui.R;

/**
 * 加载/重试提示栏
 * 
 */
public class LoadAndRetryBar extends LinearLayout {
    private Context mContext = null;
    private ProgressBar loadingBar;// 正在加载进度条
    private TextView loadingTile = null;// footview提交数据文字

    /**
     * The inner root found in the inflated layout; visibility changes go to it, not to this
     * LinearLayout.
     */
    private LinearLayout thisView;
    private LinearLayout layout;
    private LinearLayout shortLayout;
    private TextView shortText;


    public LoadAndRetryBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LoadAndRetryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 初始化view
     */
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.wf_loadingbar_layout,
                this, true);

        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        loadingTile = (TextView) findViewById(R.id.loading_textview);
        thisView = (LinearLayout)findViewById(R.id.loading_and_retry_bar);
        layout = (LinearLayout)findViewById(R.id.layout);
        shortLayout = (LinearLayout)findViewById(R.id.layout_short);
        shortText = (TextView)findViewById(R.id.loading_textview_short);
        // The initial text is read from the application-wide instance rather than the view's own
        // context.
        loadingTile.setText(Application.getInstance().getString(R.string.string_refreshing));

    }

    /**
     * Switches to the short section and shows the fixed loading_failed string there.
     */
    public void setErrorMsg(String msg) {
    	thisView.setVisibility(VISIBLE);
    	layout.setVisibility(View.GONE);
    	shortLayout.setVisibility(View.VISIBLE);
		shortText.setText(Application.getInstance().getString(R.string.loading_failed));
    }

    public void showLoadingBar() {
    	thisView.setVisibility(VISIBLE);
		layout.setVisibility(View.VISIBLE);
		shortLayout.setVisibility(View.GONE);
		// Switches to the full section with the spinner and a fixed loading text.
		loadingTile.setText("正在获取更多...");
    }

    public void showNoIndicatorBar(String info) {
    	thisView.setVisibility(VISIBLE);
		layout.setVisibility(View.GONE);
		shortLayout.setVisibility(View.VISIBLE);
        // Shows the given text trimmed in the short section, without a spinner.
        shortText.setText(info.trim());
    }

    public void dismiss() {
    	thisView.setVisibility(GONE);
    }

    public void setRetryButtonOnClickListener(OnClickListener clickListener) {
        // Only taps on the full section's text trigger this listener; taps on the short section do
        // not.
        loadingTile.setOnClickListener(clickListener);
    }

}
