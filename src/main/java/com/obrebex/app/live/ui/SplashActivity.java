/*
 * Shows a splash screen where a loading-bar image slides across in two chained translate
 * animations, then moves on to the next screen. onCreate sets the layout, starts the animations
 * through initView and schedules an image-clean alarm. The end listener of the first animation
 * starts the second. The end of the second calls initControler, which posts goToNextActivity
 * unless the back key has set isCancel. goToNextActivity picks HelpActivity on first entrance and
 * HomeActivity otherwise, finishing the splash either way.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.SettingUtil;
import com.obrebex.app.live.model.HomeModel;

import org.json.JSONException;

public class SplashActivity extends IBaseActivity {


	/**
	 * Set by the back key; the posted runnable checks it and skips navigation when it is true.
	 */
	private boolean isCancel = false;

	private ImageView imgPlane;

	private Animation animActionStart;
	private Animation animActionEnd;

	/**
	 * Offsets are fractions of the image's own width. For a 200px image, the first animation moves
	 * from -200px to -140px and the second from -140px to +200px, with no vertical movement.
	 */
	private final static float fromXValue = -1.0f;
	private final static float toXValue = -0.7f;
	private final static float fromYValue = 0.0f;
	private final static float toYValue = 0.0f;
	
	/**
	 * Starts where the first animation stops (-0.7), so the two parts join without a jump.
	 */
	private final static float fromXValueEnd = -0.7f;
	private final static float toXValueEnd = 1.0f;

	private HomeModel mHomeModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_splash);
		initView();
		AlarmUtil.startImageCleanAlarm(this);
	}

	private void initView() {
		imgPlane = (ImageView) findViewById(R.id.splash_loadingbar);

		animActionStart = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF,
				toXValue, Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		animActionStart.setDuration(1000);
		animActionStart.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_interpolator));
		// Fill-after keeps the image at its end position instead of snapping back to where it
		// started.
		animActionStart.setFillAfter(true);

		animActionEnd = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXValueEnd, Animation.RELATIVE_TO_SELF,
				toXValueEnd, Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		animActionEnd.setDuration(1000);
		animActionEnd.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_interpolator));
		animActionEnd.setFillAfter(true);

		imgPlane.startAnimation(animActionStart);
		imgPlane.setVisibility(View.VISIBLE);
		
		// 第一段动画结束后接着播放第二段
		animActionStart.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second slide onto the end of the first.
				imgPlane.startAnimation(animActionEnd);
			}
		});
		
		// 第二段动画结束后跳转
		animActionEnd.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				initControler();
			}
		});
	}

	private void initControler() {
		// Handler bound to the main looper; with a zero delay, navigation runs on a later pass of
		// the message loop rather than inside the animation callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isCancel) {
					goToNextActivity();
				}
			}
		}, 0);
	}

	private void goToNextActivity() {
		boolean isFirstEntrance = SettingUtil.isFirstEntranceMode();
		// On first entrance HelpActivity opens with "extra_upgrade_in" set to true; otherwise
		// HomeActivity opens with no extras.
		if (isFirstEntrance) {
			Intent intentGoToNext = new Intent();
			intentGoToNext.putExtra("extra_upgrade_in", true);
			intentGoToNext.setClass(SplashActivity.this,
					HelpActivity.class);
			startActivity(intentGoToNext);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else {
			Intent intentGoToNext = new Intent();
			intentGoToNext.setClass(SplashActivity.this,
					HomeActivity.class);
			startActivity(intentGoToNext);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Marks the splash as cancelled so a pending navigation runnable does nothing, then
			// ends the whole process.
			isCancel = true;
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void doHomeHttpTask() {
		// Builds the home-page request and starts it with this activity as the receiver of the
		// result callbacks.
		HttpDataRequest request = IOlympicPro.getInstance().getHomeHttpRequest();
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {
		// Success and error both start the closing slide, so either outcome leads to navigation
		// once that animation ends.
		imgPlane.startAnimation(animActionEnd);
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		imgPlane.startAnimation(animActionEnd);
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {

	}
}
