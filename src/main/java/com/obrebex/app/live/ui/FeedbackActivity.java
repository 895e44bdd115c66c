/*
 * Collects a feedback message of at most 200 characters and an email, and posts them through the
 * HTTP task framework. A TextWatcher shows how many characters remain and trims input past the
 * limit. The send button checks the message, shows a progress dialog and starts the request with
 * this activity as its response handler. parseResult stores whether the reply reports success, and
 * onRefreshUi or onRefreshUiError then dismisses the dialog and shows the outcome. A successful
 * send clears both fields and closes the screen.
 */
package com.obrebex.app.live.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.framework.utils.StringUtil;

import org.json.JSONException;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends IBaseActivity implements View.OnClickListener
{
	private static final String TAG = "FeedbackActivity";
	/** 回退*/
	private Button mBackBtn;
	/** 发送请求*/
	private Button mSendBtn;
	/** 意见反馈 */
	private EditText mFeedbackEdt;
	/** email */
	private EditText mEmailEdt;
	/**
	 * Set by parseResult from the reply and read by onRefreshUi to choose between the success and
	 * failure paths.
	 */
	private boolean isSendFeedbackOk;
	/**
	 * Created on the first send and reused afterwards; each response path dismisses it.
	 */
	private ProgressDialog dialog;
	
	private TextView remainTextView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.feedback_send_layout);
		initViews();
	}
	
	public void initViews()
	{
		mFeedbackEdt = (EditText)findViewById(R.id.feedback_input_text);
		mEmailEdt = (EditText)findViewById(R.id.feedback_email_input);
		mBackBtn= (Button)findViewById(R.id.feedback_back_btn);
		mSendBtn = (Button)findViewById(R.id.feedback_send_btn);
		remainTextView = (TextView) findViewById(R.id.feedback_textview_words_remain);

		mBackBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		// temp keeps the text reported by onTextChanged so afterTextChanged can measure it against
		// the 200 limit.
		mFeedbackEdt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;  
	        private int selectionEnd;  
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 selectionStart = mFeedbackEdt.getSelectionStart();  
			     selectionEnd = mFeedbackEdt.getSelectionEnd();
			     
			     int tempLength = temp.length();
			     // Example: 180 characters shows 20 remaining; 205 shows -5.
			     int remainLength = 200 - tempLength;
			     remainTextView.setText("" + remainLength);
				if (tempLength > 200) {
					Toast.makeText(FeedbackActivity.this,
							getString(R.string.edit_content_limit),
							Toast.LENGTH_SHORT).show();
					// Removes the overflow just before the cursor: with 205 characters and the
					// cursor at 205, positions 200 to 205 are deleted, leaving 200.
					s.delete(selectionStart - (tempLength - 200), selectionEnd);
					int tempSelection = selectionStart;
					mFeedbackEdt.setText(s);
					mFeedbackEdt.setSelection(tempSelection);
				} 
			}
		});
	}
	
	/**
	 * When isSendFeedbackOk is false, the dialog is dismissed and an error toast is shown, leaving
	 * the typed text in place.
	 */
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request)
	{
		if(isSendFeedbackOk)
		{
			// Hides the soft keyboard before the screen closes.
			InputMethodManager imms = (InputMethodManager)mFeedbackEdt.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if(imms.isActive())
			{
				imms.hideSoftInputFromWindow(mFeedbackEdt.getApplicationWindowToken(), 0 );
			}
			
			if(dialog != null)
			{
				dialog.dismiss();
			}
			
			Toast.makeText(this, getString(R.string.feedback_sendok), Toast.LENGTH_SHORT).show();
			mFeedbackEdt.setText("");
			mEmailEdt.setText("");
			close();
		}
		else
		{
			if(dialog != null)
			{
				dialog.dismiss();
			}
			Toast.makeText(this, getString(R.string.feedback_senderror), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode,
			String msg)
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
		Toast.makeText(this, getString(R.string.feedback_senderror), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void parseResult(String result, String tag,
			HttpDataRequest request) throws JSONException, JsonParseException
	{
		// Only the success flag from JsonParser.feedBackInfo is kept; onRefreshUi reads it to
		// update the screen.
		isSendFeedbackOk = JsonParser.feedBackInfo(result);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.feedback_back_btn://键盘收回
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if(imm.isActive())
			{
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
			}
			close();
			break;
		case R.id.feedback_send_btn:
			// Trimming and StringUtil.replaceBlank run before the empty and length checks, so both
			// checks see the text that is sent.
			String content = mFeedbackEdt.getText().toString().trim();
			content = StringUtil.replaceBlank(content);
			// The email is only trimmed, and it is sent even when empty.
			String email = mEmailEdt.getText().toString().trim();
			if("".equals(content))
			{
				Toast.makeText(this, getString(R.string.feedback_content_notnull),
								Toast.LENGTH_SHORT).show();
				return;
			}
			if(content.length() >200)
			{
				Toast.makeText(this, getString(R.string.feedback_content_extend),
								Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(dialog == null)
			{
				dialog = ProgressDialog.show(this, "",getString(R.string.writing_ip_processing), true);
			}
			else 
			{
				dialog.show();
			}
			// The request is tagged with TAG, and passing this makes the activity the
			// HttpDataResponse that receives the reply callbacks.
			HttpDataRequest request =IOlympicPro.getInstance().postFeedbackHttpRequest(content,email);
			request.setTag(TAG);
			TaskManager.startHttpDataRequset(request, this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and routed through close, matching the on-screen back button except for
		// the keyboard hiding.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			close();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	//关闭界面
	public void close()
	{
		// Undoes the pushActivity from onCreate, then applies the slide-out animation.
		ScreenManager.getScreenManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
