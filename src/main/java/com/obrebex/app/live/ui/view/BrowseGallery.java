/*
 * A Gallery that decides, from the first movement past a density-scaled threshold, whether a
 * gesture belongs to the gallery or to its children. Horizontal drags are intercepted so the
 * gallery scrolls, and vertical drags lock the gesture so it is left to the children. mTouchStartX
 * and mTouchStartY, recorded on the down event, are the origin for these checks. A fling is turned
 * into a single left or right key press, so each fling moves by one item. The overrides of
 * dispatchTouchEvent and onTouchEvent only log before passing the event on.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.obrebex.app.framework.utils.SLog;

public class BrowseGallery extends Gallery{	   
    /**
     * At density 2.0 this gives (int)(20 * 2.0 + 0.5) = 40 px, and at 1.5 it gives 30 px.
     */
    private static final int DRAG_BOUNDS_IN_DP = 20;  
    
    private static final int SCROLL_LOCK_NONE = 0;  
    private static final int SCROLL_LOCK_VERTICAL = 1;  
    private static final int SCROLL_LOCK_HORIZONTAL = 2;
    
    private int mDragBoundsInPx = 0;    
    private int mScrollLock = SCROLL_LOCK_NONE; //用于锁定水平和垂直方向的滚动
    
    
    public BrowseGallery(Context context) {
      super(context);
      initCustomGallery(context);
    }
    
    public BrowseGallery(Context context, AttributeSet attrs) {
      super(context, attrs);
      initCustomGallery(context);
    }
    
    public BrowseGallery(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);  
      initCustomGallery(context);  
    }
    
    /** 
     * 将拖动阈值DRAG_BOUNDS_IN_DP按屏幕像素密度换算为像素，超出该范围即视为滑动而非点击
     * @param context 
     */ 
    private void initCustomGallery(Context context) {     
        // 像素密度   
        float density = context.getResources().getDisplayMetrics().density;   
        // 根据设备像素密度算出像素值，而不是写死像素值  
        mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * density + 0.5f);      
        SLog.i("BrowsePic", "~~~~~~~~~~~~~mDragBoundsInPx="+mDragBoundsInPx);
    }
      
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {       
    	SLog.i("event","~~~~~~~~~~~~~~~~~~~~~~~~onInterceptTouchEvent");
        switch (ev.getAction()) {  
        	case MotionEvent.ACTION_DOWN:
        		SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~onInterceptTouchEvent ACTION_DOWN");
                // The down event is also fed to the Gallery's own handler, so it already has the
                // starting point if a later move is intercepted.
                mTouchStartX = ev.getX();  // 用户按下的x坐标  
                mTouchStartY = ev.getY();  // 用户按下的y坐标  
                mScrollLock = SCROLL_LOCK_NONE;  
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~onInterceptTouchEvent ACTION_CANCEL & ACTION_UP");
            	super.onTouchEvent(ev);
                break;
        	case MotionEvent.ACTION_MOVE:
        		SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~onInterceptTouchEvent ACTION_MOVE");
            	// Once a gesture is locked vertical, every later move goes to the children for the
            	// rest of that gesture.
            	if (mScrollLock == SCROLL_LOCK_VERTICAL){  
            		SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~mScrollLock == SCROLL_LOCK_VERTICAL 111111111");
            		return false;
            	}else{
            		SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~mScrollLock == SCROLL_LOCK_VERTICAL 000000000");
            		// With a 40 px threshold, a move of x=50, y=10 locks horizontal and
            		// intercepts, x=10, y=60 locks vertical, and x=30, y=30 intercepts nothing
            		// yet.
            		float xDiff = ev.getX() - mTouchStartX;  
                    float yDiff = ev.getY() - mTouchStartY;  
                    // 判断用户在哪个轴上的滑动幅度大，只允许向大的方向滑动  
                    if (Math.abs(yDiff) > mDragBoundsInPx && Math.abs(yDiff) > Math.abs(xDiff)) {  
                    	mScrollLock = SCROLL_LOCK_VERTICAL;
                    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~mScrollLock == SCROLL_LOCK_VERTICAL 2222222222");
                        return false;  
                    } else if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > mDragBoundsInPx) {  
                    	mScrollLock = SCROLL_LOCK_HORIZONTAL;
                    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~mScrollLock == SCROLL_LOCK_VERTICAL 33333333333");
                    	return true;
                    }else if (Math.abs(xDiff) > mDragBoundsInPx) {  
                    	mScrollLock = SCROLL_LOCK_HORIZONTAL;
                    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~mScrollLock == SCROLL_LOCK_VERTICAL 44444444444");
                    	return true;
                    }
            	}
        }      
        // Down, up, cancel and moves still inside the threshold are never intercepted.
        return false;
    }
    
    // 用户按下的x坐标  
    private float mTouchStartX;  
    // 用户按下的y坐标  
    private float mTouchStartY;  
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~dispatchTouchEvent");
    	return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~onTouchEvent");
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~onFling");
      int kEvent;       
      // The finger ending to the right of where it started selects the left key, which moves to
      // the previous item.
      if (isScrollingLeft(e1, e2)) {
        kEvent = KeyEvent.KEYCODE_DPAD_LEFT;          
      } else {
        kEvent = KeyEvent.KEYCODE_DPAD_RIGHT; 
      }
      onKeyDown(kEvent, null);    // 模拟按下对应的方向键，每次只翻一页
      // Returning false leaves the page change to the simulated key press above.
      return false; 
    }  
    
    // 手指抬起点在按下点右侧时视为向左滚动  
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {     
      return e2.getX() > e1.getX();  
    } 
    
}
