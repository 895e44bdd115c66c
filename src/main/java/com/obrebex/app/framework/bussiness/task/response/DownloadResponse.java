/*
 * Callbacks for download progress, errors and cancellation, implemented by DownloadResopnseImpl.
 */
package com.obrebex.app.framework.bussiness.task.response;

public interface DownloadResponse {

	public void setCanceled(boolean b);

	public void onRefresh(int downloadSize, int totalSize);

	public void onRefreshError(String message);

}
