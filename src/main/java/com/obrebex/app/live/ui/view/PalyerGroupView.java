/*
 * Builds a vertical column of rows from a list of strings, each row a horizontal layout with a
 * 1-based number on the left and the string on the right, both in 14sp dark grey text. The list
 * constructor builds the rows at once; the XML constructor builds none until loadDate is called.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PalyerGroupView extends LinearLayout {
	private Context context;
	private List<String> list;
	// Layout parameters
	private LayoutParams leftLp;
	private LayoutParams rightLp;
	private int wp = LayoutParams.WRAP_CONTENT;
	private int fp = LayoutParams.MATCH_PARENT;

	public PalyerGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PalyerGroupView(Context context, List<String> list) {
		super(context);
		this.context = context;
		this.list = list;
		init();
	}

	public void loadDate(List<String> list) {
		this.list = list;
		// Replaces all rows; a null list leaves the existing rows in place, because init skips
		// everything, removeAllViews included.
		init();
	}

	private void init() {
		if (list != null) {
			setOrientation(LinearLayout.VERTICAL);
			// The same two LayoutParams objects are reused by every row, and their weights 0.2 and
			// 0.8 share out the row's width.
			leftLp = new LayoutParams(wp, fp, 0.2f);
			rightLp = new LayoutParams(fp, fp, 0.8f);
			int size = list.size();
			// Clearing first makes a reload replace the rows instead of appending to them.
			removeAllViews();
			for (int i = 0; i < size; i++) {
				LinearLayout item = new LinearLayout(context);
				// set this horizontal
				item.setOrientation(LinearLayout.HORIZONTAL);

				TextView noText = new TextView(context);
				// Index 0 shows "1", index 1 shows "2".
				noText.setText((i + 1) + "");
				noText.setTextSize(14);
				noText.setTextColor(Color.rgb(51, 51, 51));
				noText.setGravity(Gravity.CENTER_HORIZONTAL);

				TextView palyerTxt = new TextView(context);
				palyerTxt.setText(list.get(i));
				palyerTxt.setTextSize(14);
				palyerTxt.setTextColor(Color.rgb(51, 51, 51));
				palyerTxt.setPadding(5, 0, 0, 0);
				palyerTxt.setGravity(Gravity.LEFT);

				item.addView(noText, leftLp);
				item.addView(palyerTxt, rightLp);

				addView(item);

			}

		}
	}

}
