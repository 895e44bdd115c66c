/*
 * Shows a modal calendar of 20 schedule cells, lets the user pick one, and reports the chosen
 * cell's position to a listener. The first show() runs onCreate, which inflates the layout and
 * collects the hint and title views into two parallel 20-slot arrays. It also fills titles from
 * the application-wide game list, sizes every day cell to one seventh of the screen width, and
 * highlights today's cell when the date matches a schedule day. Tapping a day cell goes through
 * onClick to sendHttpTask, which closes the dialog and notifies the listener set by onSetListener.
 * That listener must be set before any day is tapped.
 */
package com.obrebex.app.live.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.ui.R;

import java.util.List;

/**
 * Acts as its own click listener, so every clickable cell and both close controls are routed
 * through the single onClick switch below.
 */
public class ScheduleCalendarDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept from the constructor and later cast to Activity in onCreate to read the screen width,
	 * so the dialog must be created with an Activity context.
	 */
	Context mContext;
	/**
	 * Filled in onCreate from loadScheduleDays; onClick reads entries 0 to 19 of it, so it must
	 * hold at least 20 entries before any day cell is tapped.
	 */
	String[] scheduleDay;

	/**
	 * Slot i holds the hint label of the i-th cell in display order: slots 0 to 6 are cells 25 to
	 * 31, and slots 7 to 19 are cells 01 to 13.
	 */
	TextView[] tvHint = new TextView[20];
	/**
	 * Parallel to tvHint with the same slot order; these views receive the game titles and the
	 * highlight background.
	 */
	TextView[] tvTile = new TextView[20];

	/**
	 * Stays null until onSetListener is called; sendHttpTask calls it without a null check.
	 */
	ISelectMoreListener moreListener;

	/**
	 * Each constructor only forwards to Dialog and remembers the context; no view work happens
	 * until onCreate.
	 */
	public ScheduleCalendarDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ScheduleCalendarDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected ScheduleCalendarDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Must be called before the user taps a day cell, because sendHttpTask calls this listener
	 * directly.
	 */
	public void onSetListener(ISelectMoreListener listener) {
		this.moreListener = listener;
	}

	/**
	 * Runs once, on the first show(), and builds all view state: the lookup steps must come first,
	 * because the array filling, title filling and highlighting that follow all depend on the
	 * views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_module_calendar);

		// The close area and the close button both end in closeDialog through onClick.
		LinearLayout btn_Close = (LinearLayout) findViewById(R.id.schedules_view_close);
		btn_Close.setOnClickListener(this);
		Button closeBtn = (Button) findViewById(R.id.schedules_view_close_button);
		closeBtn.setOnClickListener(this);

		// Layouts 23, 24 and 14 to 19 are looked up only so their width can be set below; only
		// cells 25 to 31 and 01 to 13 get click handlers.
		LinearLayout btn_Day23 = (LinearLayout) findViewById(R.id.schedules_day_layout_23);
		LinearLayout btn_Day24 = (LinearLayout) findViewById(R.id.schedules_day_layout_24);
		LinearLayout btn_Day25 = (LinearLayout) findViewById(R.id.schedules_day_layout_25);
		LinearLayout btn_Day26 = (LinearLayout) findViewById(R.id.schedules_day_layout_26);
		LinearLayout btn_Day27 = (LinearLayout) findViewById(R.id.schedules_day_layout_27);
		LinearLayout btn_Day28 = (LinearLayout) findViewById(R.id.schedules_day_layout_28);
		LinearLayout btn_Day29 = (LinearLayout) findViewById(R.id.schedules_day_layout_29);
		LinearLayout btn_Day30 = (LinearLayout) findViewById(R.id.schedules_day_layout_30);
		LinearLayout btn_Day31 = (LinearLayout) findViewById(R.id.schedules_day_layout_31);

		LinearLayout btn_Day01 = (LinearLayout) findViewById(R.id.schedules_day_layout_01);
		LinearLayout btn_Day02 = (LinearLayout) findViewById(R.id.schedules_day_layout_02);
		LinearLayout btn_Day03 = (LinearLayout) findViewById(R.id.schedules_day_layout_03);
		LinearLayout btn_Day04 = (LinearLayout) findViewById(R.id.schedules_day_layout_04);
		LinearLayout btn_Day05 = (LinearLayout) findViewById(R.id.schedules_day_layout_05);
		LinearLayout btn_Day06 = (LinearLayout) findViewById(R.id.schedules_day_layout_06);
		LinearLayout btn_Day07 = (LinearLayout) findViewById(R.id.schedules_day_layout_07);
		LinearLayout btn_Day08 = (LinearLayout) findViewById(R.id.schedules_day_layout_08);
		LinearLayout btn_Day09 = (LinearLayout) findViewById(R.id.schedules_day_layout_09);
		LinearLayout btn_Day10 = (LinearLayout) findViewById(R.id.schedules_day_layout_10);

		LinearLayout btn_Day11 = (LinearLayout) findViewById(R.id.schedules_day_layout_11);
		LinearLayout btn_Day12 = (LinearLayout) findViewById(R.id.schedules_day_layout_12);
		LinearLayout btn_Day13 = (LinearLayout) findViewById(R.id.schedules_day_layout_13);
		LinearLayout btn_Day14 = (LinearLayout) findViewById(R.id.schedules_day_layout_14);
		LinearLayout btn_Day15 = (LinearLayout) findViewById(R.id.schedules_day_layout_15);
		LinearLayout btn_Day16 = (LinearLayout) findViewById(R.id.schedules_day_layout_16);
		LinearLayout btn_Day17 = (LinearLayout) findViewById(R.id.schedules_day_layout_17);
		LinearLayout btn_Day18 = (LinearLayout) findViewById(R.id.schedules_day_layout_18);
		LinearLayout btn_Day19 = (LinearLayout) findViewById(R.id.schedules_day_layout_19);

		// Hint and title views exist only for the 20 selectable cells, 25 through 31 and then 01
		// through 13, matching the slot order of the arrays.
		TextView tvHint_Day25 = (TextView) findViewById(R.id.schedules_day_25_hint);
		TextView tvHint_Day26 = (TextView) findViewById(R.id.schedules_day_26_hint);
		TextView tvHint_Day27 = (TextView) findViewById(R.id.schedules_day_27_hint);
		TextView tvHint_Day28 = (TextView) findViewById(R.id.schedules_day_28_hint);
		TextView tvHint_Day29 = (TextView) findViewById(R.id.schedules_day_29_hint);
		TextView tvHint_Day30 = (TextView) findViewById(R.id.schedules_day_30_hint);
		TextView tvHint_Day31 = (TextView) findViewById(R.id.schedules_day_31_hint);

		TextView tvHint_Day01 = (TextView) findViewById(R.id.schedules_day_01_hint);
		TextView tvHint_Day02 = (TextView) findViewById(R.id.schedules_day_02_hint);
		TextView tvHint_Day03 = (TextView) findViewById(R.id.schedules_day_03_hint);
		TextView tvHint_Day04 = (TextView) findViewById(R.id.schedules_day_04_hint);
		TextView tvHint_Day05 = (TextView) findViewById(R.id.schedules_day_05_hint);
		TextView tvHint_Day06 = (TextView) findViewById(R.id.schedules_day_06_hint);
		TextView tvHint_Day07 = (TextView) findViewById(R.id.schedules_day_07_hint);
		TextView tvHint_Day08 = (TextView) findViewById(R.id.schedules_day_08_hint);
		TextView tvHint_Day09 = (TextView) findViewById(R.id.schedules_day_09_hint);
		TextView tvHint_Day10 = (TextView) findViewById(R.id.schedules_day_10_hint);

		TextView tvHint_Day11 = (TextView) findViewById(R.id.schedules_day_11_hint);
		TextView tvHint_Day12 = (TextView) findViewById(R.id.schedules_day_12_hint);
		TextView tvHint_Day13 = (TextView) findViewById(R.id.schedules_day_13_hint);

		TextView tv_Day25 = (TextView) findViewById(R.id.schedules_day_25);
		TextView tv_Day26 = (TextView) findViewById(R.id.schedules_day_26);
		TextView tv_Day27 = (TextView) findViewById(R.id.schedules_day_27);
		TextView tv_Day28 = (TextView) findViewById(R.id.schedules_day_28);
		TextView tv_Day29 = (TextView) findViewById(R.id.schedules_day_29);
		TextView tv_Day30 = (TextView) findViewById(R.id.schedules_day_30);
		TextView tv_Day31 = (TextView) findViewById(R.id.schedules_day_31);

		TextView tv_Day01 = (TextView) findViewById(R.id.schedules_day_01);
		TextView tv_Day02 = (TextView) findViewById(R.id.schedules_day_02);
		TextView tv_Day03 = (TextView) findViewById(R.id.schedules_day_03);
		TextView tv_Day04 = (TextView) findViewById(R.id.schedules_day_04);
		TextView tv_Day05 = (TextView) findViewById(R.id.schedules_day_05);
		TextView tv_Day06 = (TextView) findViewById(R.id.schedules_day_06);
		TextView tv_Day07 = (TextView) findViewById(R.id.schedules_day_07);
		TextView tv_Day08 = (TextView) findViewById(R.id.schedules_day_08);
		TextView tv_Day09 = (TextView) findViewById(R.id.schedules_day_09);
		TextView tv_Day10 = (TextView) findViewById(R.id.schedules_day_10);

		TextView tv_Day11 = (TextView) findViewById(R.id.schedules_day_11);
		TextView tv_Day12 = (TextView) findViewById(R.id.schedules_day_12);
		TextView tv_Day13 = (TextView) findViewById(R.id.schedules_day_13);

		// Packs the hint views into display order so refreshDateBg can address a cell by its
		// 0-based position rather than by its view id.
		tvHint[0] = tvHint_Day25;
		tvHint[1] = tvHint_Day26;
		tvHint[2] = tvHint_Day27;
		tvHint[3] = tvHint_Day28;
		tvHint[4] = tvHint_Day29;
		tvHint[5] = tvHint_Day30;
		tvHint[6] = tvHint_Day31;
		tvHint[7] = tvHint_Day01;
		tvHint[8] = tvHint_Day02;
		tvHint[9] = tvHint_Day03;
		tvHint[10] = tvHint_Day04;
		tvHint[11] = tvHint_Day05;
		tvHint[12] = tvHint_Day06;
		tvHint[13] = tvHint_Day07;
		tvHint[14] = tvHint_Day08;
		tvHint[15] = tvHint_Day09;
		tvHint[16] = tvHint_Day10;
		tvHint[17] = tvHint_Day11;
		tvHint[18] = tvHint_Day12;
		tvHint[19] = tvHint_Day13;

		// The same ordering for the title views, so tvTile[i] and tvHint[i] always describe the
		// same cell.
		tvTile[0] = tv_Day25;
		tvTile[1] = tv_Day26;
		tvTile[2] = tv_Day27;
		tvTile[3] = tv_Day28;
		tvTile[4] = tv_Day29;
		tvTile[5] = tv_Day30;
		tvTile[6] = tv_Day31;
		tvTile[7] = tv_Day01;
		tvTile[8] = tv_Day02;
		tvTile[9] = tv_Day03;
		tvTile[10] = tv_Day04;
		tvTile[11] = tv_Day05;
		tvTile[12] = tv_Day06;
		tvTile[13] = tv_Day07;
		tvTile[14] = tv_Day08;
		tvTile[15] = tv_Day09;
		tvTile[16] = tv_Day10;
		tvTile[17] = tv_Day11;
		tvTile[18] = tv_Day12;
		tvTile[19] = tv_Day13;

		// Shared list from the application object; its entry i becomes the title of cell i.
		List<String> tempList = Application.getInstance().getGameList();
		// Logs the slot count next to the list size, so a size mismatch that skips title filling
		// shows up in the log.
		SLog.e(tvTile.length
				+ "========场次信息为============================================"
				+ (tempList != null ? tempList.size() : 0));
		// Titles are filled only when the list has exactly 20 entries; a null, empty or
		// differently sized list leaves every title at its layout text.
		if (tempList != null && tempList.size() != 0
				&& tempList.size() == tvTile.length) {
			int size = tempList.size();
			for (int i = 0; i < size; i++) {
				// Empty or null entries are skipped, so that cell keeps its layout text while the
				// other cells still get their titles.
				if (!TextUtils.isEmpty(tempList.get(i))) {
					tvTile[i].setText(tempList.get(i));
				}
			}
		}

		// Only the 20 selectable cells get a click handler, and each one is matched to a schedule
		// index in onClick.
		btn_Day25.setOnClickListener(this);
		btn_Day26.setOnClickListener(this);
		btn_Day27.setOnClickListener(this);
		btn_Day28.setOnClickListener(this);
		btn_Day29.setOnClickListener(this);
		btn_Day30.setOnClickListener(this);
		btn_Day31.setOnClickListener(this);

		btn_Day01.setOnClickListener(this);
		btn_Day02.setOnClickListener(this);
		btn_Day03.setOnClickListener(this);
		btn_Day04.setOnClickListener(this);
		btn_Day05.setOnClickListener(this);
		btn_Day06.setOnClickListener(this);
		btn_Day07.setOnClickListener(this);
		btn_Day08.setOnClickListener(this);
		btn_Day09.setOnClickListener(this);
		btn_Day10.setOnClickListener(this);

		btn_Day11.setOnClickListener(this);
		btn_Day12.setOnClickListener(this);
		btn_Day13.setOnClickListener(this);

		// Reads the display width in pixels; this cast throws if the dialog was built with a
		// non-Activity context.
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each cell's existing LayoutParams object is changed in place, so the new width takes
		// effect at the next layout pass without a setLayoutParams call.
		LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) btn_Day23
				.getLayoutParams();
		// Integer division gives every cell the same width: for example, a 720-pixel-wide screen
		// gives 720 / 7 = 102 pixels per cell, and seven cells leave 6 pixels unused.
		viewLayoutParams.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams1 = (LinearLayout.LayoutParams) btn_Day24
				.getLayoutParams();
		viewLayoutParams1.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams2 = (LinearLayout.LayoutParams) btn_Day25
				.getLayoutParams();
		viewLayoutParams2.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams3 = (LinearLayout.LayoutParams) btn_Day26
				.getLayoutParams();
		viewLayoutParams3.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams4 = (LinearLayout.LayoutParams) btn_Day27
				.getLayoutParams();
		viewLayoutParams4.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams5 = (LinearLayout.LayoutParams) btn_Day28
				.getLayoutParams();
		viewLayoutParams5.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams6 = (LinearLayout.LayoutParams) btn_Day29
				.getLayoutParams();
		viewLayoutParams6.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams7 = (LinearLayout.LayoutParams) btn_Day30
				.getLayoutParams();
		viewLayoutParams7.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams8 = (LinearLayout.LayoutParams) btn_Day31
				.getLayoutParams();
		viewLayoutParams8.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams9 = (LinearLayout.LayoutParams) btn_Day01
				.getLayoutParams();
		viewLayoutParams9.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams10 = (LinearLayout.LayoutParams) btn_Day02
				.getLayoutParams();
		viewLayoutParams10.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams11 = (LinearLayout.LayoutParams) btn_Day03
				.getLayoutParams();
		viewLayoutParams11.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams12 = (LinearLayout.LayoutParams) btn_Day04
				.getLayoutParams();
		viewLayoutParams12.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams13 = (LinearLayout.LayoutParams) btn_Day05
				.getLayoutParams();
		viewLayoutParams13.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams14 = (LinearLayout.LayoutParams) btn_Day06
				.getLayoutParams();
		viewLayoutParams14.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams15 = (LinearLayout.LayoutParams) btn_Day07
				.getLayoutParams();
		viewLayoutParams15.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams16 = (LinearLayout.LayoutParams) btn_Day08
				.getLayoutParams();
		viewLayoutParams16.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams17 = (LinearLayout.LayoutParams) btn_Day09
				.getLayoutParams();
		viewLayoutParams17.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams18 = (LinearLayout.LayoutParams) btn_Day10
				.getLayoutParams();
		viewLayoutParams18.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams19 = (LinearLayout.LayoutParams) btn_Day11
				.getLayoutParams();
		viewLayoutParams19.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams20 = (LinearLayout.LayoutParams) btn_Day12
				.getLayoutParams();
		viewLayoutParams20.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams21 = (LinearLayout.LayoutParams) btn_Day13
				.getLayoutParams();
		viewLayoutParams21.width = screenWidth / 7;

		// Cells 14 to 19 get the same one-seventh width, even though they have no hint, no title
		// and no click handler.
		LinearLayout.LayoutParams viewLayoutParams22 = (LinearLayout.LayoutParams) btn_Day14
				.getLayoutParams();
		viewLayoutParams22.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams23 = (LinearLayout.LayoutParams) btn_Day15
				.getLayoutParams();
		viewLayoutParams23.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams24 = (LinearLayout.LayoutParams) btn_Day16
				.getLayoutParams();
		viewLayoutParams24.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams25 = (LinearLayout.LayoutParams) btn_Day17
				.getLayoutParams();
		viewLayoutParams25.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams26 = (LinearLayout.LayoutParams) btn_Day18
				.getLayoutParams();
		viewLayoutParams26.width = screenWidth / 7;

		LinearLayout.LayoutParams viewLayoutParams27 = (LinearLayout.LayoutParams) btn_Day19
				.getLayoutParams();
		viewLayoutParams27.width = screenWidth / 7;

		// Cached here for onClick; the highlight chain below calls loadScheduleDays again each
		// time instead of using this field.
		scheduleDay = Application.getInstance().loadScheduleDays();

		// Highlight the current day while inside the schedule period
		if (DateUtil.getCurrentDateAndTime()
				- DateUtil.getLongDate("2012-07-25 00:00:00") >= 0
				&& DateUtil.getCurrentDateAndTime()
						- DateUtil.getLongDate("2012-08-13 23:59:59") <= 0) {
			// Compares today's schedule date with entries 0 to 19 in order and highlights the
			// first match. If nothing matches, no cell is recolored. Reaching the later
			// comparisons requires at least 20 entries in the loaded array.
			if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[0])) {
				refreshDateBg(0);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[1])) {
				refreshDateBg(1);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[2])) {
				refreshDateBg(2);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[3])) {
				refreshDateBg(3);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[4])) {
				refreshDateBg(4);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[5])) {
				refreshDateBg(5);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[6])) {
				refreshDateBg(6);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[7])) {
				refreshDateBg(7);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[8])) {
				refreshDateBg(8);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[9])) {
				refreshDateBg(9);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[10])) {
				refreshDateBg(10);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[11])) {
				refreshDateBg(11);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[12])) {
				refreshDateBg(12);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[13])) {
				refreshDateBg(13);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[14])) {
				refreshDateBg(14);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[15])) {
				refreshDateBg(15);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[16])) {
				refreshDateBg(16);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[17])) {
				refreshDateBg(17);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[18])) {
				refreshDateBg(18);
			} else if (DateUtil.getCurrentScheduleDate().equals(
					Application.getInstance().loadScheduleDays()[19])) {
				refreshDateBg(19);
			}
		}
	}

	/**
	 * The isShowing guard makes repeated calls harmless; the first show also triggers onCreate.
	 */
	public void showDialog() {
		if (!this.isShowing()) {
			show();
		}
	}

	/**
	 * Also called from sendHttpTask, so a day tap and a close tap both end here; the guard
	 * prevents dismissing a dialog that is already hidden.
	 */
	public void closeDialog() {
		if (this.isShowing()) {
			dismiss();
		}
	}

	/**
	 * Recolors all 20 cells in one pass: the cell at index gets the current-day color, and every
	 * other cell gets the normal color. An index outside 0 to 19, such as -1, resets every cell to
	 * the normal color.
	 */
	public void refreshDateBg(int index) {
		// The loop bound must match the size of tvHint and tvTile; both arrays are sized 20 and
		// fully filled in onCreate.
		for (int i = 0; i < 20; i++) {
			if (i == index) {
				// The same color resource serves as text color for the hint and as background for
				// the title, so the two change together.
				tvHint[i].setTextColor(mContext.getResources().getColor(
						R.color.calendar_schedule_current_bg));
				tvTile[i].setBackgroundColor(mContext.getResources().getColor(
						R.color.calendar_schedule_current_bg));
			} else {
				tvHint[i].setTextColor(mContext.getResources().getColor(
						R.color.calendar_schedule_bg));
				tvTile[i].setBackgroundColor(mContext.getResources().getColor(
						R.color.calendar_schedule_bg));
			}
		}
	}

	/**
	 * Matches the clicked view's id to either a close action or a schedule position, which is the
	 * same slot order used by tvHint and tvTile.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schedules_view_close:
			closeDialog();
			break;
		case R.id.schedules_view_close_button:
			closeDialog();
			break;
		// Cells 25 to 31 map to positions 0 to 6; for example, tapping cell 28 sends
		// scheduleDay[3] with position 3.
		case R.id.schedules_day_layout_25:
			sendHttpTask(scheduleDay[0], 0);
			break;
		case R.id.schedules_day_layout_26:
			sendHttpTask(scheduleDay[1], 1);
			break;
		case R.id.schedules_day_layout_27:
			sendHttpTask(scheduleDay[2], 2);
			break;
		case R.id.schedules_day_layout_28:
			sendHttpTask(scheduleDay[3], 3);
			break;
		case R.id.schedules_day_layout_29:
			sendHttpTask(scheduleDay[4], 4);
			break;
		case R.id.schedules_day_layout_30:
			sendHttpTask(scheduleDay[5], 5);
			break;
		case R.id.schedules_day_layout_31:
			sendHttpTask(scheduleDay[6], 6);
			break;
		// Cells 01 to 13 continue the count at positions 7 to 19, so cell 05 maps to 7 + 4 = 11.
		case R.id.schedules_day_layout_01:
			sendHttpTask(scheduleDay[7], 7);
			break;
		case R.id.schedules_day_layout_02:
			sendHttpTask(scheduleDay[8], 8);
			break;
		case R.id.schedules_day_layout_03:
			sendHttpTask(scheduleDay[9], 9);
			break;
		case R.id.schedules_day_layout_04:
			sendHttpTask(scheduleDay[10], 10);
			break;
		case R.id.schedules_day_layout_05:
			sendHttpTask(scheduleDay[11], 11);
			break;
		case R.id.schedules_day_layout_06:
			sendHttpTask(scheduleDay[12], 12);
			break;
		case R.id.schedules_day_layout_07:
			sendHttpTask(scheduleDay[13], 13);
			break;
		case R.id.schedules_day_layout_08:
			sendHttpTask(scheduleDay[14], 14);
			break;
		case R.id.schedules_day_layout_09:
			sendHttpTask(scheduleDay[15], 15);
			break;
		case R.id.schedules_day_layout_10:
			sendHttpTask(scheduleDay[16], 16);
			break;
		case R.id.schedules_day_layout_11:
			sendHttpTask(scheduleDay[17], 17);
			break;
		case R.id.schedules_day_layout_12:
			sendHttpTask(scheduleDay[18], 18);
			break;
		case R.id.schedules_day_layout_13:
			sendHttpTask(scheduleDay[19], 19);
			break;
		// Clicks on any other view with this listener attached are ignored.
		default:
			break;
		}
	}

	/**
	 * Receives the schedule day string and its position, but only the position reaches the
	 * listener.
	 */
	private void sendHttpTask(String day, int position) {
		// Closes the dialog before notifying, so the dialog is already dismissed by the time the
		// listener's own code runs.
		closeDialog();
		// Reports the 0-based slot position, not the day string, so the listener has to map the
		// position back to a day itself.
		moreListener.onSelectCalendarItem(position);
	}
}
