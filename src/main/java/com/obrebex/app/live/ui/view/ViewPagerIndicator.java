/*
 * Draws a three-tab bar: a vertical LinearLayout with an arrow image above a row of equally
 * weighted live, chat and data labels. The arrow is moved sideways with fill-after
 * TranslateAnimations. offsetX remembers where it rests: -w under live, 0 under chat and w under
 * data, with w a third of screenW. setScreenWidth should be called before initArrow, which snaps
 * the arrow to the live slot; selectIndex then animates it between slots. Label taps go to one
 * OnClickListener handler, which receives the indicator itself.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

public class ViewPagerIndicator extends LinearLayout {  
      
    /**
     * Tab indices used by selectIndex; mCurItem starts at LIVE_INDEX.
     */
    public static final int LIVE_INDEX = 0;
    public static final int CHAT_INDEX = 1;
    public static final int DATA_INDEX = 2;
          
    public interface PageInfoProvider {    
        String getTitle(int pageIndex);    
    }    
      
    public interface OnClickListener {  
        void  onLiveClicked(View srcView);  
        void  onChatClicked(View srcView);  
        void  onDataClicked(View srcView);  
    }    
    private OnClickListener   mOnClickHandler;  
          
    /**
     * mCurItem is the selected tab, and preItem the one selected before the last selectIndex call.
     */
    private int  mCurItem;    
    public int preItem;
  
    private ImageView arrowImg;
    
    private LinearLayout textGroupLayout;

    private LinearLayout.LayoutParams arrowParams;
    private TextView  chatImg;    
    private TextView  liveImg;
    private TextView  dataImg;
    private final int wp = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int fp = LinearLayout.LayoutParams.FILL_PARENT;
    
    /**
     * Current horizontal translation of the arrow from its centred position, in pixels; w is the
     * slot width screenW/3.
     */
    private float offsetX = 0;
    private float w = 0;
    /**
     * Default width used until setScreenWidth is called; 480 gives w = 160.
     */
    private int screenW = 480;
    public ViewPagerIndicator(Context context) { 
        super(context);     
        addContent();
    }    
      
    public ViewPagerIndicator(Context context, AttributeSet attrs) { 
        super(context, attrs);     
        addContent();
    } 
    
    public void setScreenWidth(int w){
    	screenW = w;
    }
    private void addContent(){
    	this.setOrientation(LinearLayout.VERTICAL);
    	this.setBackgroundResource(R.drawable.btm_bg);
    	this.setPadding(0, 0, 0, 0);
    	chatImg = new TextView(getContext()); 
    	liveImg = new TextView(getContext());
        dataImg = new TextView(getContext());
        arrowImg = new ImageView(getContext());
        textGroupLayout = new LinearLayout(getContext());
        // Each label gets the same 0.3 weight, so the three share the row width equally.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(fp,wp,0.3f);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(fp,wp);
        textGroupLayout.setGravity(Gravity.CENTER_VERTICAL);
        arrowParams = new LinearLayout.LayoutParams(wp,wp);
        // The arrow is centred, so a translation of 0 places it under the middle (chat) label.
        arrowParams.gravity = Gravity.CENTER;
        defultSrc();
        textGroupLayout.setOrientation(HORIZONTAL);
        textGroupLayout.addView(liveImg,textParams);
        textGroupLayout.addView(chatImg,textParams);

        textGroupLayout.addView(dataImg,textParams);
        arrowImg.setImageResource(R.drawable.index);
        addView(arrowImg,arrowParams);
        addView(textGroupLayout,groupParams);
        mCurItem = LIVE_INDEX;
    }
    
    /**
     * Moves the arrow to the live slot with a zero-length animation. This is needed at start
     * because mCurItem is already LIVE_INDEX, so selectIndex(LIVE_INDEX) would do nothing.
     * screenW/3 is integer division, so 1000 gives 333.
     */
    public void initArrow(){
    	w = screenW/3;
    	startMoveAnimation(arrowImg, 0, -w,0);
    	offsetX = -w;
    }
    
    /**
     * Overloads rather than overrides View.setOnClickListener, since it takes this class's
     * OnClickListener; the handler is checked for null on each click.
     */
    public void setOnClickListener(OnClickListener listener) {   
        mOnClickHandler = listener;
        
        chatImg.setOnClickListener(new OnChatClickedListener());
        liveImg.setOnClickListener(new OnLiveClickedListener());
        dataImg.setOnClickListener(new OnDataClickedListener());
    }  
      
    public int getCurrentPosition(){  
        return mCurItem;    
    }  
    
    public int getPrePosition(){
    	return preItem;
    }

    /**
     * Animates from the remembered offsetX to the slot of itemIndex and stores the new offset; any
     * index other than chat or live goes to the data slot. Repeating the current index leaves the
     * arrow still.
     */
    public void selectIndex(int itemIndex) {
    	preItem = mCurItem;
    	mCurItem = itemIndex;
    	
    	if(preItem!=mCurItem){
    		w = screenW/3;
    		if(mCurItem == CHAT_INDEX){
        		startMoveAnimation(arrowImg, offsetX, 0);
        		offsetX = 0;
        	}else if(mCurItem== LIVE_INDEX){
        		startMoveAnimation(arrowImg, offsetX, -w);
        		offsetX = -w;
        	}else{
        		startMoveAnimation(arrowImg, offsetX, w);
        		offsetX = w;
        	}
    	}
    }
    
    /**
     * Removes only the chat label from the row; the arrow slots stay based on thirds of screenW.
     */
    public void gameOver(){
    	if(textGroupLayout!=null){
    		textGroupLayout.removeView(chatImg);
    	}
    }

    private void defultSrc(){

    	liveImg.setGravity(Gravity.CENTER);
    	chatImg.setGravity(Gravity.CENTER);
    	dataImg.setGravity(Gravity.CENTER);
    	liveImg.setTextSize(20);
    	chatImg.setTextSize(20);
    	dataImg.setTextSize(20);
    	liveImg.setTextColor(Color.WHITE);
    	chatImg.setTextColor(Color.WHITE);
    	dataImg.setTextColor(Color.WHITE);
    	liveImg.setText(R.string.live_live_text);  
    	chatImg.setText(R.string.live_chat_text);    
        dataImg.setText(R.string.live_data_text);
    }
    
    class OnChatClickedListener implements View.OnClickListener {    
        @Override  
        public void onClick(View view) {    
            if(mOnClickHandler!=null)  
                mOnClickHandler.onChatClicked(ViewPagerIndicator.this);  
        }    
    }    
      

    class OnDataClickedListener implements View.OnClickListener {    
        @Override  
        public void onClick(View view) {    
            if(mOnClickHandler!=null)  
                mOnClickHandler.onDataClicked(ViewPagerIndicator.this);  
        }    
    }    
      
    class OnLiveClickedListener implements View.OnClickListener {    
        @Override  
        public void onClick(View view) {    
            if(mOnClickHandler!=null)  
                mOnClickHandler.onLiveClicked(ViewPagerIndicator.this);  
        }    
    }    
    
    /**
     * Uses 500 ms for a jump wider than one slot and 300 ms otherwise. With w = 160, live to data
     * goes from -160 to 160, a difference of -320, so 500 ms; live to chat differs by -160, so 300
     * ms.
     */
    private void startMoveAnimation(View view,float fromX,float toX){
    	Animation animation = new TranslateAnimation(fromX,toX,0,0);
    	if(((fromX - toX)>w)||((fromX - toX)<-w))
    		animation.setDuration(500);
    	else 
    		animation.setDuration(300);
        animation.setFillAfter(true);      	
        view.startAnimation(animation);
    }
    
    /**
     * Same move with an explicit duration; initArrow passes 0, so the arrow lands at once.
     */
    private void startMoveAnimation(View view,float fromX,float toX,long time){
    	Animation animation = new TranslateAnimation(fromX,toX,0,0);
    	animation.setDuration(time);
        animation.setFillAfter(true);      	//true:图片停在动画结束位置
        view.startAnimation(animation);
    }
}
