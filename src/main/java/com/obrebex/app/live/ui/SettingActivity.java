/*
 * Shows the settings screen: onCreate registers the activity with the ScreenManager stack, sets
 * the layout, builds a fixed list of four recommended apps, then wires the views. Every settings
 * row sends its click to the single onClick switch, keyed by view id. Most rows open another
 * screen with a slide transition, the nickname row opens an edit dialog, and the share row hands
 * text to ShareUtil. The nickname is kept under the "nickName" key in PushSharePreference and
 * mirrored in the on-screen text. Both the back control and the back key call close, which pops
 * the activity from the ScreenManager.
 */
package com.obrebex.app.live.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.framework.utils.ShareUtil;
import com.obrebex.app.framework.utils.StringUtil;
import com.obrebex.app.live.listview.adapter.MoreAppAdapter;
import com.obrebex.app.live.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SettingActivity extends IBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView nameText;
	/**
	 * Holds the nickname dialog that is showing, so both of its button listeners can dismiss it; a
	 * new dialog replaces it on every tap of the nickname row.
	 */
	private Dialog mNameDialog;
	/**
	 * Edit field inside the latest nickname dialog, read by the confirm listener when it is
	 * clicked.
	 */
	private EditText nameEdit;
	private static final String TAG = "SettingActivity";
	private ScrollView mScroll;
	private View mAttentionView;
	private View mShareView;
	private View mPushView;
	private TextView mNameText;
	private Button mBackBtn;
	private View mFadebackView;
	private View mAboutView;
	private LayoutInflater mInflater;
	/**
	 * Filled by getAppData; onItemClick reads it by grid position, so its order must match the
	 * order the adapter shows.
	 */
	private List<AppInfo> appList;
	private GridView mAppGrid;

	private PushSharePreference sharePrefer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_layout_setting);
		// getAppData must run before getViews, because getViews only attaches the grid adapter
		// when appList is non-null.
		getAppData();
		getViews();
	}

	/**
	 * 构建推荐应用列表
	 */
	public void getAppData() {
		// The three arrays below are parallel and read at the same index, so they must all have
		// the same length; the loop is bounded by appName.length.
		appList = new ArrayList<AppInfo>();
		String appName[] = { "搜狐应用中心", "天天英语", "搜狐新闻", "搜狐视频" };
		String appUrl[] = {
				"http://x.wap.sohu.com/jump/file/?fileid=50909&site=wap&source=x",
				"http://x.wap.sohu.com/jump/file/?fileid=34067&site=wap&source=x",
				"http://x.wap.sohu.com/jump/file/?fileid=55821&site=wap&source=x",
				"http://x.wap.sohu.com/jump/file/?fileid=65013&site=wap&source=x" };
		Integer[] appRes = { R.drawable.market_icon, R.drawable.eng_icon,
				R.drawable.news_icon, R.drawable.video_icon };

		for (int i = 0; i < appName.length; i++) {
			AppInfo app = new AppInfo();
			app.setName(appName[i]);
			app.setUrl(appUrl[i]);
			app.setResId(appRes[i]);
			appList.add(app);
		}
	}

	public void getViews() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePrefer = new PushSharePreference(this);
		mAppGrid = (GridView) findViewById(R.id.setting_more_gridview);
		mAppGrid.setOnItemClickListener(this);
		// Without the list the grid gets no adapter and shows nothing.
		if (appList != null) {
			MoreAppAdapter adapter = new MoreAppAdapter(this, mAppGrid, appList);
			mAppGrid.setAdapter(adapter);
		}
		mScroll = (ScrollView) findViewById(R.id.setting_scrollview);
		mBackBtn = (Button) findViewById(R.id.setting_slidebar_btn);
		mBackBtn.setOnClickListener(this);

		// 我的收藏
		mAttentionView = findViewById(R.id.setting_attention_text);
		mAttentionView.setOnClickListener(this);
		// 消息推送
		mPushView = findViewById(R.id.push_text);
		mPushView.setOnClickListener(this);

		// 我的昵称
		mNameText = (TextView) findViewById(R.id.setting_nickname_input);
		mNameText.setOnClickListener(this);

		// 帮助与反馈
		mFadebackView = findViewById(R.id.setting_fadeback_text);
		mFadebackView.setOnClickListener(this);

		// 分享
		mShareView = findViewById(R.id.setting_share_text);
		mShareView.setOnClickListener(this);

		// 关于
		mAboutView = findViewById(R.id.setting_about_text);
		mAboutView.setOnClickListener(this);

		// Looked up by the same id as mNameText, so both fields refer to one view.
		nameText = (TextView) findViewById(R.id.setting_nickname_input);
		String name = sharePrefer.getStringValueByKey("nickName");
		// A missing or empty nickname is replaced by the default string, which is also saved so
		// later reads find a value.
		if (name == null || name.equals("")) {
			nameText.setText(getString(R.string.setting_name_string));
			sharePrefer.saveStringValueToSharePreference("nickName",
					getString(R.string.setting_name_string));
		} else {
			nameText.setText(name);
		}
	}

	/**
	 * This class starts no HTTP request, so the request callbacks from the base class do nothing
	 * here.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_slidebar_btn:
			close();
			break;
		case R.id.setting_attention_text:
			Intent favIntent = new Intent();
			favIntent.setClass(SettingActivity.this, MyFavActivity.class);
			startActivity(favIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.push_text:
			Intent pushIntent = new Intent();
			pushIntent.setClass(SettingActivity.this, PushSettingActivity.class);
			startActivity(pushIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.setting_nickname_input:
			// A fresh dialog view is inflated on each tap, so nameEdit always points at the field
			// of the newest dialog.
			View mDialogView = (View) mInflater.inflate(
					R.layout.view_dialog_nickname, null);
			nameEdit = (EditText) mDialogView
					.findViewById(R.id.setting_dialog_nickname);

			String name = mNameText.getText().toString();
			// Prefills the current name with the cursor at its end; for example, "Tom" puts the
			// selection at 3.
			if (name != null && !name.equals("")) {
				nameEdit.setText(name);
				nameEdit.setSelection(name.length());
			}

			// The positive button is given a null listener, and its click handler is set after
			// show(), because getButton only returns a button once the dialog is shown. Setting
			// the handler directly on the button stops the dialog from closing on its own, so it
			// stays open when the name is rejected.
			mNameDialog = new AlertDialog.Builder(this)
					.setView(mDialogView)
					.setTitle(getString(R.string.setting_dialog_modifyname))
					.setPositiveButton(getString(R.string.name_confirm), null)
					.setNegativeButton(getString(R.string.name_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mNameDialog.dismiss();
								}
							}).show();
			((AlertDialog) mNameDialog).getButton(DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The input is trimmed and passed through
									// StringUtil.StringFilter before it is checked. Only a valid
									// name hides the keyboard, updates the row, saves the value
									// and closes the dialog.
									String nickName = nameEdit.getText().toString()
											.trim();
									nickName = StringUtil
											.StringFilter(nickName);
									boolean namereg = valideName(nickName);
									if (namereg) {
										InputMethodManager imm = (InputMethodManager) nameEdit
												.getContext()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										if (imm.isActive()) {
											imm.hideSoftInputFromWindow(
													nameEdit.getApplicationWindowToken(),
													0);
										}
										mNameText.setText(nickName);
										sharePrefer
												.saveStringValueToSharePreference(
														"nickName", nickName);
										mNameDialog.dismiss();
									}
								}
							});
			break;
		case R.id.setting_share_text:
			// The shared text is the prefix string followed directly by the URL string, with no
			// separator.
			String sharePrefix = getString(R.string.share_content_pre)
					+ getString(R.string.share_url);
			ShareUtil.shareToApp(this, "", sharePrefix);
			break;
		case R.id.setting_fadeback_text:
			Intent feedBackIntent = new Intent();
			feedBackIntent.setClass(SettingActivity.this, FeedbackActivity.class);
			startActivity(feedBackIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.setting_about_text:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

	/**
	 * 返回
	 */
	public void close() {
		// Leaves through the ScreenManager stack rather than finish(), then plays the reverse
		// slide.
		ScreenManager.getScreenManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * A null name fails without a message, and an empty name fails with a toast. A name longer
	 * than four characters also fails with a toast: "abcde" (5) is rejected, while "abcd" is
	 * accepted. Length counts Java chars.
	 */
	public boolean valideName(String name) {
		if (name == null) {
			return false;
		} else if (name.equals("")) {
			Toast.makeText(SettingActivity.this,
					getString(R.string.setting_namenotnull), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (name.length() > 4) {
			Toast.makeText(SettingActivity.this,
					getString(R.string.setting_name_extend), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// close runs first, and the key is then still passed on to the base class.
			close();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (appList != null) {
			SLog.i(TAG, "~~~~~~~~~~~onItemSelected");
			// The clicked position indexes appList directly.
			AppInfo appInfo = appList.get(position);
			String appUrl = appInfo.getUrl();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appUrl));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// FLAG_ACTIVITY_NEW_TASK opens the link in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(SettingActivity.this,
						getString(R.string.more_app_downerror),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
