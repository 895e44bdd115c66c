/*
 * Downloads small images on up to two worker threads sharing one queue, decodes them, stores them
 * on external storage when a card is mounted, caches them and reports each result on the UI
 * thread. addTask places the newest request at the head of a bounded queue and starts a worker in
 * the first idle slot; when both slots are busy the task simply waits. Each worker owns one slot
 * index into the parallel in-progress, thread and running-flag arrays, and makes a single attempt
 * per task. Taking a task and clearing a slot's flag happen under the queue's lock, so addTask
 * sees a consistent slot state.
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

public class SmallImageDownloadPool
{
    private final String TAG = "SmallImageDownloadPool : ";

    private static SmallImageDownloadPool instance      = null;

     /**
      * Number of worker slots; addTask checks the in-progress entries by fixed indexes 0 and 1, so
      * it assumes two.
      */
     private final int             POOL_SIZE      = 2;

    private ArrayList<ImageInfo>    mImagesPrepareQueue      = new ArrayList<ImageInfo>();
    /**
     * Task each slot is working on, indexed by the worker's runId; null when idle.
     */
    private ImageInfo[]             mImageProcessingArray    = new ImageInfo[POOL_SIZE];
    private SmallImageThread[]      mImageThread             = new SmallImageThread[POOL_SIZE];
    /**
     * Per-slot running flag; a false entry means addTask may start a new worker there.
     */
    private boolean[]               mProcessingState         = new boolean[POOL_SIZE];
    /**
     * Trimming at this size keeps at most 39 queued entries after any add.
     */
    private final int               MAX_PREPARE_NUM          = 40;                        // 待队列上限

    public static synchronized SmallImageDownloadPool getInstance()
    {
        if (instance == null) {
            instance = new SmallImageDownloadPool();
        }
        return instance;
    }

    /**
     * Drops a request equal to one already queued or being handled by either slot.
     */
    public void addTask(ImageType type, GetImageRequest request, GetImageResponse response)
    {
        synchronized (mImagesPrepareQueue) {
            ImageInfo imageInfo = new ImageInfo(type, request, response);
            if (mImagesPrepareQueue.contains(imageInfo)) {
                return;
            }
            if (mImageProcessingArray[0] != null && mImageProcessingArray[0].equals(imageInfo)) {
                return;
            }
            if (mImageProcessingArray[1] != null && mImageProcessingArray[1].equals(imageInfo)) {
                return;
            }

            mImagesPrepareQueue.add(0, imageInfo);
            int len = mImagesPrepareQueue.size();
            // Example: with 39 queued, the add makes 40, so the tail (oldest) entry is removed.
            if (len >= MAX_PREPARE_NUM) {
                mImagesPrepareQueue.remove(len - 1);
            }
            // Starts at most one worker per call, in the lowest idle slot; with both slots running
            // nothing is started and the task waits in the queue.
            for (int i = 0; i < mProcessingState.length; ++i) {
                if (!mProcessingState[i]) {
                    mProcessingState[i] = true;
                    mImageThread[i] = new SmallImageThread(i);
                    mImageThread[i].start();
                    break;
                }
            }
        }
    }

    /**
     * Empties the queue, cancels every running worker and resets all slots; a worker finishing a
     * task will still deliver its callback.
     */
    public void cancelAllThread()
    {
        synchronized (mImagesPrepareQueue) {
            mImagesPrepareQueue.clear();
        }
        for (int i = 0; i < POOL_SIZE; ++i) {
            if (mProcessingState[i] && mImageThread[i] != null) {
                mImageThread[i].cancel();
            }
            mProcessingState[i] = false;
            mImageProcessingArray[i] = null;
        }
    }

    /**
     * Removes and returns the head task, or null when empty; callers already hold the lock, which
     * is reentrant.
     */
    private ImageInfo pullOneTaskInHeadSync()
    {
        synchronized (mImagesPrepareQueue) {
            if (mImagesPrepareQueue.size() == 0) {
                return null;
            }
            ImageInfo imageInfo = mImagesPrepareQueue.get(0);
            mImagesPrepareQueue.remove(0);
            return imageInfo;
        }
    }

    /**
     * Worker bound to one slot; runId selects its entries in the shared arrays.
     */
    private class SmallImageThread extends Thread
    {
        private int runId = 0;
        private volatile boolean cancel = false;
        private HttpGet httpGet = null;

        public SmallImageThread(int id) {
            runId = id;
        }

        /**
         * Aborting the request makes a blocked download throw, so the worker reports an error and
         * then sees the flag.
         */
        public void cancel() {
            cancel = true;
            if (httpGet != null) {
                httpGet.abort();
            }
        }

        @Override
        public void run()
        {
            mProcessingState[runId] = true;
            while (!cancel) {
                BufferedInputStream bis = null;
                InputStream is = null;
                // Taking a task and clearing the slot flag in one locked step means addTask can
                // never see the slot as running after the worker has decided to quit.
                synchronized (mImagesPrepareQueue) {
                    mImageProcessingArray[runId] = pullOneTaskInHeadSync();
                    if (mImageProcessingArray[runId] == null) {
                        // A cancelled thread whose slot has been reused must not clear the new
                        // worker's flag.
                        if (mImageThread[runId] == this) {
                            mProcessingState[runId] = false;
                        }
                        return;
                    }
                }
                final GetImageRequest request = mImageProcessingArray[runId].getRequest();
                final GetImageResponse response = mImageProcessingArray[runId].getResponse();
                final ImageType imageType = mImageProcessingArray[runId].getImageType();
                // Without a network the task fails immediately and the worker moves on to the next
                // one.
                if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                    continue;
                }

                try {
                    SLog.d(TAG, "download small image : " + request.getUrl());
                    httpGet = new HttpGet(request.getUrl());
                    HttpClient httpClient = HttpClientUtil.getHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    is = httpResponse.getEntity().getContent();
                    bis = new BufferedInputStream(is);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // SMALL_IMAGE decodes to RGB_565; any other type decodes to ARGB_4444, keeping
                    // alpha for the rounded PNG path.
                    if (imageType == ImageType.SMALL_IMAGE)
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    else
                        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    Bitmap returnBitmap = BitmapFactory.decodeStream(bis, null, opts);
                    // No retries here: a null decode is reported at once as a network error.
                    if (returnBitmap == null) {
                        onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                    } else {
                        if (ExternalStorageReceiver.isSDCardMounted) {
                            // Rounding with radius 3 and PNG saving happen only inside the mounted
                            // branch, so without a card the bitmap is cached and delivered
                            // unrounded.
                            if (imageType == ImageType.SMALL_IMAGE) {
                                FileUtil.makeDIRAndCreateFile(request.getFilePath());
                                ImageUtil.saveBitmap(returnBitmap, request.getFilePath(), 80);
                            } else {
                                returnBitmap = ImageUtil.getRoundedCornerBitmap(returnBitmap, 3);
                                FileUtil.makeDIRAndCreateFile(request.getFilePath());
                                ImageUtil.saveBitmapPng(returnBitmap, request.getFilePath());
                            }
                        }
                        TaskManager.putImageInCache(imageType, request.getFilePath(), returnBitmap);
                        onRecvOK(response, imageType, request.getTag(), returnBitmap);
                    }
                } catch (OutOfMemoryError e) {
                    SLog.e(e.toString(), e);
                    // Out-of-memory during download or decode is reported with its own code,
                    // separate from network errors.
                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_OOM);
                } catch (Exception e) {
                    SLog.e(e.toString(), e);
                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                } finally {
                    // Each stream close failure sends an extra error callback, even after a
                    // successful delivery.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                            SLog.e(TAG + "dos" + e.toString(), e);
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                            SLog.e(TAG + "dos" + e.toString(), e);
                        }
                    }
                }
            }

            // Reached when the loop ends through cancel; clears the flag only if this thread still
            // owns the slot.
            synchronized (mImagesPrepareQueue) {
                if (mImageThread[runId] == this) {
                    mProcessingState[runId] = false;
                }
            }
        }
    }

    /**
     * Runs the error callback on the UI thread.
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
     * Runs the success callback with the bitmap on the UI thread.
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
