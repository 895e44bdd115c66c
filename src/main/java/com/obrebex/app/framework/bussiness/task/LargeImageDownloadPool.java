/*
 * Downloads large images one at a time on a single background worker thread, decodes each into an
 * RGB_565 bitmap, writes it to external storage when a card is mounted, caches it, and reports the
 * result on the UI thread. Callers go through addTask on the shared instance: the newest request
 * is put at the head of a bounded queue, and a worker is started only when none is marked as
 * running. The worker takes tasks from the head until the queue is empty or it is cancelled.
 * Changes to the queue and the clearing of the running flag are synchronized on the queue list
 * itself.
 */
package com.obrebex.app.framework.bussiness.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.model.pojo.ImageInfo;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.ExternalStorageReceiver;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.framework.utils.FileUtil;
import com.obrebex.app.framework.utils.HttpClientUtil;
import com.obrebex.app.framework.utils.ImageUtil;
import com.obrebex.app.framework.utils.SLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class LargeImageDownloadPool
{
    private final String TAG = "LargeImageDownloadPool : ";

    /**
     * Lazily created shared instance, guarded by the static synchronized getInstance.
     */
    private static LargeImageDownloadPool instance      = null;

    /**
     * Pending tasks, newest at index 0, so they are served last-in first-out.
     */
    private ArrayList<ImageInfo> mImagesPrepareQueue    = new ArrayList<ImageInfo>();
    /**
     * True from the moment a worker is started until it finds the queue empty or is cancelled;
     * addTask reads it to decide whether to start a new worker.
     */
    private boolean              mProcessingState       = false;
    private LargeImageThread     mImageThread           = null;
    /**
     * Task the worker is handling now; addTask compares against it so a request already in flight
     * is not queued again.
     */
    private ImageInfo            mImageProcessing       = null;
    /**
     * Because trimming happens when the size reaches this value, the queue holds at most 9 entries
     * after any addTask.
     */
    private final int            MAX_PREPARE_NUM        = 10;                                        // 待队列上限
    private final int            RETRY_TIME             = 3;                                         // Http请求重试次数
    /**
     * Attempt counts for the retry loop: with RETRY_ONCE the pre-decrement loop runs once (tryTime
     * 0); with RETRY_TIME it runs with tryTime 2, 1, 0.
     */
    private final int            RETRY_ONCE             = 1;

    public static synchronized LargeImageDownloadPool getInstance()
    {
        if (instance == null) {
            instance = new LargeImageDownloadPool();
        }
        return instance;
    }

    /**
     * Duplicates, judged by ImageInfo.equals against queued tasks and the one in progress, are
     * dropped without a callback.
     */
    public void addTask(ImageType type, GetImageRequest request, GetImageResponse response)
    {
        synchronized (mImagesPrepareQueue) {
            ImageInfo imageInfo = new ImageInfo(type, request, response);
            if (mImagesPrepareQueue.contains(imageInfo)) {
                return;
            }
            if (mImageProcessing != null && mImageProcessing.equals(imageInfo)) {
                return;
            }
            mImagesPrepareQueue.add(0, imageInfo);
            int len = mImagesPrepareQueue.size();
            // Example: with 9 queued, the add makes 10, so the oldest entry at the tail is dropped
            // and 9 remain.
            if (len >= MAX_PREPARE_NUM) {
                mImagesPrepareQueue.remove(len - 1);
            }
            // Setting the flag inside the lock keeps a second addTask from starting another worker
            // before the first one begins running.
            if (!mProcessingState) {
                mProcessingState = true;
                mImageThread = new LargeImageThread();
                mImageThread.start();
            }
        }
    }

    /**
     * Clears pending work and stops the current worker; dropped tasks receive no callback.
     */
    public void cancelAllThread()
    {
        synchronized (mImagesPrepareQueue) {
            mImagesPrepareQueue.clear();
            mImageProcessing = null;
        }
        // cancel also aborts the running HTTP request, so a blocked download fails and the worker
        // leaves its loop.
        if (mProcessingState && mImageThread != null) {
            mImageThread.cancel();
        }
        mProcessingState = false;
    }

    /**
     * Removes and returns the head task, or null when the queue is empty.
     */
    private ImageInfo pullOneTaskInHeadSync()
    {
        synchronized (mImagesPrepareQueue) {
            if (mImagesPrepareQueue.size() == 0) {
                // Only the registered worker may clear the flag, so an old, cancelled thread
                // cannot mark a newer worker as stopped.
                if (mImageThread == Thread.currentThread()) {
                    mProcessingState = false;
                }
                return null;
            }
            ImageInfo imageInfo = mImagesPrepareQueue.get(0);
            mImagesPrepareQueue.remove(0);
            return imageInfo;
        }
    }

    /**
     * Worker loop; each task is tried up to its attempt count and gets exactly one success
     * callback or at least one error callback.
     */
    private class LargeImageThread extends Thread
    {
        /**
         * Volatile so a cancel from another thread is seen at the next loop check.
         */
        private volatile boolean cancel = false;
        /**
         * Kept so cancel can abort the request in progress.
         */
        private HttpGet httpGet = null;
        public void cancel() {
            cancel = true;
            if (httpGet != null) {
                httpGet.abort();
            }
        }

        @Override
        public void run()
        {

            SLog.d(TAG, "!!!!!!!!!!!!LargeImageDownloadPool run");
            mProcessingState = true;
            while (!cancel) {
                mImageProcessing = pullOneTaskInHeadSync();
                if (mImageProcessing == null) {
                    break;
                }

                final GetImageRequest request = mImageProcessing.getRequest();
                final GetImageResponse response = mImageProcessing.getResponse();
                final ImageType imageType = mImageProcessing.getImageType();
                // With no network the task fails at once with a network error and is not retried.
                if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                    continue;
                }
                int tryTime = RETRY_ONCE;
                if (request.isWithRetry()) {
                    tryTime = RETRY_TIME;
                }

                while (--tryTime >= 0) {
                    BufferedInputStream bis = null;
                    InputStream is = null;
                    try {
                        SLog.d(TAG, "download large image : " + request.getUrl());
                        httpGet = new HttpGet(request.getUrl());
                        HttpClient httpClient = HttpClientUtil.getHttpClient();
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        is = httpResponse.getEntity().getContent();
                        bis = new BufferedInputStream(is);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        final Bitmap returnBitmap = BitmapFactory.decodeStream(bis, null, opts);
                        // A null decode is treated as a network error, reported only on the final
                        // attempt; earlier attempts fall through and try again.
                        if (returnBitmap == null) {
                            if(tryTime == 0) {

                                onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                            }
                        } else {
                            // The bitmap is saved as a quality-80 image only when external storage
                            // is mounted, but it is cached and delivered either way.
                            if (ExternalStorageReceiver.isSDCardMounted) {
                                FileUtil.makeDIRAndCreateFile(request.getFilePath());
                                ImageUtil.saveBitmap(returnBitmap, request.getFilePath(), 80);
                            }

                            TaskManager.putImageInCache(imageType, request.getFilePath(), returnBitmap);
                            onRecvOK(response, imageType, request.getTag(), returnBitmap);
                            // Leaves the retry loop after the first success.
                            break;
                        }

                    } catch (OutOfMemoryError e) {
                        SLog.e(e.toString(), e);
                        // Out-of-memory and other failures are reported only on the last attempt,
                        // with ERROR_OOM or ERROR_NET_ACCESS respectively.
                        if(tryTime == 0) {
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_OOM);
                        }

                    } catch (Exception e) {
                        SLog.e(e.toString(), e);
                        if(tryTime == 0) {
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                        }

                    } finally {
                        // Both the buffered and the raw stream are closed; a close failure on the
                        // last attempt also produces an error callback.
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                if(tryTime == 0) {
                                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                                }
                                SLog.e(TAG + "dos" + e.toString(), e);
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                if(tryTime == 0) {
                                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                                }
                                SLog.e(TAG + "dos" + e.toString(), e);
                            }
                        }
                    }
                }

            }

            // Clears the running flag when the loop exits through cancel, unless another worker
            // has since been registered.
            synchronized (mImagesPrepareQueue) {
                if (mImageThread == this) {
                    mProcessingState = false;
                }
            }
        }
    }


    /**
     * Posts the error callback to the UI thread so listeners can touch views.
     */
    private void onRecvError(final GetImageResponse response, final ImageType imageType, final Object requestTag, final int errorCode)
    {
        com.obrebex.app.framework.system.Application.getInstance().runOnUIThread(new Runnable() {
            public void run() {
                response.onRefreshError(imageType, requestTag, errorCode);
            }
        });
    }

    /**
     * Posts the success callback with the decoded bitmap to the UI thread.
     */
    private void onRecvOK(final GetImageResponse response, final ImageType imageType, final Object requestTag, final Bitmap bitmap)
    {
        com.obrebex.app.framework.system.Application.getInstance().runOnUIThread(new Runnable() {
            public void run() {
                response.onRefreshOK(imageType, requestTag, bitmap);
            }
        });
    }
}
