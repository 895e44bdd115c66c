/*
 * A loading overlay that inflates one layout holding an empty notice, an error panel with a retry
 * button, and a busy indicator. showState shows at most one of the three panels and records the
 * requested code in status.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

/**
 * 中部加载条
 */
public class CenterLoadingBar extends LinearLayout {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private LinearLayout noticeView = null;
	private LinearLayout errorView = null;
	private Button retryButton = null;
	private TextView tvErrorView = null;
	private RelativeLayout busyView = null;
	/**
	 * The last code passed to showState or setStatus; it need not match what is on screen.
	 */
	private int status;
	
    public CenterLoadingBar(Context context) {
        super(context);
        init(context);
    }
    
    public CenterLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.view_module_waterfall_loadingbar,this,true);
        noticeView = (LinearLayout) findViewById(R.id.list_empty_view);
        errorView = (LinearLayout) findViewById(R.id.list_error_view);
        busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
        retryButton = (Button) findViewById(R.id.btn_list_error_retry);
        tvErrorView = (TextView) findViewById(R.id.tv_list_error_notice);
    }

	/**
	 * 0:全部隐藏, 1:显示空提示, 2:显示错误信息, 3:显示加载中
	 * @param type
	 */
	public void showState(int type) {
		// The code is stored before the switch, so an unknown type changes status but leaves every
		// panel's visibility as it was.
		this.status = type;
		switch (type) {
		case 0:
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			break;
		case 1:
			noticeView.setVisibility(View.VISIBLE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			break;
		case 2:
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			break;
		case 3:
			noticeView.setVisibility(View.GONE);
			busyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public Button getRetryButton() {
		return retryButton;
	}

	/**
	 * Only the field is replaced; the button inside the inflated layout keeps its own listeners
	 * and stays on screen.
	 */
	public void setRetryButton(Button retryButton) {
		this.retryButton = retryButton;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Changes the recorded code without touching any panel's visibility.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
