/*
 * Robolectric tests of the live page's live and chat tabs for game `GAME`. The game's schedule row
 * comes from the backend, is parsed into a `ScheduleModel` and is passed in the `key_listobject`
 * extra, as other pages do. Each tab has its own pull list, found through the tab's frame, and
 * `item`/`items` skip its header and footer rows. `poll` fires the page's repeating update alarm
 * by hand, which stands in for the 20 s tick, so new backend data can be pulled whenever a test
 * wants. `waitFor` is shared with `MedalTest`.
 */
package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrebex.app.live.model.ChatModel;
import com.obrebex.app.live.model.LiveContentModel;
import com.obrebex.app.live.model.ScheduleModel;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The live page's live and chat tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Every test uses this code, so the backend must hold schedule, live and chat data for it.
	 */
	static final String GAME = "SWM400FR01";

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The game as a schedule row carries it to the live and result pages. */
	static ScheduleModel schedule(String code) {
		// Gson maps the backend's JSON row onto the model's fields.
		return new Gson().fromJson(Backend.store().schedule(code), ScheduleModel.class);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Stops as soon as `done` holds; otherwise it runs 300 rounds of 100 ms of looper time, 30
		// s in all.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails with an assertion error if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
	}

	private static LiveActivity open() {
		Intent intent = new Intent().putExtra("key_listobject", schedule(GAME));
		return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
	}

	private static ListView list(LiveActivity a, int frame) {
		// Both tabs reuse the `pull_listview` id, so the frame id decides which tab's list is
		// returned.
		return (ListView) a.findViewById(frame).findViewById(R.id.pull_listview);
	}

	/** Item i of a list under its pull header. */
	private static Object item(ListView l, int i) {
		// Skips header rows: with one pull header, item 0 is adapter position 1.
		return l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	private static int items(ListView l) {
		// A null adapter means nothing has loaded yet, so the count is 0; for example, 52 adapter
		// rows with one header and one footer give 50 items.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The 20 s alarm's broadcast, as the alarm manager sends it. */
	private static void poll(LiveActivity a) throws Exception {
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			// The alarm is matched by its intent's action; its interval must be 20 000 ms, and
			// `send()` delivers the broadcast as the alarm manager would.
			if ("com.sohu.live.update".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertEquals(20000, alarm.interval);
				alarm.operation.send();
				return;
			}
		}
		throw new AssertionError("no live poll alarm");
	}

	@Test
	public void liveTabLoadsPollsPagesAndOpensPhoto() throws Exception {
		LiveActivity a = open();
		ListView live = list(a, R.id.live_pulltorefreshframelayout);
		// The first page holds 50 entries, and the top entry is the one with the highest id, 1056.
		waitFor(() -> items(live) == 50);
		int newest = ((LiveContentModel) item(live, 0)).getId();
		assertEquals(1056, newest);

		JsonObject entry = new JsonObject();
		entry.addProperty("id", 2001);
		entry.addProperty("content", "颁奖仪式开始");
		entry.addProperty("time", 1343502000000L);
		// After a new entry with id 2001 is added, a poll must put it at the top, giving 51 items.
		Backend.store().addLive(GAME, entry);
		poll(a);
		waitFor(() -> items(live) == 51);
		assertEquals("颁奖仪式开始", ((LiveContentModel) item(live, 0)).getAction());

		// Selecting the last row asks for older entries; the new last id must be lower than the
		// old bottom entry, now at index 50.
		live.setSelection(live.getCount() - 1);
		waitFor(() -> items(live) > 51);
		int oldest = ((LiveContentModel) item(live, items(live) - 1)).getId();
		assertTrue(oldest < ((LiveContentModel) item(live, 50)).getId());

		live.setSelection(0);
		// Runs pending layout so that rows for the top of the list exist as children.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView thumb = null;
		for (int i = 0; i < live.getChildCount() && thumb == null; i++) {
			View v = live.getChildAt(i).findViewById(R.id.live_item_image);
			if (v != null && v.getVisibility() == View.VISIBLE)
				thumb = (ImageView) v;
		}
		assertNotNull(thumb);
		thumb.performClick();
		View big = a.findViewById(R.id.live_img);
		assertEquals(View.VISIBLE, big.getVisibility());
		// The large image shows once the loading bar is gone; closing it needs 1 s of looper time
		// before the overlay is hidden.
		waitFor(() -> a.findViewById(R.id.live_loading_bar).getVisibility() == View.GONE);
		assertNotNull(((ImageView) a.findViewById(R.id.live_bigimg)).getDrawable());
		a.findViewById(R.id.live_bigimg_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, big.getVisibility());
	}

	@Test
	public void aPageDestroyedWithoutCloseStopsItsPollAlarm() {
		Intent intent = new Intent().putExtra("key_listobject", schedule(GAME));
		// The controller is kept so the test can drive the lifecycle itself.
		ActivityController<LiveActivity> page = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		ShadowAlarmManager am = shadowOf((AlarmManager) page.get().getSystemService(Context.ALARM_SERVICE));
		// Recounts the scheduled update alarms each time it is called.
		Supplier<Long> polls = () -> am.getScheduledAlarms().stream()
				.filter(alarm -> "com.sohu.live.update".equals(shadowOf(alarm.operation).getSavedIntent().getAction())).count();
		assertEquals(1, (long) polls.get());
		// A plain pause, stop and destroy, with no close button, must cancel the alarm.
		page.pause().stop().destroy();
		assertEquals(0, (long) polls.get());
	}

	@Test
	public void chatSendsToStandInShowsAtOnceAndRefusesEmpty() throws Exception {
		LiveActivity a = open();
		ListView chat = list(a, R.id.live_chat_pullframelayout);
		// The chat list must first show exactly the backend's existing messages for the game.
		int before = Backend.store().speech(GAME).size();
		waitFor(() -> items(chat) == before);

		a.findViewById(R.id.chat_emorion_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.live_emotion_layout).getVisibility());
		android.widget.GridView emotions = (android.widget.GridView) a.findViewById(R.id.emotion_normal);
		// The emoticon grid holds 56 entries; clicking entry 0 appends that emoticon's text to the
		// typed message.
		assertEquals(56, emotions.getAdapter().getCount());
		((EditText) a.findViewById(R.id.live_chat_edittext)).setText("孙杨加油");
		emotions.performItemClick(null, 0, 0);
		((EditText) a.findViewById(R.id.live_chatname)).setText("小明同学真棒");
		a.findViewById(R.id.live_chat_sendbtn).performClick();
		// Only the first four characters of the typed name are expected back.
		String name = "小明同学";
		// The sent message appears at the top at once, before the backend has confirmed it.
		assertEquals(name, ((ChatModel) item(chat, 0)).getName());
		String sent = ((ChatModel) item(chat, 0)).getContent();
		String smiley = a.getResources().getStringArray(R.array.default_smiley_texts)[0];
		assertTrue(sent, sent.contains("孙杨加油") && sent.contains(smiley));
		waitFor(() -> Backend.store().speech(GAME).size() == before + 1);
		JsonObject posted = Backend.store().speech(GAME).get(before);
		assertEquals(name, posted.get("name").getAsString());
		assertEquals(sent, posted.get("content").getAsString());

		poll(a);
		// After a poll, the top row carries the id the backend assigned, and the count stays one
		// higher, so the local copy is replaced rather than shown twice.
		waitFor(() -> ((ChatModel) item(chat, 0)).getId() == posted.get("id").getAsInt());
		assertEquals(before + 1, items(chat));

		// The text box is empty after the send, so this click must show the empty-content toast,
		// and the 300 ms wait confirms nothing more was posted.
		a.findViewById(R.id.live_chat_sendbtn).performClick();
		assertEquals(a.getString(R.string.live_content_notnull), ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(before + 1, Backend.store().speech(GAME).size());
	}
}
