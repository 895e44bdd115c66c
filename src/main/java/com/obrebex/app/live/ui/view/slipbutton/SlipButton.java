/*
 * Draws a rounded track, a label and a round knob from isChecked, or from slipX while a finger
 * drags. ACTION_DOWN records the start; ACTION_MOVE begins a slide once the finger passes 4 dp and
 * then follows it. ACTION_UP picks the state from the release point, or toggles on a tap, and
 * ACTION_CANCEL drops the slide with no change. Sizes scale with screen density.
 */
package com.obrebex.app.live.ui.view.slipbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关: an on/off switch. A tap or a slide of the knob flips it and tells the listener;
 * setChecked sets the state without telling anyone.
 */
public class SlipButton extends View {
	private static final int COLOR_ON = Color.rgb(0x3c, 0xa5, 0x3c);
	private static final int COLOR_OFF = Color.rgb(0xb4, 0xb4, 0xb4);

	private boolean isChecked;
	private String name;
	private OnChangedListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	/**
	 * X of the last ACTION_DOWN, used to tell a slide from a tap.
	 */
	private float downX;
	/** Knob position while sliding, in px from the left; -1 when not sliding. */
	private float slipX = -1;

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	public void SetOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 60 by 30 dp within the parent's limits; at density 2 that is 120 by 60 px.
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;
		float knobX;
		if (slipX >= 0) {
			// Clamps the knob centre to [radius, w - radius] so it stays on the track; with w 120
			// and h 60 the radius is 30, so slipX 5 draws at 30 and slipX 200 at 90.
			knobX = Math.max(radius, Math.min(slipX, w - radius));
		} else {
			knobX = isChecked ? w - radius : radius;
		}
		// While sliding, the colour follows the knob's half: knobX 70 on a 120-px track is past
		// 60, so it shows on.
		boolean showOn = slipX >= 0 ? knobX > w / 2f : isChecked;
		paint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative and descent positive, so subtracting half their sum puts the glyphs'
		// middle on h / 2.
		float textY = h / 2f - (paint.descent() + paint.ascent()) / 2f;
		// The word sits on the side the knob has left.
		if (showOn) {
			canvas.drawText("开", radius, textY, paint);
		} else {
			canvas.drawText("关", w - radius, textY, paint);
		}
		// The knob is 2 dp smaller than half the height, leaving a rim of track colour.
		canvas.drawCircle(knobX, radius, radius - 2 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false leaves a disabled switch's touches to other views.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within 4 dp of the press count as a tap; once a slide has begun, every move
			// updates slipX.
			if (slipX >= 0 || Math.abs(event.getX() - downX) > 4 * density) {
				slipX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean newState;
			if (slipX >= 0) {
				// A slide leaves the switch on the side where the knob was let go.
				newState = slipX > getWidth() / 2f;
			} else {
				// A tap always toggles.
				newState = !isChecked;
			}
			// Cleared before the listener runs, so the next draw uses the resting position from
			// isChecked.
			slipX = -1;
			boolean changed = newState != isChecked;
			isChecked = newState;
			invalidate();
			// Releasing a slide on the side the switch is already on changes nothing and calls no
			// listener.
			if (changed && listener != null) {
				listener.OnChanged(name, isChecked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			slipX = -1;
			invalidate();
			break;
		}
		// Claiming every event keeps the rest of the gesture coming to this view after
		// ACTION_DOWN.
		return true;
	}
}
