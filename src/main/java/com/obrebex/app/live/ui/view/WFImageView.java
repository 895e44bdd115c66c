/*
 * Wraps the view_item_wfview layout in a RelativeLayout and exposes its image, title text, count
 * text and two container layouts through getters and setters. position and column are plain values
 * stored for callers; nothing in the class reads them.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

/**
 * 焦点赛程关注赛事滚动控件
 */
public class WFImageView extends RelativeLayout{

	private ImageView mImage;
	private TextView mText; 
	private TextView mTextCount;
	private RelativeLayout textRel ; 
	private RelativeLayout bgLinear;
	private Context mContext;
	

	private LayoutInflater mInflater;
	
	private int position ;
	private int column ;
	
	public WFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	public WFImageView(Context context, AttributeSet attrs){
		super(context, attrs);
        this.initView(context);
	}
	
	public WFImageView(Context context){
		super(context);
		this.initView(context);
	}
	
	/**
	 * Inflates with this as the parent, so the layout is attached here and the findViewById calls
	 * search it; every constructor runs this.
	 */
	public void initView(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);

		View view = mInflater.inflate(R.layout.view_item_wfview, this);
		textRel = (RelativeLayout)view.findViewById(R.id.text_rel);
		bgLinear = (RelativeLayout)view.findViewById(R.id.wfview_linear);
		mImage = (ImageView)view.findViewById(R.id.flow_img);	
		mText = (TextView)view.findViewById(R.id.flow_text);
		mTextCount = (TextView)view.findViewById(R.id.flow_text_count);
		
	}

	public ImageView getmImage() {
		return mImage;
	}

	/**
	 * Replaces only the stored reference; the view already in the layout is not swapped.
	 */
	public void setmImage(ImageView mImage) {
		this.mImage = mImage;
	}

	public TextView getmText() {
		return mText;
	}

	/**
	 * Sets the title text, skipping the call if the layout had no flow_text view.
	 */
	public void setmText(String str) {
		if(mText!=null){
			this.mText.setText(str);			
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public TextView getmTextCount() {
		return mTextCount;
	}


	/**
	 * Same null guard, for the count label.
	 */
	public void setmTextCount(String count) {
		if(mTextCount!=null){
			this.mTextCount.setText(count);
		}	
	}
	
	public int getColumn() {
		return column;
	}
	
	public void setColumn(int column) {
		this.column = column;
	}

	public RelativeLayout getTextRel() {
		return textRel;
	}

	/**
	 * Like setmImage, this changes only which layout the getter returns, not the view tree.
	 */
	public void setTextRel(RelativeLayout textRel) {
		this.textRel = textRel;
	}

	public RelativeLayout getBgLinear() {
		return bgLinear;
	}

	public void setBgLinear(RelativeLayout bgLinear) {
		this.bgLinear = bgLinear;
	}
}
