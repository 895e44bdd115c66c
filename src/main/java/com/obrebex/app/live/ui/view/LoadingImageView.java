/*
 * Paints a rectangle in the progress colour from a height proportional to progress down to the
 * bottom of the view, then lets the image draw on top. drawProgress stores the values and requests
 * a redraw, and onDraw turns them into the rectangle.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingImageView extends ImageView {
	private Paint mPaint;
	private int mProgress = 0;
	private int mProgressColor = Color.TRANSPARENT;
	private int mMaxProgress = 100;

	public LoadingImageView(Context context) {
		super(context);
		init(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
	}

	public void drawProgress(int progress) {
		// Progress is measured out of 100.
		drawProgress(progress, 100);
	}

	public void drawProgress(int progress, int maxProgress) {
		mProgress = progress;
		mMaxProgress = maxProgress;

		// maxProgress must be non-zero, or the division in onDraw throws ArithmeticException.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mProgressColor);
		// Integer arithmetic: a 200-pixel-high view at 30 of 100 gives top 60, so rows 60 to 200
		// are filled; the division truncates.
		float top = (getBottom() - getTop()) * mProgress / mMaxProgress;
		canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
		// The superclass draws after the rectangle, so the image appears above the fill.
		super.onDraw(canvas);
	}

	public void setProgressColor(int mProgressColor) {
		// Does not invalidate, so the new colour shows only on the next redraw; the default
		// transparent colour paints nothing visible.
		this.mProgressColor = mProgressColor;
	}

}
