/*
 * Turns download progress callbacks into Messages for the upgrade Handler fetched once in the
 * constructor. While downloadSize is below totalSize it sends what 1029 with both sizes in the
 * Bundle. When the two are equal it sends UPGRADE_DOWNLOAD_OK with the same Bundle. A count above
 * the total sends nothing, and the error and cancel calls do nothing.
 */
package com.obrebex.app.framework.bussiness.task.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrebex.app.live.model.Handlers;

public class DownloadResopnseImpl implements DownloadResponse {

	private Handler upgradeHandler;

	public DownloadResopnseImpl() {
		// A null handler here stays null for the object's lifetime, and every refresh is then
		// dropped.
		upgradeHandler = Handlers.getInstance().getUpgradeHandler();
	}

	@Override
	public void onRefresh(int downloadSize, int totalSize) {
		if (downloadSize < totalSize) {
			if (upgradeHandler != null) {
				Message message = new Message();
				message.what = 1029;
				Bundle bundle = new Bundle();
				bundle.putInt("totalSize", totalSize);
				bundle.putInt("downloadSize", downloadSize);
				message.setData(bundle);
				upgradeHandler.sendMessage(message);
			}
		} else if (downloadSize == totalSize) {
			if (upgradeHandler != null) {
				Message message = new Message();
				message.what = Handlers.UPGRADE_DOWNLOAD_OK;
				Bundle bundle = new Bundle();
				bundle.putInt("totalSize", totalSize);
				bundle.putInt("downloadSize", downloadSize);
				message.setData(bundle);
				upgradeHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onRefreshError(String strError) {
	}

	@Override
	public void setCanceled(boolean b) {
	}

}
