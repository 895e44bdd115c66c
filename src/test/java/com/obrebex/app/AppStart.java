package com.obrebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrebex.app.live.ui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (not a test: the README's start command runs it). It starts
 * the backend stand-in, launches the manifest's launcher activity with the real Application and
 * follows a first launch as a user would: the splash, the guide to its last page and its button,
 * then home. Each screen reached is printed and saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	private int shot;

	/** Before the Application is created, so that the app's backend URLs point at the stand-in. */
	@BeforeClass
	public static void backend() {
		backend.Backend.start();
	}

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = show(launch);
		idle(500);
		screenshot(splash);
		Activity help = show(waitForNext(splash));
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_id_viewpager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle(500);
		}
		screenshot(help);
		View exit = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.activity_help_btnexit);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.activity_help_btnexit);
			if (b.getVisibility() == View.VISIBLE) {
				exit = b;
			}
		}
		exit.performClick();
		Activity home = show(waitForNext(help));
		idle(3000);
		screenshot(home);
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("Activity: " + cls.getName());
		return activity;
	}

	private Intent waitForNext(Activity from) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			idle(100);
		}
		throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
