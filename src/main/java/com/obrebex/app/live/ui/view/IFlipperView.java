/*
 * A ViewFlipper that tells an optional IFlipperViewChanged about each setDisplayedChild call with
 * the previous and requested child index.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * viewflipper个性化设置
 *
 */
public class IFlipperView extends ViewFlipper {

	IFlipperViewChanged mViewChangeListener = null;

	public IFlipperView(Context context) {
		super(context);
	}

	public IFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// The previous index is captured before the platform switches children; the listener runs
		// afterwards.
		int preChild = getDisplayedChild();
		super.setDisplayedChild(whichChild);

		if (mViewChangeListener != null) {
			mViewChangeListener.OnViewChanged(preChild, whichChild);
		}
	}

	public void setViewChangedListener(IFlipperViewChanged mViewChangeListener) {
		this.mViewChangeListener = mViewChangeListener;
	}
}
