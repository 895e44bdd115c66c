package com.obrebex.app.live.ui;

import android.app.Activity;

import com.obrebex.app.framework.utils.SToast;

/**
 * Receives network type changes from NetStatusReceiver once it is set with
 * Application.setMainActivity.
 */
public class MainActivity extends Activity {

	/**
	 * @param isWifi true on a change to Wi-Fi, false on a change to the mobile network
	 */
	public void noticeNetStatusChanged(boolean isWifi) {
		SToast.ToastShort(isWifi ? "已切换到WIFI网络" : "已切换到移动网络");
	}
}
