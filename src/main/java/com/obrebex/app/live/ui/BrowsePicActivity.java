/*
 * Full-screen picture browser. onCreate reads the CATEID and SELECTID extras and requests gallery
 * details. parseResult stores the parsed PinDetail, and onRefreshUi posts DATAOK to mHandler,
 * which fills the main gallery and hides the loading bar; on error the loading bar shows a retry
 * button that sends the same request again. A short tap on a picture (finger moves at most
 * touchGap on each axis) opens a full-screen dialog with a second gallery, and picking or
 * cancelling there moves the main gallery to that picture. The share button sends the selected
 * image, at most once every two seconds, and the close or back keys release the dialog and the
 * data before leaving.
 */
package com.obrebex.app.live.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.framework.utils.ShareUtil;
import com.obrebex.app.live.listview.adapter.BrowseFloatPicAdapter;
import com.obrebex.app.live.listview.adapter.BrowsePicAdapter;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.model.PinDetail;
import com.obrebex.app.live.ui.view.BrowseGallery;
import com.obrebex.app.live.ui.view.CenterLoadingBar;

import java.util.List;

import org.json.JSONException;

public class BrowsePicActivity extends IBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = "BrowsePicActivity";
    /**
     * Message code that mHandler uses to load the fetched pictures into the gallery.
     */
    private static final int DATAOK = 2222;

    private Button mBackBtn; // 关闭按钮
    private Button mShareBtn; // 分享按钮
    private TextView mTitle; // 标题
    private BrowseGallery mGallery; // 显示的画廊
    private BrowsePicAdapter mAdapter;
    private Dialog dialog;
    private BrowseGallery mFloatGallery;
    private BrowseFloatPicAdapter mFloatAdapter;
    /**
     * Finger position at ACTION_DOWN and ACTION_UP, compared in onTouch to tell a tap from a
     * swipe.
     */
    private float latestX;
    private float latestY;
    private float nowX;
    private float nowY;
    /**
     * Largest movement in pixels that still counts as a tap; it is the screen width divided by 32,
     * so 720 gives 22 with integer division.
     */
    private int touchGap;
    private CenterLoadingBar loadingBar;
    private Button retryButton;
    private PinDetail pinDetail;
    private String cateId;
    private String selectId;
    /**
     * Time of the last share in milliseconds; it starts at 0 so the first share always passes the
     * two-second check.
     */
    private long lasttime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_layout_browsepic);

        // getViews assigns mGallery, so it must run before the adapter is attached below.
        getViews();
        SLog.i("TAG", "~~~~~~~~~~~~~~~~~~~~~touchGap=" + touchGap);
        Bundle bundle = getIntent().getExtras();
        // Without extras, cateId and selectId stay null and are sent in the request as null.
        if (bundle != null) {
            cateId = bundle.getString("CATEID");
            selectId = bundle.getString("SELECTID");
            SLog.e(TAG, "~~~~~~~~~~~cateId=" + cateId + "    &selectId="
                    + selectId);
        }
        mAdapter = new BrowsePicAdapter(this, mGallery);
        mGallery.setAdapter(mAdapter);
        // The adapter forwards touches on its pictures to this activity, so they reach onTouch.
        mAdapter.setOnTouchListener(this);

        HttpDataRequest request = IOlympicPro.getInstance()
                .postGalleryDetailHttpRequest(cateId, selectId);
        // The tag marks this request; its results return through parseResult and onRefreshUi.
        request.setTag(TAG);
        TaskManager.startHttpDataRequset(request, this);
    }

    public void getViews() {
        lasttime = 0;
        DisplayMetrics metrics = HardwareUtil
                .getDeviceDisplayMetrics(BrowsePicActivity.this);
        touchGap = metrics.widthPixels / 32;
        loadingBar = (CenterLoadingBar) findViewById(R.id.brow_pic_loadingbar);
        retryButton = loadingBar.getRetryButton();
        if (retryButton != null) {
            // Retry sends the same gallery-detail request with the stored ids.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLog.i(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~loadingBar onClick");
                    HttpDataRequest request = IOlympicPro.getInstance()
                            .postGalleryDetailHttpRequest(cateId, selectId);
                    request.setTag(TAG);
                    TaskManager.startHttpDataRequset(request,
                            BrowsePicActivity.this);
                }
            });
        }
        // The loading bar starts in state 3; onRefreshUiError later sets state 2 and mHandler sets
        // state 0.
        loadingBar.showState(3);
        mBackBtn = (Button) findViewById(R.id.browsepic_close_btn);
        mShareBtn = (Button) findViewById(R.id.browsepic_share_btn);
        mTitle = (TextView) findViewById(R.id.browsepic_top_title);

        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mGallery = (BrowseGallery)

        findViewById(R.id.browsepic_gallery);

        // The dialog is built only once; after releaseResource sets it to null, taps and
        // float-gallery clicks no longer open or close anything.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.view_float_browsepic);
            mFloatGallery = (BrowseGallery) dialog
                    .findViewById(R.id.browsepic_float_gallery);
            mFloatAdapter = new BrowseFloatPicAdapter(this, mFloatGallery);
            mFloatGallery.setAdapter(mFloatAdapter);
            mFloatGallery.setOnItemClickListener(this);
            // Cancelling the dialog, for example with back, moves the main gallery to the float
            // adapter's position, so both galleries show the same picture.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mFloatAdapter != null && mFloatAdapter.getCount() > 0) {
                        int position = mFloatAdapter.getmPosition();
                        mGallery.setSelection(position);
                    }
                }
            });
        }

    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode,
                            HttpDataRequest request) {
        // Views are not touched here: DATAOK is posted to mHandler only when the parsed list is
        // non-empty, and an empty list leaves the loading bar as it is.
        if (pinDetail != null) {
            List<Pin> list = pinDetail.getList();
            if (list != null && list.size() > 0) {
                Message msg = new Message();
                msg.what = DATAOK;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        // Switches the loading bar to its retry state and returns false.
        loadingBar.showState(2);
        return false;
    }

    @Override
    public void parseResult(String json, String tag, HttpDataRequest request)
            throws JSONException, JsonParseException {
        SLog.i(TAG, "~~~~~~~~~~~json=" + json);
        // Stores the parsed detail that onRefreshUi and mHandler read later.
        pinDetail = JsonParser.getGalleryDetailInfo(json);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        if (pinDetail != null) {
            List<Pin> mList = pinDetail.getList();
            if (mList != null) {
                SLog.i("event", "~~~~~~~~~~~~~~~~~~~~~~~~~~onItemClick");
                Pin pin = mList.get(position);
                if (dialog != null) {
                    // A pick in the float gallery selects the same position in the main gallery;
                    // dismiss does not trigger the cancel listener, so the selection is set here
                    // directly.
                    mGallery.setSelection(position);
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browsepic_close_btn:
                quitActivity();
                break;
            case R.id.browsepic_share_btn:
                long nowtime = System.currentTimeMillis();
                SLog.i(TAG, "~~~~~~~~~~~~~nowtime=" + nowtime);
                SLog.i(TAG, "~~~~~~~~~~~~~lasttime=" + lasttime);
                SLog.i(TAG, "~~~~~~~~~~~~~nowtime - lasttime="
                        + (nowtime - lasttime));

                // 两次分享之间至少间隔两秒
                if (nowtime - lasttime > 2000) {

                    // Only presses made more than 2000 ms after the last completed share reach
                    // this point.
                    if (pinDetail != null) {
                        List<Pin> mList = pinDetail.getList();
                        if (mList != null) {
                            int position = mGallery.getSelectedItemPosition();

                            // getSelectedItemPosition returns -1 when nothing is selected, and
                            // that case is skipped together with any position past the list.
                            if (position >= 0 && position < mList.size()) {

                                String netType = MobileUtil.getNetType();

                                String url;
                                // On a "WIFI" connection the original image URL is used; on any
                                // other network getUrl is used.
                                if ("WIFI".equals(netType)) {
                                    url = mList.get(position).getOriginalImage();
                                } else {
                                    url = mList.get(position).getUrl();
                                }

                                SLog.i(TAG, "~~~~~~~~~~~~~~~~~position="
                                        + position + " &url=" + url);

                                String subtitle = mList.get(position)
                                        .getSubTitle();
                                // The shared file is the cached large image for the chosen URL,
                                // and the text is share_pic_text, then the subtitle, a space and
                                // share_url.
                                String filePath = TaskManager
                                        .getImageFilePath(
                                                ImageType.LARGE_IMAGE, url);
                                SLog.i(TAG, "~~~~~~~~~~~~~~~~~filePath="
                                        + filePath);

                                String content = new StringBuilder(getString(R.string.share_pic_text))
                                        .append(subtitle)
                                        .append(" ")
                                        .append(getString(R.string.share_url))
                                        .toString();
                                ShareUtil
                                        .shareInfo(this, filePath, content);
                                // lasttime is updated only after a share is actually sent; with a
                                // share at 10000 ms, a press at 11500 is ignored and one at 12100
                                // goes through.
                                lasttime = nowtime;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Releases the dialog and data, removes this activity through ScreenManager and applies the
     * slide transition.
     */
    public void quitActivity() {
        releaseResource();
        ScreenManager.getScreenManager().popActivity(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key still passes to super after quitActivity has run.
                quitActivity();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the dialog if it is showing, then clears the picture list and drops both
     * references.
     */
    public void releaseResource() {

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (pinDetail != null) {
            if (pinDetail.getList() != null) {
                pinDetail.getList().clear();
            }
            pinDetail = null;
        }
    }

    /**
     * Built on the main thread as a field of the activity, so handleMessage runs there and can
     * update the gallery and loading bar.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATAOK:
                    // releaseResource may have cleared pinDetail between posting and handling.
                    if (pinDetail == null) {
                        break;
                    }
                    List<Pin> list = pinDetail.getList();
                    mAdapter.setData(list);
                    loadingBar.showState(0);
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Claims every touch that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SLog.i("BrowsePic", "-------------------");
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                latestX = event.getX();
                latestY = event.getY();
                SLog.i("BrowsePic", "-------------------ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                nowX = event.getX();
                nowY = event.getY();
                SLog.i("BrowsePic", "-------------------ACTION_UP");
                // 移动距离很小时视为点击，弹出全屏浏览
                if (Math.abs(nowX - latestX) <= touchGap
                        && Math.abs(nowY - latestY) <= touchGap) {
                    ImageView img = (ImageView) view;
                    // The picture view's id is used as the position to select in the float
                    // gallery.
                    int id = img.getId();
                    if (dialog != null && pinDetail != null) {
                        List<Pin> mList = pinDetail.getList();
                        mFloatAdapter.setData(mList);
                        mFloatGallery.setSelection(id);
                        dialog.show();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                SLog.i("BrowsePic", "-------------------ACTION_MOVE");
                break;

        }

        // Returning false leaves the event unconsumed here, so the gallery still handles it.
        return false;
    }

}
