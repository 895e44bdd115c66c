/*
 * Drives the settings screens under Robolectric and checks their effects. It covers which activity
 * or intent each settings row starts, how a nickname is validated and stored through
 * PushSharePreference, and how the push switches persist and choose between POLL_OPEN and
 * POLL_CLOSE broadcasts and alarms. It also checks that feedback is validated, counted and
 * recorded by the Backend store. Started activities and sent broadcasts are read from
 * Robolectric's shadows rather than run.
 */
package com.obrebex.app.live.ui;

import static com.obrebex.app.live.ui.HomeJobsTest.idle;
import static com.obrebex.app.live.ui.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obrebex.app.framework.utils.PushSharePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Settings, push settings, feedback, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	@BeforeClass
	public static void backend() {
		// Runs a single time for the class, before any activity is built.
		backend.Backend.start();
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheNicknameIsSaved() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The bottom-bar button only records the start of SettingActivity, so the screen is built
		// separately below.
		home.findViewById(R.id.btm_third_rt).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		int[] rows = { R.id.setting_attention_text, R.id.push_text, R.id.setting_fadeback_text, R.id.setting_about_text };
		Class<?>[] screens = { MyFavActivity.class, PushSettingActivity.class, FeedbackActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
		setting.findViewById(R.id.setting_share_text).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(setting).getNextStartedActivity().getAction());
		GridView apps = (GridView) setting.findViewById(R.id.setting_more_gridview);
		// The grid item at position 1 must start an ACTION_VIEW intent.
		apps.performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(setting).getNextStartedActivity().getAction());

		// an empty nickname is refused, a short one saved
		TextView name = (TextView) setting.findViewById(R.id.setting_nickname_input);
		String before = name.getText().toString();
		// A whitespace-only name leaves the stored nickname equal to the label shown before, and a
		// toast explains why.
		assertEquals(before, nickname("  ", setting));
		assertEquals(setting.getString(R.string.setting_namenotnull), ShadowToast.getTextOfLatestToast());
		assertTrue("the refused name stays in its dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("小明", nickname("小明", setting));
		assertEquals("小明", name.getText().toString());
	}

	private static String nickname(String text, SettingActivity setting) throws InterruptedException {
		// Each call opens a fresh dialog, types the text and confirms. idle(0) runs what the click
		// posted, and the saved value is then read back from preferences.
		setting.findViewById(R.id.setting_nickname_input).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.setting_dialog_nickname)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		return new PushSharePreference(setting).getStringValueByKey("nickName");
	}

	@Test
	public void pushSwitchesPersistAndDriveThePollAlarms() throws Exception {
		PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) push.getSystemService(android.content.Context.ALARM_SERVICE);
		// The first tap turns push off and the second turns sound on, as the preference checks
		// below require.
		tap(push.findViewById(R.id.push_slipbtn));
		tap(push.findViewById(R.id.sound_slipbtn));
		PushSharePreference prefs = new PushSharePreference(push);
		// Each default passed is the opposite of the expected value, so a check fails if its key
		// was never written.
		assertFalse(prefs.getBooleanValueByKey("mPush", true));
		assertTrue(prefs.getBooleanValueByKey("mSound", false));
		assertEquals("com.obrebex.app.live.poll.POLL_CLOSE", lastBroadcast());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// the state survives a restart of the screen; turning push on again sets the alarms
		push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		// A fresh activity reads push as off and hides the detail settings.
		assertEquals(View.GONE, push.findViewById(R.id.push_setting_parent).getVisibility());
		tap(push.findViewById(R.id.push_slipbtn));
		assertEquals(View.VISIBLE, push.findViewById(R.id.push_setting_parent).getVisibility());
		assertTrue(prefs.getBooleanValueByKey("mPush", false));
		assertEquals("com.obrebex.app.live.poll.POLL_OPEN", lastBroadcast());
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// all-day push starts off, as the poll reads it, so one tap turns it on
		tap(push.findViewById(R.id.allday_slipbtn));
		assertTrue(prefs.getBooleanValueByKey("mAllday", false));
	}

	private static void tap(View v) {
		// DOWN and UP, 50 ms apart at (10, 10) inside the view, together make a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static String lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Returns the action of the latest broadcast; with no broadcasts sent, get throws.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void feedbackCountsRefusesEmptyAndArrivesAtTheBackend() throws Exception {
		// The store's feedback list is shared across calls, so counts are taken relative to its
		// current size.
		List<Map<String, String>> store = backend.Backend.store().feedback;
		int before = store.size();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.feedback_input_text);
		// Sending with empty text only shows a toast; nothing is stored.
		feedback.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_notnull), ShadowToast.getTextOfLatestToast());

		text.setText("开幕式 直播很卡");
		// The typed text is 8 characters counting the space, and 8 + 192 = 200, so the counter
		// counts down from 200.
		assertEquals("192", ((TextView) feedback.findViewById(R.id.feedback_textview_words_remain)).getText().toString());
		// a "+" in the address arrives as it was typed, as a form body is decoded
		((EditText) feedback.findViewById(R.id.feedback_email_input)).setText("fan+games@example.com");
		feedback.findViewById(R.id.feedback_send_btn).performClick();
		// Sending finishes the activity once the request completes, so the wait ends there.
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_sendok), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, store.size());
		// The space that was typed is absent from the stored content.
		assertEquals("开幕式直播很卡", store.get(before).get("content"));
		assertEquals("fan+games@example.com", store.get(before).get("mail"));
	}
}
