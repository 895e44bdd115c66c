/*
 * Maps each emoticon code from a string-array resource to a drawable by index, and builds one
 * regex that matches any code. replace then lays a 24 dp image span over each code found in a
 * text, leaving the characters themselves in place.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.obrebex.app.live.ui.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析: turns the emoticon codes of R.array.default_smiley_texts (e.g. "[微笑]") into their
 * images.
 */
public class SmileyParser {
	/** The emoticon images, in the order of R.array.default_smiley_texts. */
	public static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.emotion_1_1,
			R.drawable.emotion_1_2,
			R.drawable.emotion_1_3,
			R.drawable.emotion_1_4,
			R.drawable.emotion_1_5,
			R.drawable.emotion_1_6,
			R.drawable.emotion_1_7,
			R.drawable.emotion_1_8,
			R.drawable.emotion_1_9,
			R.drawable.emotion_1_10,
			R.drawable.emotion_1_11,
			R.drawable.emotion_1_12,
			R.drawable.emotion_1_13,
			R.drawable.emotion_1_14,
			R.drawable.emotion_1_15,
			R.drawable.emotion_1_16,
			R.drawable.emotion_1_17,
			R.drawable.emotion_1_18,
			R.drawable.emotion_1_19,
			R.drawable.emotion_1_20,
			R.drawable.emotion_1_21,
			R.drawable.emotion_1_22,
			R.drawable.emotion_1_23,
			R.drawable.emotion_1_24,
			R.drawable.emotion_1_25,
			R.drawable.emotion_1_26,
			R.drawable.emotion_1_27,
			R.drawable.emotion_1_28,
			R.drawable.emotion_1_29,
			R.drawable.emotion_1_30,
			R.drawable.emotion_1_31,
			R.drawable.emotion_1_32,
			R.drawable.emotion_1_33,
			R.drawable.emotion_1_34,
			R.drawable.emotion_1_35,
			R.drawable.emotion_1_36,
			R.drawable.emotion_1_37,
			R.drawable.emotion_1_38,
			R.drawable.emotion_1_39,
			R.drawable.emotion_1_40,
			R.drawable.emotion_1_41,
			R.drawable.emotion_1_42,
			R.drawable.emotion_1_43,
			R.drawable.emotion_1_44,
			R.drawable.emotion_1_45,
			R.drawable.emotion_1_46,
			R.drawable.emotion_1_47,
			R.drawable.emotion_1_48,
			R.drawable.emotion_1_49,
			R.drawable.emotion_1_50,
			R.drawable.emotion_1_51,
			R.drawable.emotion_1_52,
			R.drawable.emotion_1_53,
			R.drawable.emotion_1_54,
			R.drawable.emotion_1_55,
			R.drawable.emotion_1_56
	};

	private final Context mContext;
	/**
	 * Code text to drawable id, used to look up each regex match.
	 */
	private final HashMap<String, Integer> mSmileyToRes;
	/**
	 * Alternation of all quoted codes, built once per parser.
	 */
	private final Pattern mPattern;

	public SmileyParser(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
		mSmileyToRes = new HashMap<String, Integer>();
		StringBuilder regex = new StringBuilder();
		// Stops at the shorter of the two lists, so extra codes or extra drawables are ignored.
		for (int i = 0; i < texts.length && i < DEFAULT_SMILEY_RES_IDS.length; i++) {
			mSmileyToRes.put(texts[i], DEFAULT_SMILEY_RES_IDS[i]);
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoting makes characters such as "[" match literally. Alternatives are tried left to
			// right, so if one code is a prefix of another at the same spot, the earlier one in
			// the array wins.
			regex.append(Pattern.quote(texts[i]));
		}
		// Compiled once here so that each replace call reuses it.
		mPattern = Pattern.compile(regex.toString());
	}

	/**
	 * Returns the text with an image in place of each emoticon code.
	 */
	public CharSequence replace(CharSequence text) {
		// Spans are added over a copy; the input text is not changed.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every match is exactly one of the map's keys, because the pattern is built from
			// those keys.
			int resId = mSmileyToRes.get(matcher.group());
			Drawable drawable = mContext.getResources().getDrawable(resId);
			// Sizes each icon to 24 dp, rounded: at density 2.0 that is 48 px square.
			int size = (int) (24 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			drawable.setBounds(0, 0, size, size);
			// Exclusive on both ends, so text typed next to an emoticon does not join its span.
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
