package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 关于: shows the app's version and copyright; a tap or back closes it.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_layout_aboutdialog);
		// Stays empty if the lookup fails, so the version line still shows, without a number.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.textview_version)).setText(getString(R.string.about_version, versionName));
		((TextView) findViewById(R.id.textview_copyright)).setText(R.string.about_copyright);
		// The listener sits on the dialog view, so a tap anywhere on it closes the screen.
		findViewById(R.id.about_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and closes through close() instead of the default finish without the
		// custom animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		finish();
		// Called right after finish() so the given animations replace the default closing
		// transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
