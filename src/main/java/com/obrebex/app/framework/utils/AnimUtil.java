/*
 * Builds view animations that fade a view from transparent to opaque while it slides down from one
 * of its own heights above into place, both over 400 ms. The ListView variant sets this as a
 * layout animation that staggers the children. The View variant plays it on the view at once.
 * TranslateAnim moves a view vertically by caller-given fractions of its height and keeps the end
 * position.
 */
package com.obrebex.app.framework.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AnimUtil {

	// alpha动画的开始值
	private static final float Anim_FromAlpha = 0.0f;
	// alpha动画的结束值
	private static final float Anim_ToAlpha = 1.0f;

	// translate动画的开始x值
	private static final float FromXValue = 0.0f;
	// translate动画的结束x值
	private static final float ToXValue = 0.0f;
	// translate动画的开始y值
	private static final float FromYValue = -1.0f;
	// translate动画的结束y值
	private static final float ToYValue = 0.0f;
	// 动画的持续时长
	private static final int Anim_Duration = 400;
	// listview/gridview或者其他进入的延时
	private static final float AnimDelay = 0.25f;
	
	/**
	 * true makes every animation in the set share the set's interpolator.
	 */
	private static final boolean shareInterpolator=true;
	/**
	 * listview动画设置
	 * 
	 * @param pullListView
	 */
	public static void setListAnimation(ListView pullListView) {
		AnimationSet animSet = new AnimationSet(shareInterpolator);
		Animation animation = new AlphaAnimation(Anim_FromAlpha, Anim_ToAlpha);
		animation.setDuration(Anim_Duration);
		animSet.addAnimation(animation);

		// RELATIVE_TO_SELF means the values are fractions of the view's own size. Y goes from -1
		// to 0, so the view starts one full height above its final spot and slides down to it.
		Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, FromXValue,
				Animation.RELATIVE_TO_SELF, ToXValue, Animation.RELATIVE_TO_SELF, FromYValue,
				Animation.RELATIVE_TO_SELF, ToYValue);
		animation2.setDuration(Anim_Duration);
		animSet.addAnimation(animation2);

		// The delay is a fraction of the animation's duration. The set takes its children's 400
		// ms, so each child starts 0.25 * 400 = 100 ms after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(animSet, AnimDelay);
		// The layout animation plays when the list next lays out its children, not at this call.
		pullListView.setLayoutAnimation(controller);
	}
	/**
	 * view动画设置
	 * 
	 * @param view
	 */
	public static void setListAnimation(View view) {
		AnimationSet animSet = new AnimationSet(shareInterpolator);
		Animation animation = new AlphaAnimation(Anim_FromAlpha, Anim_ToAlpha);
		animation.setDuration(Anim_Duration);
		animSet.addAnimation(animation);

		Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, FromXValue,
				Animation.RELATIVE_TO_SELF, ToXValue, Animation.RELATIVE_TO_SELF, FromYValue,
				Animation.RELATIVE_TO_SELF, ToYValue);
		animation2.setDuration(Anim_Duration);
		animSet.addAnimation(animation2);

		LayoutAnimationController controller = new LayoutAnimationController(animSet, AnimDelay);
		// Plays the set on this single view at once, with no per-child stagger.
		view.startAnimation(animSet);
	}

	// translate动画
	public static void TranslateAnim(View view, float fromY, float toY, long time) {
		// fromY and toY are fractions of the view's own height. For example, 0 to 1 moves it down
		// by its full height over time ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, FromXValue,
				Animation.RELATIVE_TO_SELF, ToXValue, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(time);
		// 动画结束后保持状态
		animation.setFillAfter(true);
		// With fill-after, the view stays drawn at the end offset. Its layout position does not
		// change.
		view.startAnimation(animation);
	}

}
