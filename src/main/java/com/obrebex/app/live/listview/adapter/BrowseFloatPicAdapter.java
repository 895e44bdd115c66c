/*
 * Supplies full-width Gallery pages for a list of Pin objects, each showing the pin's original
 * image and a "position/total" caption. getView requests the image from TaskManager and tags both
 * the request and the ImageView with the image URL. A bitmap returned at once is sized and shown
 * immediately; otherwise the default gallery bitmap is shown. When the image arrives later,
 * onRefreshOK finds the ImageView inside the gallery by that URL tag and applies the same sizing
 * rules. setData swaps the backing list and triggers a rebind.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseFloatPicAdapter extends BaseAdapter implements GetImageResponse {
	
	private Context mContext;

	private List<Pin> mList;

	private LayoutInflater mInflater;
	
	/**
	 * Position passed to the most recent getView call.
	 */
	private int mPosition;
	
	private Gallery mGallery;
	
	private int screenWidth;
	
	/**
	 * Starts as 50 dp and is converted to pixels in the constructor. It is used as the top margin
	 * for portrait images in getView.
	 */
	private int bannerHeight = 50;
	
	private int resId;
	private String key;
	
	public BrowseFloatPicAdapter(Context context,Gallery  gallery){
		mContext= context;
		mList = new ArrayList<Pin>();
		mGallery = gallery;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = Application.mScreenWidth ;
		bannerHeight = HardwareUtil.dpToPx(bannerHeight);
		resId = R.drawable.gallery_detail_default ;
		key = "gallery_detail";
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
		// Ids are the positions themselves, or -1 when there is no list.
		return mList == null?-1:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(mList == null) return view;
		mPosition = position;
		ViewHolder viewHolder ;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_item_floatbrowsepic, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.browsepic_float_img);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.browsepic_float_title);
			viewHolder.relView = (LinearLayout) convertView.findViewById(R.id.floatlayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Pin pin = mList.get(position);
		if(pin != null){
			// Each page's layout is made exactly one screen wide and as tall as its parent.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.FILL_PARENT);
			viewHolder.relView.setLayoutParams(lp);
			viewHolder.textView.setText((position+1)+"/"+getCount());
			// The ImageView tag must equal the request tag, because onRefreshOK locates the view
			// with findViewWithTag using that URL.
			viewHolder.img.setTag(pin.getOriginalImage());
			GetImageRequest request = new GetImageRequest();
			request.setUrl(pin.getOriginalImage());
			request.setTag(pin.getOriginalImage());
			ImageResult imageResult = TaskManager.startImageTask(ImageType.LARGE_IMAGE, request, this,false);
			if(imageResult.isResultOK() && imageResult.getRetBitmap() != null){
				int width = imageResult.getRetBitmap().getWidth();
				int height = imageResult.getRetBitmap().getHeight();
				
				// Portrait bitmaps keep their own pixel size and get a top margin of bannerHeight.
				// The cast requires the ImageView to sit inside a LinearLayout.
				if(height > width){//高>宽
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
					param.width = width;
					param.height= height;
					param.topMargin = bannerHeight;
					viewHolder.img.setLayoutParams(param);
					viewHolder.img.setImageBitmap(imageResult.getRetBitmap());
				}else{//宽>高
					// Landscape and square bitmaps fill the screen width, with height scaled at
					// the same ratio. For example, screenWidth 720 and a 1000x500 bitmap give h =
					// 720*500/1000 = 360.
					int h = (screenWidth * height)/width ;
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
					param.width = screenWidth;
					param.height= h;
					viewHolder.img.setLayoutParams(param);
					viewHolder.img.setImageBitmap(imageResult.getRetBitmap());
				}
			}else{
				viewHolder.img.setImageBitmap(TaskManager.getDefaultBmp(mContext,resId,key));
			}
		}
		return convertView;
	}
	public class ViewHolder{
		public LinearLayout relView;
		public ImageView img;
		public TextView textView;
	}
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		String imageKey = (String)tag;
		// If the page was recycled for another URL or is not attached, no view carries the tag and
		// the result is dropped.
		ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(imageKey);
		if(imageViewByTag != null && bitmap != null){
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if(height > width){//高>宽
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageViewByTag.getLayoutParams();
				param.width = width;
				param.height=height;
				imageViewByTag.setLayoutParams(param);
				imageViewByTag.setImageBitmap(bitmap);
			}else{//宽>高
				int h = (screenWidth * height)/width ;
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageViewByTag.getLayoutParams();
				param.width = screenWidth;
				param.height= h;
				imageViewByTag.setLayoutParams(param);	
				imageViewByTag.setImageBitmap(bitmap);
			}
		}else if(imageViewByTag != null){
			imageViewByTag.setImageBitmap(TaskManager.getDefaultBmp(mContext,resId,key));
		}
	}
	/**
	 * Failures are ignored, leaving the ImageView as getView set it.
	 */
	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
		
	}
	/**
	 * A null list is ignored, so mList stays non-null. The given list is kept by reference, not
	 * copied.
	 */
	public void setData(List<Pin> list) {
        if (list != null) {
            synchronized (mList) {
                this.mList = list;
                notifyDataSetChanged();
            }
        }
    }
	public int getmPosition() {
		return mPosition;
	}
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	
}
