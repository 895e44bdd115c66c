/*
 * Shows a web page in a WebView, taking its title and start URL from the "title" and "url" intent
 * extras. onCreate reads the extras, and initDatas builds the views, starts the load and wires the
 * buttons. MyWebViewClient's start, finish and error callbacks keep pageLoading, the stop/refresh
 * icon and the history buttons in step. onKeyDown decides whether the back key returns to the
 * start URL or closes the screen.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;

public class BrowserActivity extends Activity{

	private WebView mWebView = null;
	private Button btnBack = null;
	private Button btnPageBack = null;
	private Button btnPageForward = null;
	private Button btnStop = null;
	private TextView textTitle = null;
	private ProgressBar mProgressBar = null;
	private RelativeLayout layout = null;
	private LinearLayout layout_bottombar = null;
	private Context mContext = null;
	private String strTitle = "";
	private String strUrl = "";
	/**
	 * True between onPageStarted and onPageFinished or onReceivedError; it decides whether the
	 * toggle button stops or reloads.
	 */
	private boolean pageLoading = false;
	/**
	 * History index at or below which the back key closes the screen; onKeyDown raises it when it
	 * reloads the start URL.
	 */
	private int startIndex = 0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    ScreenManager.getScreenManager().pushActivity(this);
	    // Must come before setContentView, which is why the layout is only set later in initDatas.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
	    Bundle bundle = this.getIntent().getExtras();
	    if(bundle != null){
	    	strTitle = bundle.getString("title");
	    	strUrl = bundle.getString("url");
	    }
	    
	    SLog.d("browser", "URL:" + strUrl);
	     initDatas();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	private void initDatas() {
		
		setContentView(R.layout.activity_layout_browser);
		
		textTitle = (TextView)findViewById(R.id.browser_textview_title);
		btnBack = (Button)findViewById(R.id.browser_button_back);
		btnPageBack = (Button)findViewById(R.id.browser_button_page_back);
		btnPageForward = (Button)findViewById(R.id.browser_button_page_forward);
		btnStop = (Button)findViewById(R.id.browser_button_page_refresh);
		mProgressBar = (ProgressBar)findViewById(R.id.browser_progressbar);
		mProgressBar.setProgress(0);
		mWebView = (WebView)findViewById(R.id.browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		layout = (RelativeLayout)findViewById(R.id.browser_layout_main);
		layout_bottombar = (LinearLayout)findViewById(R.id.browser_bottombar);
		
		if(strTitle!=""){
			textTitle.setText(strTitle);
		}
		if(strUrl!=""){
			mWebView.loadUrl(strUrl);
		}
			
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		btnPageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 if(mWebView.canGoBack()) {
					 mWebView.goBack();
				 } 
			}
		});
		
		btnPageForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 if(mWebView.canGoForward()) {
					 mWebView.goForward();
				 } 
			}
		});
		
		// While a page loads this button stops it, otherwise it reloads; MyWebViewClient swaps the
		// button's icon to match.
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(pageLoading){
					mWebView.stopLoading();
				}else{
					mWebView.reload();
				}
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			
		    // newProgress runs from 0 to 100 and feeds the bar as is; onPageFinished hides the bar
		    // and resets it to 0 for the next load.
		    public void onProgressChanged(WebView view, int newProgress) {
		    	
		    	mProgressBar.setProgress(newProgress);
			    SLog.d("temp", "newProgress:" + newProgress);
		        super.onProgressChanged(view, newProgress);
		    }

		});
		
		// Returning true consumes every touch on the bar's own area, so none falls through to the
		// views behind it.
		layout_bottombar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				return true;
			}
		});
		
		mWebView.setWebViewClient(new MyWebViewClient());

	}
	
	private class MyWebViewClient extends WebViewClient{
		
		/**
		 * Loading the URL here and returning true keeps followed links inside this WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			view.loadUrl(url);
			return true;
		}

		/**
		 * An error ends the load the same way onPageFinished does, plus a short toast, so the
		 * toggle is back to refresh.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setProgress(0);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_http_data_notstablenet), Toast.LENGTH_SHORT).show();
			btnStop.setBackgroundResource(R.drawable.browser_refreshbtn_selector);
			setBtnStatus();
			pageLoading = false;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			btnStop.setBackgroundResource(R.drawable.browser_stopbtn_selector);
			setBtnStatus();
			pageLoading = true;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			mProgressBar.setProgress(0);
			btnStop.setBackgroundResource(R.drawable.browser_refreshbtn_selector);
			setBtnStatus();
			pageLoading = false;
			super.onPageFinished(view, url);
		}
		
	}
	
	private void goBack() {
		
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * Runs at each page start, finish and error, so the back and forward buttons are enabled only
	 * when the WebView has history in that direction.
	 */
	private void setBtnStatus(){
		if(mWebView.canGoBack()){
			btnPageBack.setEnabled(true);
		}else{
			btnPageBack.setEnabled(false);
		}
		if(mWebView.canGoForward()){
			btnPageForward.setEnabled(true);
		}else{
			btnPageForward.setEnabled(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(mWebView.getUrl()!= null){
				 // Closes when the current page is the start URL, or when the history position has
				 // not moved past startIndex.
				 if(mWebView.getUrl().equals(strUrl) || mWebView.copyBackForwardList().getCurrentIndex() <= startIndex){
					 ScreenManager.getScreenManager().popActivity(this);
					 overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				 }else if(strUrl!=""){
					 startIndex = mWebView.copyBackForwardList().getCurrentIndex() + 1;
					 mWebView.loadUrl(strUrl);
				 }
			}else{
				 ScreenManager.getScreenManager().popActivity(this);
				 overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			
		 return true; 	
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
