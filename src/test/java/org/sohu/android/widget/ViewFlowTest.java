package org.sohu.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewFlowTest {

	/** A left fling moves one day on, tells both listeners and keeps the pages around the new one loaded. */
	@Test
	public void flingSwitchesToNextPageAndTellsListeners() {
		final Context context = RuntimeEnvironment.getApplication();
		final List<String> events = new ArrayList<String>();
		ViewFlow flow = new ViewFlow(context, null);
		flow.setAdapter(new BaseAdapter() {
			public int getCount() { return 5; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView != null ? (TextView) convertView : new TextView(context);
				view.setText(String.valueOf(position));
				return view;
			}
		}, 2);
		flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			public void onSwitched(View view, int position) {
				events.add("switched " + position + " " + ((TextView) view).getText());
			}
		});
		flow.setOnViewScrollListener(new ViewFlow.ViewScrollListener() {
			public void onViewScrollPageAtIndex(int index) { events.add("at " + index); }
			public void onViewScrollPageFinish(int index) { events.add("finish " + index); }
		});
		flow.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		flow.layout(0, 0, 360, 600);
		assertEquals(720, flow.getScrollX());

		long t = SystemClock.uptimeMillis();
		float[] xs = { 300, 260, 200, 140 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 300, 0));
		}
		for (int i = 0; i < 100 && !events.contains("finish 3"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals("[at 3, switched 3 3, finish 3]", events.toString());
		assertEquals(1080, flow.getScrollX());
		List<String> loaded = new ArrayList<String>();
		for (View view : flow.getmLoadedViews()) {
			loaded.add(((TextView) view).getText().toString());
		}
		assertEquals("[2, 3, 4]", loaded.toString());
	}
}
