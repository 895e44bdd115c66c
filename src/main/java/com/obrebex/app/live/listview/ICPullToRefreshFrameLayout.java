/*
 * Wraps a pinned-header list with three overlay panels (an empty notice, an error panel with a
 * retry button, and a busy indicator) and shows exactly one of the four at a time. The constructor
 * reads two styled boolean attributes first, then inflates the layout, so that init can pass
 * header and footer flags to the list before its initView runs. Callers switch panels with
 * showState, set the error text and the retry handler separately, or use showEmptyByMsg to show
 * the notice with custom text.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

public class ICPullToRefreshFrameLayout extends FrameLayout
{
  private ICPinnedHeaderListView pullToRefreshListView = null;
  private LinearLayout noticeView = null;
  private LinearLayout errorView = null;
  private Button retryButton = null;
  private TextView tvErrorView = null;
  private RelativeLayout busyView = null;

  /**
   * Read from styled attribute indices 0 and 1 (default false), and forwarded to the list inside
   * init, so they must be set before init is called.
   */
  private boolean hasHeader ;
  private boolean hasFooter ;
  /**
   * Last value given to showState, stored even when it matches no case; showEmptyByMsg leaves it
   * unchanged.
   */
  private int layoutType;
  private TextView emptyText;

  public ICPullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    TypedArray arrayType = context.obtainStyledAttributes(attrs,
            R.styleable.PullToRefreshFrameLayout);
    // Attributes are read and the array recycled before init, because init forwards these flags; a
    // null AttributeSet from the shorter constructors yields the false defaults.
    hasHeader = arrayType.getBoolean(0, false);
    hasFooter = arrayType.getBoolean(1, false);
    arrayType.recycle();
    init(context);
  }





  public ICPullToRefreshFrameLayout(Context context) {
    // Both shorter constructors chain to the three-argument one, so every path reads the
    // attributes and runs init.
    this(context, null);
  }

  public ICPullToRefreshFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  private void init(Context context) {
    LayoutInflater mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with attachToRoot true makes the layout's views children of this frame, which is
    // why the findViewById calls below can find them.
    mInflater.inflate(
            R.layout.view_pull_to_refreshsectionlistview, this, true);

    pullToRefreshListView = (ICPinnedHeaderListView) findViewById(R.id.pull_listview);
    // Header and footer flags are applied before initView, so the list builds its views with them
    // already known.
    pullToRefreshListView.setHasHeader(hasHeader);
    pullToRefreshListView.setHasFooter(hasFooter);
    pullToRefreshListView.initView();
    noticeView = (LinearLayout) findViewById(R.id.list_empty_view);

    errorView = (LinearLayout) findViewById(R.id.list_error_view);
    busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
    retryButton = (Button) findViewById(R.id.btn_list_error_retry);
    tvErrorView = (TextView) findViewById(R.id.tv_list_error_notice);
    emptyText = (TextView) findViewById(R.id.tv_list_empty_notice);
  }


  public ICPinnedHeaderListView getPullToRefreshListView() {
    return pullToRefreshListView;
  }

  /**
   * Replaces only the stored reference and does not change the view tree; later showState calls
   * toggle whichever object is stored here.
   */
  public void setPullToRefreshListView(ICPinnedHeaderListView pullToRefreshListView) {
    this.pullToRefreshListView = pullToRefreshListView;
  }
  /**
   * Changes only the error text; the error panel becomes visible only through showState(2).
   */
  public void showErrorMsg(String msg)
  {
    tvErrorView.setText(msg);

  }
  public void setRetryButtonClickedListener(View.OnClickListener listener)
  {
    retryButton.setOnClickListener(listener);
  }

  /**
   * Maps 0 to the list, 1 to the empty notice, 2 to the error panel and 3 to the busy view, hiding
   * the other three; any other value leaves visibility as it was.
   */
  public void showState(int type)
  {
    switch (type)
    {
      case 0:
        pullToRefreshListView.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.GONE);
        busyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        break;
      case 1:
        pullToRefreshListView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        busyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        break;
      case 2:
        pullToRefreshListView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        busyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        break;
      case 3:
        pullToRefreshListView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        busyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        break;
    }
  this.layoutType=type;
  }
  public void addNoticView(View view)
  {

  }
  /**
   * Same visibility as showState(1), plus the trimmed message in the notice text; a null message
   * throws.
   */
  public void showEmptyByMsg(String msg)
  {
    pullToRefreshListView.setVisibility(View.GONE);
    noticeView.setVisibility(View.VISIBLE);
    busyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    emptyText.setText(msg.trim());
  }

  public int getLayoutType() {
    return layoutType;
  }
}
