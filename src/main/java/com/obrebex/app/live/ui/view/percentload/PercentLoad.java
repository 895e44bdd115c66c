/*
 * Shows image loading progress in an ImageView by drawing a mask bitmap over a background bitmap,
 * shifted by how much of a download has arrived. The constructor registers its Handler with the
 * shared Handlers instance. LOAD_IMAGE messages for this object's url become a fraction of
 * totalsize, and getPercentBitmap renders that fraction. finish drops pending messages, clears the
 * view and context, and recycles the three bitmaps. Messages after finish are ignored because the
 * image view is then null.
 */
package com.obrebex.app.live.ui.view.percentload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obrebex.app.framework.bussiness.task.ImagePercentDownloadPool;
import com.obrebex.app.live.model.Handlers;
import com.obrebex.app.live.ui.R;

public class PercentLoad {

    private ImageView imageView;
    private Context mContext;

    private Bitmap bitmap;
    private Bitmap cover;
    private Bitmap loadBitmap;

    private String url;

    /**
     * Total size that each progress value is divided by; set by the constructor.
     */
    private int size = 0;
    /**
     * A Handler built with no Looper uses the constructing thread's Looper, so messages are
     * handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case Handlers.LOAD_IMAGE:
                ImagePercentDownloadPool.LoadMsg lMsg = (ImagePercentDownloadPool.LoadMsg) msg.obj;
                // Only progress for this object's url is drawn, and only while a view is still
                // attached.
                if (lMsg.url != null && lMsg.url.equals(url) && imageView != null) {
                    float f = lMsg.size / size;
                    loadBitmap = getPercentBitmap(f);
                    if (loadBitmap != null && !loadBitmap.isRecycled()
                            && imageView != null) {
                        imageView.setImageBitmap(loadBitmap);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    public PercentLoad(Context context, ImageView image, int totalsize,
            String url) {
        this.mContext = context;
        this.imageView = image;
        this.size = totalsize;
        this.url = url;
        Handlers.getInstance().setLoadImageHandler(mHandler);
    }

    public void finish() {
        // Pending messages are removed first so none can draw after the cleanup below.
        mHandler.removeCallbacksAndMessages(null);
        if (imageView != null) {
            imageView = null;
        }
        mContext = null;

        // Each bitmap is recycled only if present and not yet recycled, so calling finish twice is
        // harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (cover != null && !cover.isRecycled()) {
            cover.recycle();
            cover = null;
        }

        if (loadBitmap != null && !loadBitmap.isRecycled()) {
            loadBitmap.recycle();
            loadBitmap = null;
        }
    }

    private Bitmap getPercentBitmap(float scale) {
        // The background and mask are decoded lazily and decoded again after being recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.image_bg);
        }
        if (cover == null || cover.isRecycled()) {
            cover = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.mask);
        }

        // If either decode fails, the plain background is returned, which may itself be null.
        Bitmap temp = bitmap;
        if (bitmap != null && cover != null) {
            Canvas canvas;
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Each update allocates a new bitmap the size of the background.
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            // For a background 100 pixels high and scale 0.25, the mask's top sits at 75 and
            // covers the bottom quarter; scale 0 puts it entirely below the canvas and 1 covers
            // the whole image.
            canvas = new Canvas(bg);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The mask is shifted down according to the loaded fraction
            canvas.drawBitmap(cover, 0, height * (1 - scale), null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            temp = bg;
        }
        return temp;
    }

}
