/*
 * Shows a full-screen guide dialog whose layout is mResId and whose guide_img image gets the
 * drawable for mImgResId plus a tag. Tapping the image writes a boolean preference flag chosen by
 * that tag and dismisses the dialog. isShowDialog reads one of three keys to decide whether to
 * show it. The constructor builds the dialog, so the show methods can be called right after it.
 */
package com.obrebex.app.live.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.live.ui.R;

/**
 * 新手引导图Dialog管理类。
 * 
 */
public class OperateDialog implements View.OnClickListener
{
	private Context mContext;

	private Dialog mChannelDialog;

	private ImageView mImageView;

	private int mImgResId;

	private int mResId;

	private String operateTag;

	/**
	 * Created in initView; written by onClick and read by isShowDialog.
	 */
	private PushSharePreference mPushPreference;

	public OperateDialog(Context context, int resId, int imgResId, String tag)
	{
		this.mContext = context;
		this.mResId = resId;
		this.mImgResId = imgResId;
		this.operateTag = tag;

		initView();
	}

	public void initView()
	{
		// 逻辑数据管理实例化
		mPushPreference = new PushSharePreference(mContext);
		// Not cancelable, so the back key cannot close it; when the layout has a guide_img view,
		// tapping it is the only way this class dismisses it.
		mChannelDialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		// 禁止返回键取消
		mChannelDialog.setCancelable(false);
		// 加载引导图布局
		mChannelDialog.setContentView(mResId);
		// 获取引导图控件

		mImageView = (ImageView) mChannelDialog.findViewById(R.id.guide_img);
		// 为按钮绑定点击事件监听
		if (mImageView != null) {
			// The tag travels with the view so onClick can tell which guide it is; a tag other
			// than the three known ones still dismisses without saving anything.
			mImageView.setTag(operateTag);
			mImageView
					.setBackgroundDrawable(TaskManager.getDefaultGuide(mContext, mImgResId));
			mImageView.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.guide_img:
				// 判断当前是那个点击
				String tag = (String)(v.getTag());
				if(tag.equals("tag_homePage_guide")){
					// 首先在配置文件中保存标志
					mPushPreference.saveBooleanValueToSharePreference("tag_homePage_guide",true);
				}else if(tag.equals("tag_alertPage_guide")){
					// 首先在配置文件中保存标志
					mPushPreference.saveBooleanValueToSharePreference("tag_alertPage_guide_close",true);
				}else if(tag.equals("tag_SchedulePage_guide")){
					// 首先在配置文件中保存标志
					mPushPreference.saveBooleanValueToSharePreference("tag_SchedulePage_guide_close",true);
				}

				mChannelDialog.dismiss();
				break;
			default:
				break;
		}
	}

	public void showOperateDialg()
	{
		if (mChannelDialog != null) {
			mChannelDialog.show();
		}
	}

	/**
	 * 判断是显示框架图。
	 * @param str	SP中的标志
	 */
	public void isShowDialog(String str){
		// For each of the three keys: if the key is absent the dialog shows; if present it shows
		// only when the stored value is true. Any other string does nothing.
		if(str.equals("tag_homePage_guide")){
			if (null != mPushPreference && mPushPreference.contains("tag_homePage_guide")) {
				boolean isFirst = mPushPreference.getBooleanValueByKey("tag_homePage_guide");
				if(isFirst){												// 只有保存的标志为true才显示框架图
					showOperateDialg();
				}
			}else{															// 如果没有这个标记就说明第一次运行直接显示
				showOperateDialg();
			}
		}else if(str.equals("tag_alertPage_guide")){
			if(mPushPreference.contains("tag_alertPage_guide")){
				boolean isFirst = mPushPreference.getBooleanValueByKey("tag_alertPage_guide");
				if(isFirst){
					showOperateDialg();
				}
			}else{
				showOperateDialg();
			}
		}else if(str.equals("tag_SchedulePage_guide")){
			if(mPushPreference.contains("tag_SchedulePage_guide")){
				boolean isFirst = mPushPreference.getBooleanValueByKey("tag_SchedulePage_guide");
				if(isFirst){
					showOperateDialg();
				}
			}else{
				showOperateDialg();
			}
		}
	}

}
