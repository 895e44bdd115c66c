/*
 * Supplies full-screen BrowseGallery pages for a list of Pin objects, each with a subtitle, a
 * "position/total" counter, an image and a description in a collapsible scroll area. The isExpand
 * flag is shared by every page: a tap or click on the arrow button, title or bottom bar flips it
 * and rebinds, so the description shows or hides on all pages together. getView loads the original
 * image on WIFI and pin.getUrl() otherwise, tagging the ImageView with that URL. onRefreshOK later
 * finds the view by that tag and sizes it as getView would.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.BrowseGallery;

import java.util.ArrayList;
import java.util.List;

public class BrowsePicAdapter extends BaseAdapter implements GetImageResponse {
	
	private Context mContext;

	private List<Pin> mList;

	private LayoutInflater mInflater;
	
	/**
	 * Position of the most recent getView call; -1 until the first page is bound.
	 */
	private int mPosition = -1;
	
	private BrowseGallery mGallery;
	
	/**
	 * Listeners supplied by the caller and attached to each page's image on every bind. A setter
	 * call applies to pages bound after it.
	 */
	private View.OnClickListener onClickListener;
	private View.OnTouchListener onTouchListener;
	
	
	private int imgHeight = 235;
	private int resId;
	private String key;
	
	private int  screenWidth;
	private int screenHeight;
	
	private int bannerHeight = 50;
	private int parentHeight = 0;
	/**
	 * These three start in dp and become pixels in the constructor. statusbarHeight is a fixed 25
	 * dp, not read from the device.
	 */
	private int statusbarHeight = 25 ;
	
	private boolean isExpand ;
	
	public BrowsePicAdapter(Context context,BrowseGallery  gallery){
		mContext= context;
		mList = new ArrayList<Pin>();
		mGallery = gallery;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resId = R.drawable.gallery_detail_default ;
		key = "gallery_detail";
		screenWidth = Application.mScreenWidth ;
		screenHeight = Application.mScreenHeight ;
		imgHeight = HardwareUtil.dpToPx(imgHeight);
		bannerHeight = HardwareUtil.dpToPx(bannerHeight);
		statusbarHeight = HardwareUtil.dpToPx(statusbarHeight);
		// Computed after the dp conversions, so every term is in pixels. For example, screenHeight
		// 1280 with dpToPx doubling values gives 1280 - 100 - 50 = 1130, the height a portrait
		// image may use.
		parentHeight = screenHeight - bannerHeight - statusbarHeight ;
		isExpand = true ;
	}

	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null?-1:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(mList == null) return view;
		mPosition = position;
		ViewHolder viewHolder ;
		// A null convertView is inflated, and its children are looked up once into a ViewHolder
		// kept in the tag; a recycled view reuses that holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_item_browsepic, null);
			viewHolder = new ViewHolder();
			viewHolder.view = (FrameLayout) convertView.findViewById(R.id.fflayout);
			viewHolder.title = (TextView) convertView.findViewById(R.id.browsepic_title);
			viewHolder.picNum = (TextView) convertView.findViewById(R.id.browsepic_position);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.browsepic_img);
			viewHolder.detail=(TextView) convertView.findViewById(R.id.browsepic_detail);
			viewHolder.downImg=(Button) convertView.findViewById(R.id.browsepic_down_btn);
			viewHolder.contentScroll= (ScrollView) convertView.findViewById(R.id.browserpic_content_scroll);
			viewHolder.bottomView = (LinearLayout) convertView.findViewById(R.id.browsepic_bottom_linear);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        if (mList.size() > 0) {
            Pin pin = mList.get(position);
            if (pin != null) {
				// Each page's frame is sized to the full screen.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
				viewHolder.view.setLayoutParams(lp);
				viewHolder.title.setText(pin.getSubTitle());
				viewHolder.picNum.setText((position+1)+"/"+getCount());
				viewHolder.detail.setText(pin.getDesc());
				
				// Visibility and arrow are both set on every bind, because a recycled page may
				// still show the opposite state.
				if(isExpand){
					viewHolder.contentScroll.setVisibility(View.VISIBLE);;
					viewHolder.downImg.setBackgroundResource(R.drawable.down_arrow);
				}else{
					viewHolder.contentScroll.setVisibility(View.GONE);;
					viewHolder.downImg.setBackgroundResource(R.drawable.up_arrow);
				}
				
				// The same pair of listeners goes on the arrow, title and bottom bar, so any of
				// them toggles isExpand.
				viewHolder.downImg.setOnClickListener(mClickListener);
				viewHolder.downImg.setOnTouchListener(mTouchListener);
				viewHolder.title.setOnClickListener(mClickListener);
				viewHolder.title.setOnTouchListener(mTouchListener);
				viewHolder.bottomView.setOnClickListener(mClickListener);
				viewHolder.bottomView.setOnTouchListener(mTouchListener);

				GetImageRequest request = new GetImageRequest();
			    String netType = MobileUtil.getNetType();
                // Any other network type, including a null result, loads pin.getUrl(). The chosen
                // URL is used for both tags so onRefreshOK can find this ImageView.
                if ("WIFI".equals(netType)) {
                    viewHolder.img.setTag(pin.getOriginalImage());
                    viewHolder.img.setId(position);
                    request.setUrl(pin.getOriginalImage());
                    request.setTag(pin.getOriginalImage());
                } else {
                    viewHolder.img.setTag(pin.getUrl());
                    viewHolder.img.setId(position);
                    request.setUrl(pin.getUrl());
                    request.setTag(pin.getUrl());
                }
                
				ImageResult imageResult = TaskManager.startImageTask(ImageType.LARGE_IMAGE, request, this,false);
				if(imageResult.isResultOK() && imageResult.getRetBitmap() != null){
					int width = imageResult.getRetBitmap().getWidth();
					int height = imageResult.getRetBitmap().getHeight();
					SLog.i("BAdapter", "~~~~~~~~width="+width +"  &height="+height);
					// Width is capped at the width that fits parentHeight at the same aspect
					// ratio, and height is capped at parentHeight. Example: parentHeight 1130 and
					// a 600x1600 bitmap give eqWidth = 1130*600/1600 = 423.
					if(height > width){//高>宽
					    SLog.i("BAdapter", "~~~~~~~~~~~~~~~~~~~height > width" + "   & positon="+position );
						//宽度不超过按可用高度等比缩放后的宽度
					    int eqWidth = parentHeight * width / height ;
					    // A bitmap already inside the box keeps its size. With parentHeight 1130,
					    // a 300x500 bitmap gives eqWidth 678, so width stays 300 and height stays
					    // 500.
					    width = (width < eqWidth) ? width :eqWidth;
					    height = (height < parentHeight) ? height : parentHeight;
					    SLog.i("BAdapter", "~~~~~~~~等比缩放后width="+width);
						// The cast requires the ImageView to sit in a RelativeLayout; its existing
						// params object is edited and reapplied.
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
						param.width = width;
						param.height= height;
						viewHolder.img.setLayoutParams(param);
						viewHolder.img.setImageBitmap(imageResult.getRetBitmap());
					}else{//宽>高
					    // Square and landscape bitmaps take the full screen width and get a bottom
					    // margin of bannerHeight. For example, screenWidth 720 and a 1200x800
					    // bitmap give h = 720*800/1200 = 480.
					    SLog.i("BAdapter", "~~~~~~~~~~~~~~~~~~~height < width" + "   & positon="+position);
					    //按屏幕宽度等比计算高度
						int h = (screenWidth * height)/width ;
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
						param.width = screenWidth;
						param.height= h;
						param.bottomMargin = bannerHeight ;
						viewHolder.img.setLayoutParams(param);
						viewHolder.img.setImageBitmap(imageResult.getRetBitmap());
					}
				}else{
				    // Without a loaded bitmap, the default image is shown in a square box whose
				    // sides equal its own height. If the first default lookup returns null,
				    // getDefaultBmpForBrowsePic is tried as a second source.
				    Bitmap bmp = TaskManager.getDefaultBmp(mContext,resId,key);
				    if(bmp != null){ 
				        SLog.e("BrowsePicAdapter", "~~~~~~~~~~~~~~~~~~~bmp!=null");
				        int h = bmp.getHeight();
	                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
	                    param.width = h;
	                    param.height= h;
	                    param.bottomMargin = bannerHeight ;
	                    viewHolder.img.setLayoutParams(param);
	                    viewHolder.img.setImageBitmap(bmp);
				    }else{
				        SLog.e("BrowsePicAdapter", "~~~~~~~~~~~~~~~~~~~bmp==null get again from cache");
				        bmp = TaskManager.getDefaultBmpForBrowsePic(mContext);
				        if(bmp != null){
				            int h = bmp.getHeight();
				            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
		                    param.width = h;
		                    param.height= h;
		                    param.bottomMargin = bannerHeight ;
		                    viewHolder.img.setLayoutParams(param);
		                    viewHolder.img.setImageBitmap(bmp);
				        }
				    }
				}
				// Caller-supplied listeners are reapplied on every bind, so a recycled image gets
				// the current ones.
				viewHolder.img.setOnClickListener(getOnClickListener());
				viewHolder.img.setOnTouchListener(getOnTouchListener());
			}
		}
		return convertView;
	}
	
	
	/**
	 * Coordinates of the last down and up events, shared by every view that uses mTouchListener.
	 */
	private float preX ;
	private float preY ;
	private float nowX ;
	private float nowY ;
	
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getX();
                preY = event.getY();
                break;
                
            case MotionEvent.ACTION_UP:
                nowX = event.getX();
                nowY = event.getY();
                // A press that moves at most 5 pixels on each axis counts as a tap and flips
                // isExpand for all pages.
                if(Math.abs(nowX - preX) <= 5 && Math.abs(nowY - preY) <=5 ){
                    SLog.i("Adapter","~~~~~~~~~~~~~View is touch");
                    
                    isExpand = !isExpand;
                    notifyDataSetChanged();
                }
                // Returning true on ACTION_UP keeps the view's own click handling from seeing the
                // release, so mClickListener does not toggle a second time for the same tap.
                return true ;
                
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
            }
            // Returning false for ACTION_DOWN lets the view still handle the press itself, so
            // later events of the gesture keep arriving here.
            return false ;
        }
    };
    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            SLog.i("Adapter","~~~~~~~~~~~~~view is click");
            isExpand = !isExpand;
            notifyDataSetChanged();
        }
    };
	

    @Override
    public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
        String imageKey = (String)tag;
        ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(imageKey);
        // A result whose URL no current page is tagged with, or whose bitmap is null, changes
        // nothing.
        if(imageViewByTag != null && bitmap != null){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Uses getView's portrait sizing. Only this branch calls notifyDataSetChanged
            // afterwards.
            if(height > width){//高>宽
                SLog.i("BAdapter", "~~~~~~~~~onRefreshOk height > widht");
                int eqWidth = parentHeight * width / height ;
                width = (width < eqWidth) ? width :eqWidth;
                height = (height < parentHeight) ? height : parentHeight;
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageViewByTag.getLayoutParams();
                param.width = width;
                param.height= height;
                imageViewByTag.setLayoutParams(param);
                imageViewByTag.setImageBitmap(bitmap);
                notifyDataSetChanged();
            }else{//宽>高
                // Same landscape sizing as getView, including the bottom margin of bannerHeight.
                int h = (screenWidth * height)/width ;
                SLog.i("BAdapter", "~~~~~~~~~onRefreshOk height < widht");
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageViewByTag.getLayoutParams();
                param.width = screenWidth;
                param.height= h;
                param.bottomMargin = bannerHeight ;
                imageViewByTag.setLayoutParams(param);  
                imageViewByTag.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
        // Each failed load shows a short toast about an unstable network; the ImageView keeps what
        // getView gave it.
        SToast.ToastShort(mContext.getString(R.string.string_http_data_notstablenet));
    }
	
	/**
	 * A null list is ignored. The given list is kept by reference, and all pages are rebound.
	 */
	public void setData(List<Pin> list) {
        if (list != null) {
            synchronized (mList) {
                this.mList = list;
                notifyDataSetChanged();
            }
        }
    }

    public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	public int getmPosition() {
		return mPosition;
	}
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	public class ViewHolder{
		public FrameLayout view;
		public ImageView img;
		public TextView title;
		public TextView picNum;
		public TextView detail;
		public Button downImg ;
		public ScrollView contentScroll;
		public LinearLayout bottomView;
	}
	
}
