/*
 * Draws the header of a pull-to-refresh list: a flip arrow, a progress bar, a status text and an
 * optional last-update time row. Whoever owns the list calls showInitState, showPullState,
 * showReleaseState and showRefreshingState as the drag goes on, and this view swaps the widgets
 * and plays the arrow rotation. The last-update time is kept in the SP_NAME preferences file under
 * the key set by setTimeTag. That key must be set before updateLastTimeLable or showInitState;
 * until then, nothing is saved and the time row stays hidden.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的列头控件。<br>
 * 支持三种状态：（1）初始状态；（2）可以松开刷新；（3）刷新中。<br>
 * 
 */
public class WFPullHeadView extends LinearLayout {
	private final String TAG = "PullHeadView";

	private Context mContext;

	private ImageView ivArrow;
	private ProgressBar pbRefreshing;
	private TextView tvRefreshText;
	private TextView tvRefreshTime;

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    public final static String SP_NAME = "pull_list_update_time";
    public final static String UPDATE_LABEL = "更新于：";
    /**
     * Preference key for this list's last update time; a null value makes getLastTimeLable return
     * null, and null or empty makes updateLastTimeLable skip the write.
     */
    private String mTimeTag;

	public static final String REFRESHING_LABEL = "载入中...";
	public static final String PULL_CAN_REFRESH_LABEL = "向下拖动可以刷新";
	public static final String RELEASE_TO_REFRESH_LABEL = "松开立即刷新";

	public WFPullHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WFPullHeadView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 设置时间标签。
	 * @param timeTag 时间标签
	 */
	public void setTimeTag(String timeTag) {
		mTimeTag = timeTag;
	}

	/**
	 * 初始化。
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		mContext = context;

		// 装载控件。
		LayoutInflater.from(context).inflate(R.layout.view_layout_list_head, this, true);

		pbRefreshing = (ProgressBar) findViewById(R.id.pb_refresh);
		ivArrow = (ImageView) findViewById(R.id.imageview_refresh);
		tvRefreshText = (TextView) findViewById(R.id.tv_pull_to_refresh_text);
		tvRefreshTime = (TextView) findViewById(R.id.tv_pull_to_refresh_time);

		// 旋转动画
		int duration = 200; // 旋转动画时间
		// Turns the arrow about its own centre from 0 to -180 degrees in 200 ms; setFillAfter
		// keeps it flipped after the animation ends, so it stays pointing up while in the release
		// state.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(duration);
		mFlipAnimation.setFillAfter(true);

		// 反转动画
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Reverse of the flip, from -180 back to 0, used when the drag falls back from the release
		// state to the pull state.
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(duration);
		mReverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * 获取上次列表更新的时间标签。
	 * @return 时间标签
	 */
	private String getLastTimeLable() {
		// Returns null when no tag is set or nothing non-empty is stored; otherwise a stored value
		// v becomes UPDATE_LABEL + v.
		String label = null;
		if (null == mTimeTag) {
			SLog.i("WFPullHeadView", "~~~~~~~~~~~~~~~~~~~ mTimeTag=" + mTimeTag);
		} else {
			// 取时间标签。
			label = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(mTimeTag, "");   
			if (label != null && label.length() > 0) {
	    		label = UPDATE_LABEL + label;
	    	} else {
	    		label = null;
	    	}
		}
		return label;
	}

	/**
	 * 更新上次更新的时间标签。
	 */
	public void updateLastTimeLable() {
		if (null != mTimeTag && mTimeTag.length() > 0) {
			Log.d(TAG, "更新下拉刷新时间");
			// 获取系统时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    // Minute precision in yyyy-MM-dd HH:mm form; this string is what getLastTimeLable
		    // later prefixes with UPDATE_LABEL.
		    String curTime = sdf.format(new Date());
			// 向配置文件写入时间标签。
			mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(mTimeTag, curTime).commit();
		}
	}
	
	/**
	 * 初始状态。
	 */
	public void showInitState() {
		ivArrow.setVisibility(View.VISIBLE);
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshText.setText(PULL_CAN_REFRESH_LABEL);

		// A null label hides the whole time row instead of showing an empty line.
		String lastTime = getLastTimeLable();
		if (null != lastTime) {
			tvRefreshTime.setVisibility(View.VISIBLE);
			tvRefreshTime.setText(lastTime);
		} else {
			tvRefreshTime.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新中状态。<br>
	 * （可能筛选、可能下拉）
	 */
	public void showRefreshingState() {
		// Clearing first drops the fill-after rotation, so the arrow is unrotated when it is shown
		// again.
		ivArrow.clearAnimation();
		ivArrow.setVisibility(View.GONE);
		pbRefreshing.setVisibility(View.VISIBLE);
		tvRefreshText.setText(REFRESHING_LABEL);
	}

	/**
	 * 可以下拉刷新状态。
	 */
	public void showPullState(boolean isChangeMode) {
		ivArrow.setVisibility(View.VISIBLE);
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshText.setText(PULL_CAN_REFRESH_LABEL);
		// Clearing resets any held flip; with isChangeMode false the arrow simply stays unrotated,
		// with true it plays the reverse flip from -180.
		ivArrow.clearAnimation();

		if (isChangeMode) {
			ivArrow.startAnimation(mReverseFlipAnimation);
			Log.d(TAG, "状态切换到<下拉刷新>,显示<反转>切换动画");
		}
	}

	/**
	 * 松开可以刷新状态。
	 */
	public void showReleaseState() {
		ivArrow.setVisibility(View.VISIBLE);
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshText.setText(RELEASE_TO_REFRESH_LABEL);
		ivArrow.clearAnimation();
		ivArrow.startAnimation(mFlipAnimation);
		Log.d(TAG, "状态切换到<松开刷新>,显示<正转>切换动画");
	}
}
