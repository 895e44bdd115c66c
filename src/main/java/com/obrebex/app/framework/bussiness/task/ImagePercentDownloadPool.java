/*
 * Downloads large images one at a time on a background thread, saves each to a cache file, decodes
 * it to a bitmap and reports progress and results. addTask puts requests at the head of a bounded
 * queue and starts a LargeImageThread when none is running. That thread pulls the newest request
 * and streams its URL to disk, sending byte counts to a handler. It then decodes and caches the
 * bitmap and posts success or error to the UI thread. The queue list is also the lock guarding the
 * queue and the running flag; cancelAllThread empties the queue and stops the thread, and a later
 * addTask starts a fresh one.
 */
package com.obrebex.app.framework.bussiness.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.model.pojo.ImageInfo;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.framework.utils.ImageCacheNameUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.Handlers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

/**
 * 用于下载大图的图片池，并用来通知下载百分比的情况
 */
public class ImagePercentDownloadPool {
    private final String                  TAG               = "ImagePercentDownloadPool : ";
    /**
     * Newest request sits at index 0; the list object is also the lock used when deciding whether
     * to start or stop the worker.
     */
    private ArrayList<ImageInfo>          mImagesPrepareQueue;	// 待请求队列
    /**
     * The request the worker is handling now; addTask checks it so an in-flight request is not
     * queued again.
     */
    private ImageInfo            		  mImageProcessing;
    private LargeImageThread              mImageThread;			// 大图下载线程        
    /**
     * After an insert, a size of 30 or more drops the tail, so at most 29 requests wait.
     */
    private final int					  MAX_PREPARE_NUM   = 30;
    private static ImagePercentDownloadPool instance        = null;
    /**
     * True while a worker is meant to be running; addTask starts a thread only when it is false.
     */
    private boolean                       mProcessingState  = false;    
	private final int RETRY_TIME = 3;
	private final int RETRY_ONCE = 1;
	/**
	 * Set by getBitmapFromLocal when decoding throws OutOfMemoryError, so run stops retrying once
	 * that error has been reported.
	 */
	private boolean mDecodeOom = false;
	
	/**
	 * Progress payload for the load-image handler: the request URL and the bytes read so far,
	 * stored as a float.
	 */
	public class LoadMsg{
		public String url;
		public float size;
	}

    /**
     * Lazily creates the shared instance; synchronized so two first callers get the same object.
     */
    public static synchronized ImagePercentDownloadPool getInstance(){
        if (instance == null)
            instance = new ImagePercentDownloadPool();
        return instance;
    }

    /**
     * 构造函数
     */
    public ImagePercentDownloadPool(){
        mImagesPrepareQueue = new ArrayList<ImageInfo>();
    }

    /**
     * 添加请求。本方法在队列锁内判断mProcessingState。
     *
     * @param request 服务器端请求。
     * @param response 异步返回接口
     */
    public void addTask(ImageType imageType, GetImageRequest request,
            GetImageResponse response){
    	// The duplicate check, insertion, trimming and thread start all happen under the queue
    	// lock, so they cannot interleave with pullOneTaskInHeadSync.
    	synchronized (mImagesPrepareQueue) {
        	ImageInfo imageInfo = new ImageInfo(imageType, request, response);
        	// Duplicates are found by ImageInfo equality against both the waiting queue and the
        	// request in progress, and are dropped without any callback.
        	if (mImagesPrepareQueue.contains(imageInfo)
        			|| (mImageProcessing != null && mImageProcessing.equals(imageInfo))){
        		return;
        	}
        	mImagesPrepareQueue.add(0, imageInfo);
        	int size = mImagesPrepareQueue.size();
    		// Example: with 29 waiting, the new request makes 30, so the entry at index 29, the
    		// oldest, is removed.
    		if (size >= MAX_PREPARE_NUM)
    			mImagesPrepareQueue.remove(size-1);
    	
    	// While the flag is set, new requests only wait in the queue for the running thread.
    	if (!mProcessingState){
            mProcessingState = true;
            mImageThread = new LargeImageThread();
            mImageThread.start();
        }
		}
    }
    
    /**
     * 取消所有工作执行线程，并清空处理队列。继续执行可重新发起addTask
     */
    public void cancelAllThread(){
    	synchronized (mImagesPrepareQueue) {
			mImagesPrepareQueue.clear();
			// Clearing this lets the same request be added again straight away.
			mImageProcessing = null;
		}
    	// cancel only sets a flag, so the old thread may finish its current read before exiting;
    	// resetting the flag below lets the next addTask start a new thread.
    	if (mProcessingState && mImageThread != null) {
    		mImageThread.cancel();
		}
    	mProcessingState = false;
    }

    /**
     * 从队列头中拿出一个用户请求任务，注意此方法中的解锁。
     *
     */
    private ImageInfo pullOneTaskInHeadSync(){
    	synchronized (mImagesPrepareQueue) {
			if(mImagesPrepareQueue.size()==0){
				// Only the current worker may clear the flag, so an older cancelled thread that
				// finds the queue empty cannot mark a newer worker as stopped.
				if (mImageThread == Thread.currentThread()) {
					mProcessingState = false;
				}
        		return null;
        	}
        	ImageInfo imageInfo=mImagesPrepareQueue.get(0);
        	mImagesPrepareQueue.remove(0);
        	return imageInfo;
		}
    }

    /**
     * 处理失败的回调接口
     *
     * @param response 异步返回接口
     * @param imageType 图片类型
     * @param tag 外部请求的annex信息
     * @param errCode 错误代码
     */
    private void onRecvError(GetImageResponse response, ImageType imageType,
            Object tag, int errCode){
    	// The listener is run through the application's UI-thread runner rather than on the
    	// download thread.
    	Application.getInstance().runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				response.onRefreshError(imageType, tag, errCode);
			}
		});
    }

    /**
     * 成功的回调接口
     *
     * @param response 异步返回接口
     * @param imageType 图片类型
     * @param tag 外部请求的annex信息
     * @param bitmap 获得的位图
     */
    private void onRecvOK(GetImageResponse response, ImageType imageType,
            final Object tag, final Bitmap bitmap){
    	Application.getInstance().runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				response.onRefreshOK(imageType, tag, bitmap);
			}
		});    	
    }

    /**
     * 从本地文件获得bitmap对象
     * 
     * @param request 请求对象
     * @param filePath 文件路径
     */
    private Bitmap getBitmapFromLocal(GetImageResponse response, GetImageRequest request, String filePath){
        File file = new File(filePath);
        Bitmap returnBitmap = null;

        // A missing file yields null without any callback.
        if (file.exists()){
        	try {
        		returnBitmap = BitmapFactory.decodeFile(filePath);
        	} catch (OutOfMemoryError err){
        		//本次获取bitmap的时候产生异常，立即报错
                mDecodeOom = true;
                // The error is reported right away; mDecodeOom tells run not to retry or report
                // again.
                onRecvError(response, ImageType.LARGE_IMAGE, request.getTag(), ImageReturnCode.ERROR_OOM);
            }
            if (returnBitmap != null){
            	// Caches under the local file path; on success run caches the same bitmap again
            	// under the request's file path.
            	TaskManager.putImageInCache(ImageType.LARGE_IMAGE, filePath, returnBitmap);
            }
        }
        return returnBitmap;
    }

    // 大图下载线程
    private class LargeImageThread extends Thread{
        private HttpGet httpGet;
        /**
         * volatile because cancel is called from another thread; the task loop, the retry loop and
         * the read loop each check it.
         */
        private volatile boolean cancel = false;
        
        public void cancel(){
        	cancel = true;
        	if (httpGet != null) {
                httpGet.abort();    /** 中断请求，会立即抛出IOException异常 */
			}
        }

        public void run(){
            // 已读取字节数，在本线程的所有下载中累计
            int size = 0;
            Handler handler = Handlers.getInstance().getLoadImageHandler();
            mProcessingState = true;
            //没有请求了就退出
           while (!cancel){
                int retry;
                // Published so addTask can reject a duplicate of this request; null means the
                // queue was empty and the thread ends.
                mImageProcessing = pullOneTaskInHeadSync();
                if (mImageProcessing == null) {
                	break;
				}
                GetImageRequest request = mImageProcessing.getRequest();
                GetImageResponse response = mImageProcessing.getResponse();
                ImageType imageType = mImageProcessing.getImageType();

                //判断网络是否正常
                if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE){
                    //网络失败，立即通知网络错误
                	onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);                    
                    // The download is skipped and the worker moves straight to the next queued
                    // request.
                    continue;
                }
                
                if (request.isWithRetry()) {
					retry = RETRY_TIME;
				}else {
					retry = RETRY_ONCE;
				}

                // retry is decremented before the test: 3 gives attempts with retry 2, 1 and 0,
                // while 1 gives a single attempt with 0, the value that marks the last attempt.
                while (!cancel && 0 <= --retry){                	
                    FileOutputStream  fos = null;
                    InputStream       is = null;
                    boolean           complete = false;

                    // Computed outside the try so the failure path below can delete this file.
                    String            filePath = ImageCacheNameUtil.getLargeImageFileName(request.getUrl()); 
                    try{                    	
                        URL url = new URL(request.getUrl());
                        File dir = ImageCacheNameUtil.getLargeImageFileDir();
                        if (!dir.exists()) {
							dir.mkdirs();
						}
                        File   file = new File(filePath);
                        // The output file is opened before the network stream; if the stream then
                        // fails, complete stays false and the file is deleted.
                        fos = new FileOutputStream(file);

                        is = url.openStream();
                        byte[] buffer   = new byte[(int)10 * 1024];
                        int    cnt_read;
                        // Cancelling stops reading with complete still false, so the partial file
                        // is discarded.
                        while (!cancel){
                            cnt_read = is.read(buffer);
                            if (cnt_read == -1) {
                                complete = true;
                                break;
                            }
							size += cnt_read;
                            // Copies exactly the bytes read so the write never includes stale
                            // buffer contents.
                            byte[] data = new byte[cnt_read];
                            System.arraycopy(buffer, 0, data, 0, cnt_read);
                            fos.write(data);
							// One progress message goes out per chunk read; with no handler the
							// download still runs, just without progress.
							if(handler!=null) {
                                Message msg = handler.obtainMessage();
                                msg.what = Handlers.LOAD_IMAGE;
								LoadMsg loadMsg = new LoadMsg();
								loadMsg.size = size;
								loadMsg.url = request.getUrl();
                                msg.obj =loadMsg;
                                msg.sendToTarget();
                            }
                        }
                    } catch (MalformedURLException e){
                        // Earlier failed attempts are only logged; the listener hears of an error
                        // only when the last attempt fails.
                        if (retry == 0){
                            onRecvError(response, imageType, request.getTag() ,ImageReturnCode.ERROR_NET_ACCESS);
                        }
                        SLog.e(TAG+"dos"+e.toString(), e);
                        e.printStackTrace();
                    } catch (FileNotFoundException e){
                        if (retry == 0){
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                        }
                        SLog.e(TAG+"dos"+e.toString(), e);
                        e.printStackTrace();
                    } catch (IOException e){
                        if (retry == 0){
                            onRecvError(response, imageType, request.getTag() ,ImageReturnCode.ERROR_NET_ACCESS);
                        }
                        SLog.e(TAG+"dos"+e.toString(), e);
                        e.printStackTrace();
                    } finally{
                        // Both streams are closed whatever happened; a close failure on the last
                        // attempt also reports an error.
                        if (is != null) {
                            try{
                                is.close();

                            } catch (IOException e){
                                if (retry == 0){
                                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                                }
                                SLog.e(TAG+"dos"+e.toString(), e);
                                e.printStackTrace();
                            }
                        }
                        if (fos != null){
                            try{
                                fos.close();
                            } catch (IOException e){
                                if (retry == 0){
                                    onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                                }
                                SLog.e(TAG+"dos"+e.toString(), e);
                                e.printStackTrace();
                            }
                        }
                    }

                    // Incomplete means cancelled or an exception; the partial file is removed and
                    // the loop tries again if attempts remain and no cancel was requested.
                    if (!complete){
                        new File(filePath).delete();
                        continue;
                    }
                    // 获取图片，并将图片加入缓存中。
                    mDecodeOom = false;
                    Bitmap bitmap = getBitmapFromLocal(response, request, filePath);
                    if (bitmap == null){
                        // The OOM was already reported inside getBitmapFromLocal, so no further
                        // attempts are made.
                        if (mDecodeOom){
                            break;
                        }
                        // A null decode without OOM leads to a fresh download on the next attempt,
                        // with an error reported only after the last.
                        if (retry == 0){
                            onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                        }
                    } else {
						TaskManager.putImageInCache(imageType, request.getFilePath(), bitmap);
						onRecvOK(response, imageType, request.getTag(), bitmap);
                        // Success ends the retry loop; the worker then pulls the next request.
                        break;
                    }
                }
            }
            // On exit, including after cancel, the flag is cleared only if no newer worker has
            // replaced this thread.
            synchronized (mImagesPrepareQueue) {
                if (mImageThread == this) {
                    mProcessingState = false;
                }
            }
                }
    }
}
