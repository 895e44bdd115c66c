package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

/**
 * Hosts a pull-to-refresh list together with empty, error and busy views; showState decides which
 * one of the four is visible. A coloured line (blue unless changed) and an optional notice text sit
 * above the list.
 */
public class PullToRefreshFrameLayout extends FrameLayout
{
  private PullToRefreshListView pullToRefreshListView = null;
  private LinearLayout noticeView = null;
  private LinearLayout errorView = null;
  private Button retryButton = null;
  private RelativeLayout busyView = null;

  private boolean hasHeader ;
  private boolean hasFooter ;
  private View blueLine;
  private View redLine;
  private TextView noticeText;

  public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // Index 0 of the styleable is read as hasHeader and index 1 as hasFooter, both defaulting to
    // false.
    TypedArray arrayType = context.obtainStyledAttributes(attrs,
            R.styleable.PullToRefreshFrameLayout);
    hasHeader = arrayType.getBoolean(0, false);
    hasFooter = arrayType.getBoolean(1, false);
    arrayType.recycle();
    init(context);
  }

  /**
   * For frames made in code, which have no attributes: the list gets the pull-down header and no
   * footer, and the frame starts in the given state (see showState).
   */
  public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle, int type)
  {
    super(context, attrs, defStyle);
    hasHeader = true;
    hasFooter = false;
    init(context);
    showState(type);
  }

  public PullToRefreshFrameLayout(Context context) {
    this(context, null);
  }

  public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  private void init(Context context) {
    LayoutInflater mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mInflater.inflate(
            R.layout.view_pull_to_refreshframelayout, this, true);

    pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
    pullToRefreshListView.setHasHeader(hasHeader);
    pullToRefreshListView.setHasFooter(hasFooter);
    pullToRefreshListView.initView();
    noticeView = (LinearLayout) findViewById(R.id.list_empty_view);

    errorView = (LinearLayout) findViewById(R.id.list_error_view);
    busyView = (RelativeLayout) findViewById(R.id.list_view_busy);
    retryButton = (Button) findViewById(R.id.btn_list_error_retry);

    // The lines and the notice go on top of the layout's root column, above the list.
    ViewGroup column = (ViewGroup) getChildAt(0);
    int lineHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    blueLine = new View(context);
    blueLine.setBackgroundColor(Color.rgb(0x1f, 0x6f, 0xc6));
    column.addView(blueLine, 0, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
    redLine = new View(context);
    redLine.setBackgroundColor(Color.rgb(0xd2, 0x23, 0x2a));
    redLine.setVisibility(View.GONE);
    column.addView(redLine, 1, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
  }


  public PullToRefreshListView getPullToRefreshListView() {
    return pullToRefreshListView;
  }

  public void setRetryButtonClickedListener(View.OnClickListener listener)
  {
    retryButton.setOnClickListener(listener);
  }

  /**
   * 0 shows the list, 1 the empty notice, 2 the error view, 3 the busy view. Any other value
   * changes no visibility.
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
  }

  /**
   * Shows the notice text above the list and ends a busy or error state; the list stays shown,
   * even when it is empty.
   */
  public void setNotice(int resId)
  {
    if (noticeText == null) {
      noticeText = new TextView(getContext());
      noticeText.setGravity(Gravity.CENTER);
      int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
      noticeText.setPadding(padding, padding, padding, padding);
      noticeText.setTextColor(Color.DKGRAY);
      ViewGroup column = (ViewGroup) getChildAt(0);
      column.addView(noticeText, column.indexOfChild(redLine) + 1, new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    noticeText.setText(resId);
    noticeText.setVisibility(View.VISIBLE);
    pullToRefreshListView.setVisibility(View.VISIBLE);
    noticeView.setVisibility(View.GONE);
    busyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
  }

  /**
   * 隐藏蓝色线
   */
  public void setBuleLineVisibility()
  {
    blueLine.setVisibility(View.GONE);
  }

  /**
   * 以红色线代替蓝色线
   */
  public void setRedLineVisibility()
  {
    blueLine.setVisibility(View.GONE);
    redLine.setVisibility(View.VISIBLE);
  }
}
