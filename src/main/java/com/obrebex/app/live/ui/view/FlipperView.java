/*
 * A ViewFlipper that reports each setDisplayedChild call, including those made by showNext and
 * showPrevious, to an optional OnFlipperViewChanged with the old and requested index.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.obrebex.app.live.interfaces.OnFlipperViewChanged;

/**
 * viewflipper个性化设置
 *
 */
public class FlipperView extends ViewFlipper {

    OnFlipperViewChanged mViewChangeListener = null;

    public FlipperView(Context context) {
        super(context);
    }

    public FlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // The old index is read before the switch. The requested index is passed on as given, so
        // with 3 children, showNext from 2 reports 3 even though the flipper wraps to 0.
        int preChild = getDisplayedChild();
        super.setDisplayedChild(whichChild);

        if (mViewChangeListener != null) {
            mViewChangeListener.OnViewChanged(preChild, whichChild);
        }
    }

    public void setViewChangedListener(OnFlipperViewChanged mViewChangeListener) {
        this.mViewChangeListener = mViewChangeListener;
    }
}
