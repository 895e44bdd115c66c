/*
 * Lays the live-icon drawable over every occurrence of the live marker in a text, at the
 * drawable's own size.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.obrebex.app.live.ui.R;

/**
 * Shows the "[直播]" (live) mark of schedule rows as the live icon.
 */
public class TextEmotionParserUtil {
	/**
	 * Fixed marker text; its length sets how many characters each span covers.
	 */
	private static final String LIVE_TAG = "[直播]";

	private final Context mContext;

	public TextEmotionParserUtil(Context context) {
		mContext = context;
	}

	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Searches a plain String copy, while spans go on the builder; both keep the same indices.
		String str = text.toString();
		int start = str.indexOf(LIVE_TAG);
		while (start >= 0) {
			// A new drawable per match, each sized to its intrinsic bounds so the icon shows at
			// resource size.
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_live);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			builder.setSpan(new ImageSpan(drawable), start, start + LIVE_TAG.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The next search starts after the current marker, so matches never overlap: in
			// "[直播]A[直播]" the spans cover 0–4 and 5–9.
			start = str.indexOf(LIVE_TAG, start + LIVE_TAG.length());
		}
		return builder;
	}
}
