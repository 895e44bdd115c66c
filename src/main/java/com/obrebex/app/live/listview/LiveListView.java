/*
 * Shows the entries of a live text room in a pull-to-refresh list, together with a full-screen
 * overlay for viewing one image enlarged. Requests go out through LiveActivity.doPollHttpTask,
 * tagged "live_page_up" (pull-down), "live_page_down" (end of list) or by polling, with the first
 * or last item's id as the anchor. Results come back through loadData (first fill, new adapter) or
 * refreshData (up and poll pages go to the front, down pages to the back). Adapter work goes
 * through mHandler: MSG_SET installs a new adapter, and MSG_REFRESH notifies the existing one.
 * isLoadingDown allows only one down request at a time, and hasMoreDown stops automatic loading
 * once a short page arrives.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.ImagePercentDownloadPool;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.GetImageRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.GetImageResponse;
import com.obrebex.app.framework.bussiness.task.result.ImageResult;
import com.obrebex.app.framework.model.pojo.ImageType;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.framework.utils.ShareUtil;
import com.obrebex.app.live.listview.adapter.LiveListViewAdapter;
import com.obrebex.app.live.model.LiveContentModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 文字直播间列表
 */
public class LiveListView extends IBaseView implements PullToRefreshListView.OnRefreshListener, GetImageResponse {

    /**
     * Index 0 is the end extended by up pages and polls; down pages are appended. The adapter is
     * built on this same list, so in-place changes show after notifyDataSetChanged.
     */
    private List<LiveContentModel> dataList = null;

    private PullToRefreshFrameLayout frameLayout;
    private PullToRefreshListView pullListView;
    private LiveListViewAdapter adapter = null;
    private LayoutInflater inflater;
    /**
     * Last visible list position, updated on every scroll and compared with the adapter count when
     * scrolling stops.
     */
    private int visibleLastIndex = 0;

    private final int MSG_REFRESH = 0;
    private final int MSG_SET = 1;

    private Animation downAnimation;


    private LinearLayout bg_layout;
    private ImageView bigImg;
    private Button closeBtn;
    private Button shareBtn;
    private String bigUrl;
    private ProgressBar pb;
    private Context mContext;
    private LiveActivity liveActivity;

    /**
     * Anchor ids sent with each request: startId is the first item's id, endId is the last item's
     * id, and "0" is used when the list is empty.
     */
    private String startId = "0";
    private String endId = "0";
    /**
     * Both sizes are passed unchanged to doPollHttpTask; refreshData separately treats a down page
     * of fewer than 50 items as the last one.
     */
    private final int PAGE_SIZE = -50;
    private final int UP_PAGE_SIZE = 50;
    //是否展示图片
    private boolean isShowBig = false;
    private final String TAG_LIVE_POLL = "live_poll";
    // 是否正在加载更早的数据
    private boolean isLoadingDown = false;
    // 是否还有更早的数据
    private boolean hasMoreDown = true;

    public LiveListView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initView();
    }

    /**
     * Only this constructor sets liveActivity; with the other one, refreshLiveTask and
     * getDataByDownTask return early and retry does nothing.
     */
    public LiveListView(Context context, LiveActivity livea) {
        super(context);
        mContext = context;
        liveActivity = livea;
        initView();
    }
    /**
     * Must be called before showBigImage or cancelBigImage, which use these views without null
     * checks.
     */
    public void setBigImage(LinearLayout bg_lay, ImageView big, Button close, Button share, ProgressBar p) {
        this.bg_layout = bg_lay;
        this.bigImg = big;
        this.closeBtn = close;
        this.shareBtn = share;
        this.pb = p;
        bigImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelBigImage();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelBigImage();
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the large image cached for the current bigUrl, with text built from
                // string resources and the activity's game name.
                String fp = TaskManager.getImageFilePath(ImageType.LARGE_IMAGE, bigUrl);
                String Vstr = mContext.getString(R.string.share_pic_text) + mContext.getString(R.string.share_live) + "【" + liveActivity.getGameName() + "】" + mContext.getString(R.string.share_live_end) + ",  " + mContext.getString(R.string.share_url);
                ShareUtil.shareInfo(mContext, fp, Vstr);

            }
        });
    }

    /**
     * @Title: getListView
     * @Description: 暴露listview对象
     */
    public ListView getListView() {
        if (pullListView != null) {
            return pullListView;
        }
        return null;
    }

    @Override
    public void initView() {

        inflater = LayoutInflater.from(mContext);

        // Inflates the layout into this view, then looks up the frame that holds the list and
        // state panels.
        frameLayout = (PullToRefreshFrameLayout) inflater.inflate(R.layout.view_layout_livelistview, this).findViewById(R.id.live_pulltorefreshframelayout);
        pullListView = frameLayout.getPullToRefreshListView();

        //动画
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(100);
        aa.setFillAfter(true);
        LayoutAnimationController con = new LayoutAnimationController(aa);
        pullListView.setLayoutAnimation(con);

        frameLayout.setBuleLineVisibility();
        // Slides the overlay down by its own height over 500 ms; fillAfter keeps it off-screen
        // until onAnimationEnd hides it and clears the animation.
        downAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        downAnimation.setFillAfter(true);
        downAnimation.setDuration(500);
        downAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bg_layout != null) {
                    bg_layout.setVisibility(GONE);
                    bg_layout.clearAnimation();
                }
            }
        });
        dataList = new ArrayList<LiveContentModel>();
        pullListView.setOnRefreshListener(this);
        // Tapping the footer first switches it to its loading state, then requests the next down
        // page.
        pullListView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                if (pullListView != null) {
                    pullListView.setFootViewAddMore(true, false, "");
                }
                getDataByDownTask();
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change in scroll state closes the activity's sidebar if it is open.
                if (liveActivity != null && liveActivity.isSlid) {
                    liveActivity.closeSildbar();
                }
                if (adapter != null) {
                    // Loads only when scrolling stops with the last visible position at or past
                    // the adapter count. Example: 20 items gives lastIndex 20; first visible 12
                    // plus 9 visible gives visibleLastIndex 20, so a down request starts.
                    int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
                    int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && visibleLastIndex >= lastIndex && hasMoreDown) {
                        getDataByDownTask();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // Starts on the busy panel until the first data arrives through the handler.
        frameLayout.showState(3);
        frameLayout.setRetryButtonClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-runs the activity's main request rather than a paging request.
                if (liveActivity != null) {
                    liveActivity.doHttpTask();
                }
            }
        });
    }

    /**
     * @param hasMoreData 是否还有更多数据
     * @param isNeedRetry 是否需要重试
     * @param errorMsg    底部提示信息
     * @return void 返回类型
     * @Title: setFootMsg
     * @Description: 设置刷新脚部提示信息
     */
    public void setFootMsg(boolean hasMoreData, boolean isNeedRetry, String errorMsg) {
        if (pullListView != null) {
            pullListView.setFootViewAddMore(hasMoreData, isNeedRetry, errorMsg);
        }
    }

    /**
     * @param type 控件要显示的页面 0:显示你所要隐藏和显示的控件 1：显示数据为空的异常页面 2:显示异常的页面
     *             3:显示忙时加载数据的页面
     * @return void 返回类型
     * @Title: setPageState
     * @Description: 设置控件隐藏和显示状态
     */
    public void setPageState(int type) {
        if (frameLayout != null) {
            frameLayout.showState(type);
        }
    }

    /**
     * @param netIsOK true:网络正常，false:网络不正常
     * @return void 返回类型
     * @Title: onRefreshComplete
     * @Description: 刷新完成
     */
    public void onRefreshComplete(boolean netIsOK) {
        if (pullListView != null) {
            pullListView.onRefreshComplete(netIsOK);
        }
    }

    /**
     * Appends to any existing items and always builds a fresh adapter, which MSG_SET then installs
     * on the list.
     */
    public void loadData(List<LiveContentModel> list) {
        if (dataList == null) {
            dataList = new ArrayList<LiveContentModel>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        this.adapter = new LiveListViewAdapter(mContext, dataList, this, pullListView);
        // The handler uses the looper of the thread that created this view, so installing the
        // adapter happens on that thread.
        mHandler.sendEmptyMessage(MSG_SET);
    }

    /**
     * @param tempList
     * @return void 返回类型
     * @Title: refreshData
     * @Description: 根据tag刷新数据
     */
    public void refreshData(List<LiveContentModel> tempList, String tag) {
        // Cleared before the null check, so a null down result still allows later down requests.
        if ("live_page_down".equals(tag)) {
            isLoadingDown = false;
        }
        if (tempList != null) {
            //往上拉
            if ("live_page_up".equals(tag)) {

                if (dataList != null) {
                    dataList.addAll(0, tempList);
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                    // Ends the pull-down refresh animation, but only once a non-null page has been
                    // added.
                    pullListView.onRefreshComplete(true);//结束刷新的方法，放在这个地方
                    //如果获取的数据为空，提示没有更多
                    if (null != tempList && tempList.size() < 1) {
                        SToast.ToastShort(R.string.string_http_nomoreitem);
                    }
                }
            }
            //拉取最新
            else if (TAG_LIVE_POLL.equals(tag)) {
                // Poll results are prepended silently, with no toast and no refresh-complete call.
                if (dataList != null) {
                    dataList.addAll(0, tempList);
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                }

            } else if ("live_page_down".equals(tag)) {
                if (dataList != null) {
                    // Example: a down page of 30 items sets the footer to "no more" and clears
                    // hasMoreDown, so idle scrolling stops loading; a page of exactly 50 keeps
                    // paging on.
                    if (tempList.size() < 50) {
                        setFootMsg(false, false, "");
                        hasMoreDown = false;
                    }
                    dataList.addAll(tempList);
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        }
    }

    public List<LiveContentModel> getDataList() {
        return dataList;
    }

    /**
     * Uses the front item's id as the anchor for the up page; the matching result arrives in
     * refreshData with tag "live_page_up".
     */
    public void refreshLiveTask() {

        if (null == dataList || null == liveActivity) {
            return;
        }

        if (dataList.size() > 0) {
            startId = dataList.get(0).getId() + "";
        } else {
            startId = "0";
        }
        liveActivity.doPollHttpTask("0", 0, startId, UP_PAGE_SIZE, "live_page_up");

    }

    /**
     * 到listview底部时 执行获取接口
     */
    public void getDataByDownTask() {

        // Skips the request if one is already in flight or the activity is busy; the flag set
        // below is cleared only by refreshData with the down tag or by setFootError.
        if (null == dataList || null == liveActivity || isLoadingDown || liveActivity.getBusy()) {
            return;
        }
        int size = dataList.size();
        if (size < 1) {
            endId = "0";
        } else {
            endId = dataList.get(size - 1).getId() + "";
        }
        isLoadingDown = true;
        liveActivity.doPollHttpTask("0", 0, endId, PAGE_SIZE, "live_page_down");


    }

    /**
     * 获取是否有图片加载
     *
     * @return
     */
    public boolean getBigPicStatus() {
        return isShowBig;
    }

    /**
     * 显示放大的图片
     *
     * @param url
     */
    public void showBigImage(String url) {
        // Clears the previous bitmap and shows the spinner. If TaskManager returns a ready bitmap
        // at once, it is shown now; otherwise onRefreshOK delivers it later.
        isShowBig = true;
        bigUrl = url;
        bg_layout.setVisibility(VISIBLE);
        bigImg.setImageBitmap(null);
        pb.setVisibility(VISIBLE);

        GetImageRequest imageRequest = new GetImageRequest();
        imageRequest.setUrl(url);
        imageRequest.setTag(url);
        ImageResult im = TaskManager.startLargeImageTask(imageRequest, this);
        if (im.isResultOK()) {
            if (im.getRetBitmap() != null) {
                pb.setVisibility(GONE);
                bigImg.setImageBitmap(im.getRetBitmap());
            }
        }
    }

    /**
     * 关闭大图片
     */
    public void cancelBigImage() {
        // The overlay stays visible until downAnimation ends; the cancel applies to every thread
        // in the shared download pool, not only this image.
        isShowBig = false;
        bg_layout.startAnimation(downAnimation);
        //关闭queue
        ImagePercentDownloadPool.getInstance().cancelAllThread();
    }

    /**
     * 底部异常
     */
    public void setFootError() {
        // Resetting isLoadingDown lets footer taps or scrolling try the down request again; the
        // footer switches to its retry form with the error text.
        SToast.ToastShort(R.string.string_http_foot);
        isLoadingDown = false;
        onRefreshComplete(false);
        if (pullListView != null) {
            pullListView.setFootViewAddMore(false, true, mContext.getString(R.string.string_http_foot));
        }
    }

    /**
     * MSG_REFRESH creates and installs an adapter when none exists, and marks the footer "no more"
     * when fewer than 50 items are held; otherwise it only notifies the existing adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH: {

                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new LiveListViewAdapter(mContext, dataList, LiveListView.this, pullListView);
                        if (null != pullListView && null != frameLayout) {
                            pullListView.setAdapter(adapter);
                            frameLayout.showState(0);
                            if (null != dataList && dataList.size() < UP_PAGE_SIZE) {
                                setFootMsg(false, false, "");
                            }
                        }
                    }
                }
                break;
                case MSG_SET: {

                    // Installs the adapter from loadData and shows the list. Example: with 0
                    // items, showState(0) and then showState(1) run, so the empty notice is what
                    // remains visible.
                    if (null != adapter && null != pullListView) {

                        if (null != pullListView) {
                            pullListView.setAdapter(adapter);
                        }

                        if (null != frameLayout) {
                            frameLayout.showState(0);

                            if (dataList.size() < UP_PAGE_SIZE) {
                                setFootMsg(false, false, "");
                            }
                        }
                        if (null != frameLayout && null != dataList && dataList.size() < 1) {
                            frameLayout.showState(1);
                        }
                    }
                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onRefresh() {
        // Pull-down on the list requests the up page anchored at the first item.
        refreshLiveTask();

    }

    @Override
    public void onRefreshUi(String tag, int code, HttpDataRequest request) {

    }

    @Override
    public boolean onRefreshUiError(String tag, int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void parseResult(String retString, String tag, HttpDataRequest request)
            throws JSONException, JsonParseException {
    }

    /**
     * Afterwards dataList is null, so refreshLiveTask and getDataByDownTask return early until
     * loadData creates a new list; paging flags go back to their start values.
     */
    public void releaseObject()
    {
        if (frameLayout != null) {
            frameLayout = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        isLoadingDown = false;
        hasMoreDown = true;
        if (downAnimation != null) {
            downAnimation = null;
        }
        System.gc();
    }

    @Override
    public void onRefreshOK(ImageType type, Object object, Bitmap bitmap) {
        // Callback from the large-image task: the bitmap is set only if it is non-null, and the
        // spinner is hidden either way.
        if (bitmap != null) {
            bigImg.setImageBitmap(bitmap);
        }
        pb.setVisibility(GONE);
    }

    @Override
    public void onRefreshError(ImageType type, Object object, int errorCode) {
        // On error only the spinner is hidden, and the overlay stays open with an empty image
        // until closed.
        pb.setVisibility(GONE);
    }
}
