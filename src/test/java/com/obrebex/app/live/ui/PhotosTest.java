package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obrebex.app.live.ui.AlertsTest.idle;
import static com.obrebex.app.live.ui.AlertsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.Backend;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.service.CleanImageCache;
import com.obrebex.app.live.ui.view.BrowseGallery;
import com.obrebex.app.live.ui.view.CenterLoadingBar;
import com.obrebex.app.live.ui.view.WFImageView;
import com.obrebex.app.live.ui.view.WFScrollView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/** The photo waterfall, a photo set, and the image download and cache. */
@RunWith(RobolectricTestRunner.class)
// The start command's screen.
@Config(qualifiers = "w360dp-h640dp")
public class PhotosTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The card is there: the device says so to the app's storage receiver, so images are kept on it. */
	@Before
	public void cardMounted() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		idle(10);
	}

	/** From Home: the stand-in's groups in two columns with their pictures, the next page at the end, a category reload. */
	@Test
	public void waterfallShowsGroupsPagesAndCategories() throws Exception {
		Activity fall = waterfall();
		WFScrollView scroll = firstPage(fall);
		assertEquals(List.of("沙滩排球赛场", "女排姑娘们", "张继科庆祝"), titles(scroll).subList(0, 3));
		Bitmap small = BitmapFactory.decodeFile(new File("stubs/backend/files/small.jpg").getPath());
		for (WFImageView cell : cells(scroll)) {
			waitFor(() -> shown(cell).getWidth() == small.getWidth());
		}

		idle(100);
		scroll.scrollTo(0, 100000);
		waitFor(() -> titles(scroll).size() == 12);
		assertEquals("举重夺金", titles(scroll).get(11));

		fall.findViewById(R.id.wfview_sort_btn).performClick();
		idle(100);
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.schedules_allinfo_filter_gridview).findViewWithTag("中国英雄").performClick();
		assertEquals("中国英雄", ((TextView) fall.findViewById(R.id.wfview_head_title)).getText().toString());
		waitFor(() -> titles(scroll).size() == 2);
		assertEquals(List.of("张继科庆祝", "叶诗文的笑容"), titles(scroll));
	}

	/** A next page that fails to load is retried as the first page, which then shows once, in order. */
	@Test
	public void retryAfterAFailedNextPageShowsTheFirstPageAgain() throws Exception {
		Activity fall = waterfall();
		WFScrollView scroll = firstPage(fall);
		List<String> first = titles(scroll);
		CenterLoadingBar bar = (CenterLoadingBar) fall.findViewById(R.id.wfview_loadingbar);
		idle(100);
		network(false);
		scroll.scrollTo(0, 100000);
		waitFor(() -> bar.getStatus() == 2);
		network(true);
		bar.getRetryButton().performClick();
		waitFor(() -> bar.getStatus() == 0);
		assertEquals(first, titles(scroll));
	}

	/** A tapped group opens its set: the photos swipe, a tap folds the caption, share carries the cached picture. */
	@Test
	public void photoSetOpensSwipesAndSharesTheCachedFile() throws Exception {
		Activity fall = waterfall();
		WFScrollView scroll = firstPage(fall);
		cells(scroll).get(1).performClick();
		Intent open = shadowOf(fall).getNextStartedActivity();
		assertEquals("3007", open.getStringExtra(WaterFallActivity.SELECTID));
		Activity set = Robolectric.buildActivity(BrowsePicActivity.class, open).setup().get();
		BrowseGallery gallery = (BrowseGallery) set.findViewById(R.id.browsepic_gallery);
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		idle(100);
		assertEquals("女排姑娘们 1", ((TextView) gallery.getSelectedView().findViewById(R.id.browsepic_title)).getText().toString());
		// Each page shown again reads the cache file, which the pool's thread creates empty and then
		// fills: the test lets each photo arrive before it swipes or folds (under Robolectric a
		// file read half-written decodes to a 100 px stand-in, or throws).
		waitFor(() -> photoWidth(gallery, 0) == 640);

		swipe(gallery, 300, 40);
		assertEquals(1, gallery.getSelectedItemPosition());
		View page = gallery.getSelectedView();
		assertEquals("2/2", ((TextView) page.findViewById(R.id.browsepic_position)).getText().toString());
		waitFor(() -> photoWidth(gallery, 1) == 640);
		page.findViewById(R.id.browsepic_title).performClick();
		idle(10);
		assertEquals(View.GONE, gallery.getSelectedView().findViewById(R.id.browserpic_content_scroll).getVisibility());
		assertEquals(640, photoWidth(gallery, 1));

		set.findViewById(R.id.browsepic_share_btn).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("女排姑娘们 2"));
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(TaskManager.getImageFilePath(ImageType.LARGE_IMAGE, (String) gallery.findViewById(1).getTag()), shared.getPath());
		assertEquals(640, BitmapFactory.decodeFile(shared.getPath()).getWidth());
	}

	/** An image is fetched once: the next request is answered from memory, then from the SD card; the daily clean removes only old files. */
	@Test
	public void imagesAreCachedAndTheCleanServiceDropsOldFiles() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		List<String> alarmed = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarmed.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertTrue(alarmed.contains(CleanImageCache.class.getName()));

		String url = Backend.start().url() + "/img/g/cache_270x210.jpg";
		List<Bitmap> arrived = new ArrayList<Bitmap>();
		ImageResult first = TaskManager.startImageTask(ImageType.SMALL_IMAGE, request(url), response(arrived), false);
		assertNull(first.getRetBitmap());
		waitFor(() -> arrived.size() == 1);
		File file = new File(TaskManager.getImageFilePath(ImageType.SMALL_IMAGE, url));
		assertTrue(file.isFile());
		assertTrue(TaskManager.startImageTask(ImageType.SMALL_IMAGE, request(url), response(arrived), false).getRetBitmap() == arrived.get(0));
		file.setLastModified(System.currentTimeMillis() - 100L * 3600 * 1000);
		TaskManager.clearImageCache();
		assertNotNull(TaskManager.startImageTask(ImageType.SMALL_IMAGE, request(url), response(arrived), false).getRetBitmap());
		assertEquals(1, arrived.size());

		File fresh = new File(TaskManager.getImageFilePath(ImageType.LARGE_IMAGE, url));
		fresh.getParentFile().mkdirs();
		fresh.createNewFile();
		// written now by the app's clock, whatever the host's clock gave the file
		fresh.setLastModified(System.currentTimeMillis());
		Robolectric.buildService(CleanImageCache.class).create().startCommand(0, 1);
		waitFor(() -> !file.exists());
		assertTrue(fresh.exists());
	}

	private static GetImageRequest request(String url) {
		GetImageRequest request = new GetImageRequest();
		request.setUrl(url);
		request.setTag(url);
		return request;
	}

	private static GetImageResponse response(List<Bitmap> arrived) {
		return new GetImageResponse() {
			@Override
			public void onRefreshOK(ImageType type, Object tag, Bitmap bitmap) {
				arrived.add(bitmap);
			}

			@Override
			public void onRefreshError(ImageType type, Object tag, int errorCode) {
			}
		};
	}

	/** The width of the picture on the gallery's page for position (the adapter gives its image that id). */
	private static int photoWidth(BrowseGallery gallery, int position) {
		return ((BitmapDrawable) ((ImageView) gallery.findViewById(position)).getDrawable()).getBitmap().getWidth();
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// A gallery's fling, or a flow's page animation, posts itself until its scroller ends,
		// which needs the clock to move between its steps.
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static Activity waterfall() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		network(false);
		home.findViewById(R.id.btm_second_rt).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(WaterFallActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(WaterFallActivity.class, open).setup().get();
	}

	/**
	 * The first page, loaded by the retry that a failed load offers: the waterfall opens offline,
	 * then the network comes back and retry is tapped. (Opened online, the reply can come before
	 * the first layout under Robolectric, when the view has no height to place cells in.)
	 */
	private static WFScrollView firstPage(Activity fall) throws InterruptedException {
		WFScrollView scroll = (WFScrollView) fall.findViewById(R.id.wfview_scroll);
		CenterLoadingBar bar = (CenterLoadingBar) fall.findViewById(R.id.wfview_loadingbar);
		waitFor(() -> bar.getStatus() == 2);
		network(true);
		bar.getRetryButton().performClick();
		waitFor(() -> titles(scroll).size() == 10);
		return scroll;
	}

	private static void network(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
	}

	private static List<WFImageView> cells(WFScrollView scroll) {
		List<WFImageView> out = new ArrayList<WFImageView>();
		for (FrameLayout line : scroll.getLines()) {
			for (int i = 0; i < line.getChildCount(); i++) {
				out.add((WFImageView) line.getChildAt(i));
			}
		}
		out.sort((a, b) -> a.getPosition() - b.getPosition());
		return out;
	}

	private static List<String> titles(WFScrollView scroll) {
		List<String> out = new ArrayList<String>();
		for (WFImageView cell : cells(scroll)) {
			out.add(cell.getmText().getText().toString());
		}
		return out;
	}

	private static Bitmap shown(WFImageView cell) {
		return ((BitmapDrawable) cell.getmImage().getDrawable()).getBitmap();
	}
}
