/*
 * Lays out a two-column waterfall of pictures inside a scroll view, with a pull-down header for
 * refreshing and a footer for loading more. Each Pin goes through calculate, which scales it to
 * the column width, drops it into whichever column is shorter and records its absolute rectangle
 * as an Item; the column FrameLayouts are then sized to the taller column. Cells are built only
 * for items near the viewport: initViews makes the first pass, and onScrollChanged recomputes the
 * window limits and posts down or up to add cells further along each column, taking them from a
 * RecycleBin. Touch events pass through dispatchTouchEvent, which feeds the pull-to-refresh state
 * machine, vertical direction detection and horizontal swipe detection before normal scrolling.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.listview.adapter.FallsViewAdapter;
import com.obrebex.app.live.model.Handlers;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.ui.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 瀑布流GridView
 */
public class WFScrollView extends ScrollView {

	/**
	 * One laid-out picture: the pin, its running index across the whole feed (appended loads
	 * continue the count), and its rectangle in the scroll content's pixel coordinates as computed
	 * by calculate.
	 */
	public class Item {
		public Pin pin;
		public int position;
		public Rect rect;

		public Item() {
			rect = new Rect();
		};
	}

	/**
	 * Reported from dealScrollDirection when a touch ends as a mostly horizontal swipe of more
	 * than 100 pixels.
	 */
	public interface OnFallsViewScrollDirectionListener {
		void onLeftFling();

		void onRightFling();
	}

	/**
	 * Called when the user reaches the bottom with auto loading on, or taps the footer with it
	 * off; the receiver answers with loadingMore or updateData, which clear the in-progress flag.
	 */
	public interface OnPictureLoadingMoreListener {
		void loadingMore();
	}

	/**
	 * List Item's state
	 * INIT_STATE	<br/> 
	 * PULL_TO_REFRESH	<br/>
	 * RELEASE_TO_REFRESH	<br/>
	 * REFRESHING	<br/>
	 */
	private enum ListState {
		/**
		 * States of the pull-down header, moved between by dealTouchEvent and applied by
		 * changeHeadState.
		 */
		INIT_STATE(0), PULL_TO_REFRESH(1), RELEASE_TO_REFRESH(2), REFRESHING(3);
		final int nativeInt;

		private ListState(int ni) {
			nativeInt = ni;
		}
	}

	/**
	 * Runs one pass over both columns with the current limits, down when isDown is true and up
	 * otherwise; any exception from the pass is swallowed.
	 */
	class Mytask implements Runnable {

		private boolean isDown;

		public Mytask(boolean isDown) {
			this.isDown = isDown;
		}

		@Override
		public void run() {
			try {
				String name = Thread.currentThread().getName();
				SLog.i("TAG", "~~~~~~~~~~~~~~~~~~~~~name=" + name);
				if (this.isDown) {
					down(column0Items, 0, upper_limit, lower_limit);
					down(column1Items, 1, upper_limit, lower_limit);
				} else {
					up(column0Items, 0, upper_limit, lower_limit);
					up(column1Items, 1, upper_limit, lower_limit);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Pool of WFImageView cells; getScrapView hands out a pooled cell first and only builds a new
	 * one when the pool is empty.
	 */
	class RecycleBin {

		private Queue<WFImageView> queue = new LinkedList<WFImageView>();

		public int getVolume() {
			return queue.size();
		}

		/**
		 * Clears the image tag and bitmap before pooling so a reused cell does not show its
		 * previous picture.
		 */
		public void addScrapView(WFImageView fiv) {
			ImageView iv = fiv.getmImage();
			iv.setTag(null);
			iv.setImageBitmap(null);
			queue.add(fiv);
		}

		public WFImageView getScrapView() {
			WFImageView fiv = null;
			if (queue.size() > 0) {
				fiv = queue.poll();
			} else {
				// The click listener is read at creation time, so setImgClickListener must run
				// before cells are built for them to get it.
				fiv = new WFImageView(mContext);
				ImageView iv = fiv.getmImage();
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				fiv.setOnClickListener(getImgClickListener());
			}
			return fiv;
		}

		public void clear() {
			queue.clear();
		}
	}

	private final String TAG = "CvListView";

	private LoadAndRetryBar footer;

	private static final int bottomHeight = 56;
	private Context mContext;
	private RelativeLayout parent;
	private RecycleBin recycleBin;
	private FallsViewAdapter adapter;
	private OnPictureLoadingMoreListener onPictureLoadingMoreListener;
	private static final int itemHeight = 76;
	/**
	 * These sizes start in dp and are converted to pixels once in init.
	 */
	private int textHeight = 51;
	private int imgTopPadding = 5;
	private int imgLeftPadding = 5;
	private int imgRightPadding = 5;
	private View.OnClickListener imgClickListener;
	/**
	 * 0为左侧列，1为右侧列
	 */
	private FrameLayout[] lines = new FrameLayout[2];
	/**
	 * Height of the taller column in pixels; it sizes both column frames and clamps the lower
	 * limits.
	 */
	private float max_scroll_height = 0;
	/**
	 * Index of the taller column, or -1 while nothing is placed; calculate uses -1 to put the
	 * first item in column 0.
	 */
	private int max_height_row = -1;
	/**
	 * Running bottom of each column in pixels; the next item in a column ends this far down plus
	 * its own height.
	 */
	private float[] scroll_height = new float[] { 0, 0 };
	private float height_padding = 0;
	private float width_padding = 0;
	private float row_width = 0;
	/**
	 * Preload distance in view heights on each side of the viewport: with 50, a 1800-pixel view
	 * keeps items within 90000 pixels above and below.
	 */
	private float preLoadScreen = 50f;
	/**
	 * Zero, so the screen limits match exactly the visible window.
	 */
	private float onePreLoad = 0;
	private boolean isLoadingMore = false;
	private boolean isAutoLoading = true;
	private boolean hasMore = true;
	private ArrayList<Item> column0Items = new ArrayList<Item>();
	private ArrayList<Item> column1Items = new ArrayList<Item>();
	/**
	 * Index in each column list of the first and last item given a cell; down moves lasts forward
	 * and up moves firsts back.
	 */
	private Integer[] firsts = new Integer[] { 0, 0 };
	private Integer[] lasts = new Integer[] { 0, 0 };
	/**
	 * Window, in content pixels, inside which items get cells; set by caculateLimit.
	 */
	private float upper_limit = 0;
	private float lower_limit = 0;

	/**
	 * Visible window in which down and up rebind the images of existing cells.
	 */
	private float screen_upper_limit = 0;
	private float screen_lower_limit = 0;
	private int mHeight;

	/**
	 * Fraction of finger movement that becomes header pull distance.
	 */
	private final float STEP_RATIO = 0.36f;
	/**
	 * Vertical movement in pixels past which the scroll direction listener is notified.
	 */
	private final float SCROLL_DIRECTION_STEP = 60;
	private WFPullHeadView mHeadView;
	private int mHeadViewHeight;
	private boolean mFirstPointRecorded = false;
	private ListState mCurrentState;
	private int mFirstYPos;
	private PullRefreshView.OnScrollDirectionListener mScrollDirectionListener;
	private float mSDFirstY;
	private boolean mIsSDFirstPointRecorded = false;
	private boolean hasHeader;
	private boolean hasFooter;
	private PullRefreshView.OnRefreshListener mOnRefreshListener;
	private OnFallsViewScrollDirectionListener onFallsViewScrollDirectionListener;
	/**
	 * Start and end points of the current touch, used by dealScrollDirection.
	 */
	float x1;
	float x2;
	float y1;
	float y2;

	/**
	 * Posts the scroll so it runs after pending layout, putting the given content y at the view's
	 * bottom edge: scrollY 5200 on an 1800-pixel view scrolls to 3400; negative offsets clamp to
	 * 0, and a null view or non-positive y does nothing.
	 */
	public void scrollToBottom(final View scroll, final int scrollY) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll != null && scrollY > 0) {
					int offset = scrollY - scroll.getHeight(); 
					offset = offset < 0 ? 0 : offset;
					SLog.i("TAG","~~~~~~~~~~~~~~~offset="+offset+ "   &scrollY="+scrollY);
					scroll.scrollTo(0,offset);
				}
			}
		});
	}

	public WFScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WFScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters: mContext must be set before getScreenWidth, and the widths must exist before
	 * initLines places the column frames with them.
	 */
	private void init(Context context) {
		 setBackgroundColor(Color.WHITE);
		requestLayout();
		invalidate();
		textHeight = HardwareUtil.dpToPx(textHeight);																													
		imgTopPadding = HardwareUtil.dpToPx(imgTopPadding);												
		imgLeftPadding = HardwareUtil.dpToPx(imgLeftPadding);
		imgRightPadding = HardwareUtil.dpToPx(imgRightPadding);
		mContext = context;
		recycleBin = new RecycleBin();
		adapter = new FallsViewAdapter(context, this);
		// Two columns of 0.4475 plus three gaps of 0.035 fill the screen width exactly; on a
		// 1080-pixel screen each column is about 483 pixels, each gap about 38 and the vertical
		// gap 27.
		height_padding = getScreenWidth() * 0.025f;
		width_padding = getScreenWidth() * 0.035f;
		row_width = getScreenWidth() * 0.4475f;
		// The inflated layout supplies the parent, header and footer looked up below; the footer
		// starts hidden.
		LayoutInflater.from(context).inflate(R.layout.view_wf_scrollview, this, true);
		parent = (RelativeLayout) findViewById(R.id.lay_cvscrollview_parent);
		mHeadView = (WFPullHeadView) findViewById(R.id.hd_cascrollsview_header);
		footer = (LoadAndRetryBar) findViewById(R.id.ft_cascrollsview_footer);
		footer.dismiss();
		initLines(0);
		initLines(1);
	}

	/**
	 * Column 0 starts one gap from the left and column 1 after one column and two gaps, about 38
	 * and 559 pixels on a 1080-pixel screen.
	 */
	private void initLines(int column) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) row_width, RelativeLayout.LayoutParams.MATCH_PARENT);

		params.leftMargin = (int) (width_padding * (column + 1) + row_width * (column));
		lines[column] = new FrameLayout(mContext);
		lines[column].setLayoutParams(params);
		parent.addView(lines[column]);

	}

	/**
	 * Places the pins with positions from 0, sizes the frames to the taller column and builds
	 * cells for items inside the preload window. Earlier state is not cleared, so a second call
	 * stacks items below with positions again from 0; refresh clears first.
	 */
	public void initData(List<Pin> list, boolean hasMore) {

		if (list != null && list.size() > 0) {
			int i = 0;
			for (Pin temp : list) {
				calculate(temp, i);
				i++;
			}
		}
		setLinesParams(lines[0]);
		setLinesParams(lines[1]);
		caculateLimit();
		initViews(column0Items, 0, upper_limit, lower_limit);
		initViews(column1Items, 1, upper_limit, lower_limit);

		showFooter(hasMore, isAutoLoading);
	}

	/**
	 * Resets everything, then lays out the new list from the top.
	 */
	public void refresh(ArrayList<Pin> data, boolean hasMore) {
		clear();
		initData(data, hasMore);
	}

	/**
	 * Appends a page, clears the loading flag so another bottom hit can trigger loading, and
	 * updates the footer from hasMore.
	 */
	public void loadingMore(List<Pin> data, boolean hasMore) {
		initLoadingMoreData(data);

		requestLayout();
		invalidate();
		isLoadingMore = false;
		showFooter(hasMore, true);
	}

	/**
	 * Stores hasMore for the scroll trigger and footer tap; with more data the loading bar is
	 * shown whether auto loading is on or not, otherwise the footer is removed.
	 */
	private void showFooter(boolean hasMore, boolean isAutoLoading) {
		SLog.e("LOAD","--------hasMore=" + hasMore);
		this.hasMore = hasMore;
		if (!hasMore) {
			footer.setVisibility(View.GONE);
		} else if (isAutoLoading) {
			SLog.e("LOAD","--------isAutoLoading=" + isAutoLoading);
			footer.showLoadingBar();
		} else {
			footer.showLoadingBar();
		}
	}

	/**
	 * With auto loading off, reaching the bottom no longer calls the listener; loading then waits
	 * for the footer tap set up in initView.
	 */
	public void setAutoLoading(boolean isAutoLoading) {
		this.isAutoLoading = isAutoLoading;
		if (isAutoLoading) {
			footer.showLoadingBar();
		} else {
			footer.showLoadingBar();
		}
	}

	/**
	 * Both frames get the taller column's height so the scroll content is tall enough for every
	 * item.
	 */
	private void setLinesParams(FrameLayout line) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		params.height = (int) max_scroll_height;
		line.setLayoutParams(params);
	}

	/**
	 * Builds a cell for every item whose top or bottom edge lies between the two limits; items
	 * outside are skipped and the loop goes on. lasts[column] ends at the index of the last item
	 * given a cell.
	 */
	private void initViews(ArrayList<Item> list, int column, float upper_limit, float lower_limit) {
		for (int i = 0; i < list.size(); i++) {
			Item item = list.get(i);
			LayoutParams params = new LayoutParams((int) row_width, item.rect.bottom - item.rect.top);
			params.topMargin = item.rect.top;
			params.gravity = Gravity.TOP;
			if ((params.topMargin >= upper_limit && params.topMargin <= lower_limit)
					|| (params.topMargin + params.height >= upper_limit && params.topMargin + params.height <= lower_limit)) {
				WFImageView fiv = recycleBin.getScrapView();
				fiv.setLayoutParams(params);
				ImageView iv = fiv.getmImage();
				RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
				// The image takes the item height minus the text strip and top padding, e.g. 600 −
				// 150 − 15 = 435 pixels.
				imgParam.height = params.height - textHeight - imgTopPadding;
				imgParam.topMargin = imgTopPadding;
				imgParam.leftMargin = imgLeftPadding;
				imgParam.rightMargin = imgRightPadding;
				iv.setLayoutParams(imgParam);
				ImageView view = (ImageView) adapter.getView(iv, item);
				RelativeLayout linear = fiv.getBgLinear();
				LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) linear.getLayoutParams();
				linearParam.height = imgParam.height;

				linear.setLayoutParams(linearParam);

				RelativeLayout textRel = fiv.getTextRel();

				LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textRel.getLayoutParams();
				textParam.height = textHeight;
				textRel.setLayoutParams(textParam);

				fiv.setPosition(item.position);
				if (item.pin != null) {
					fiv.setmText(item.pin.getSubTitle());
					fiv.setmTextCount(item.pin.getCount());
				}

				lines[column].addView(fiv);
				lasts[column] = i;
			}

		}
	}

	/**
	 * First rebinds images for cells in the visible window, pairing child i with list item i, then
	 * appends cells for items after lasts[column] whose top is above lower_limit, stopping at the
	 * first that is not or at the list end.
	 */
	private void down(ArrayList<Item> list, int column, float upper_limit, float lower_limit) {
		int size = list.size();
		for (int i = 0; i < lines[column].getChildCount(); i++) {
			WFImageView fiv = (WFImageView) lines[column].getChildAt(i);
			LayoutParams params = (LayoutParams) fiv.getLayoutParams();
			if ((params.topMargin >= screen_upper_limit && params.topMargin <= screen_lower_limit)
					|| (params.topMargin + params.height >= screen_upper_limit && params.topMargin + params.height <= screen_lower_limit)) {
				// Guards against more children than items in the list.
				if (i < size) {
					Item item = list.get(i);
					SLog.i("ttplayer", "~~~~~~~~~~~~~~~down item.pin.desc=" + item.pin.getSubTitle());
					ImageView iv = fiv.getmImage();
					ImageView view = (ImageView) adapter.getView(iv, item);
				}
			}
		}

		boolean flag = true;
		while (flag) {
			int size2 = lasts[column];
			++size2;
			if (size2 < list.size()) {
				Item next = list.get(size2);
				float nextTop = next.rect.top;

				// Tops grow along each column list, since calculate only appends below, so the
				// first item past the limit ends the walk.
				if (nextTop < lower_limit) {
					LayoutParams params = new LayoutParams((int) row_width, next.rect.bottom - next.rect.top);
					params.topMargin = (int) nextTop;
					params.gravity = Gravity.TOP;
					WFImageView fiv = recycleBin.getScrapView();
					fiv.setLayoutParams(params);
					fiv.setPosition(next.position);
					if (next.pin != null) {
						fiv.setmText(next.pin.getSubTitle());
						fiv.setmTextCount(next.pin.getCount());
					}

					ImageView iv = fiv.getmImage();

					RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
					imgParam.height = params.height - textHeight - imgTopPadding;
					imgParam.topMargin = imgTopPadding;
					imgParam.leftMargin = imgLeftPadding;
					imgParam.rightMargin = imgRightPadding;
					iv.setLayoutParams(imgParam);

					ImageView view = (ImageView) adapter.getView(iv, next);

					RelativeLayout linear = fiv.getBgLinear();
					LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) linear.getLayoutParams();
					linearParam.height = imgParam.height;
					linear.setLayoutParams(linearParam);

					RelativeLayout textRel = fiv.getTextRel();

					LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textRel.getLayoutParams();
					textParam.height = textHeight;
					textRel.setLayoutParams(textParam);

					lines[column].addView(fiv);
					lasts[column] = size2;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}

		}
	}

	/**
	 * Mirror of down toward the top: rebinds on-screen cells, then walks backward from
	 * firsts[column] adding items whose bottom is still below upper_limit.
	 */
	private void up(ArrayList<Item> list, int column, float upper_limit, float lower_limit) {
		int size = list.size();
		for (int i = 0; i < lines[column].getChildCount(); i++) {
			WFImageView fiv = (WFImageView) lines[column].getChildAt(i);
			LayoutParams params = (LayoutParams) fiv.getLayoutParams();
			if ((params.topMargin >= screen_upper_limit && params.topMargin <= screen_lower_limit)
					|| (params.topMargin + params.height >= screen_upper_limit && params.topMargin + params.height <= screen_lower_limit)) {
				if (i < size) {
					Item item = list.get(i);
					SLog.i("ttplayer", "~~~~~~~~~~~~~~~up item.pin.desc=" + item.pin.getSubTitle());
					ImageView iv = fiv.getmImage();
					ImageView view = (ImageView) adapter.getView(iv, item);
				}
			}
		}
		boolean flag = true;
		while (flag) {
			int size2 = firsts[column];
			--size2;
			// From index 0 there is no earlier item, so the walk ends at once.
			if (size2 >= 0) {
				Item next = list.get(size2);
				float nextTop = next.rect.top;

				// Bottom plus top minus top is just the item's bottom edge.
				if (next.rect.bottom + nextTop - next.rect.top > upper_limit) {
					LayoutParams params = new LayoutParams((int) row_width, next.rect.bottom - next.rect.top);
					params.topMargin = (int) nextTop;
					params.gravity = Gravity.TOP;
					WFImageView fiv = recycleBin.getScrapView();
					fiv.setLayoutParams(params);
					fiv.setPosition(next.position);
					if (next.pin != null) {
						fiv.setmText(next.pin.getSubTitle());
						fiv.setmTextCount(next.pin.getCount());
					}
					ImageView iv = fiv.getmImage();

					RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
					imgParam.height = params.height - textHeight - imgTopPadding;
					imgParam.topMargin = imgTopPadding;
					imgParam.leftMargin = imgLeftPadding;
					imgParam.rightMargin = imgRightPadding;
					iv.setLayoutParams(imgParam);
					ImageView view = (ImageView) adapter.getView(iv, next);

					RelativeLayout linear = fiv.getBgLinear();
					LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) linear.getLayoutParams();
					linearParam.height = imgParam.height;
					linear.setLayoutParams(linearParam);

					RelativeLayout textRel = fiv.getTextRel();
					LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textRel.getLayoutParams();
					textParam.height = textHeight;
					textRel.setLayoutParams(textParam);

					lines[column].addView(fiv);
					firsts[column] = size2;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}

		}
	}

	/**
	 * On each scroll change: recompute the limits, start loading once the view's bottom reaches
	 * the content bottom, and post a 20 ms delayed pass in the scroll direction.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		caculateLimit();
		// Example: an 1800-pixel view at scroll 3200 over 5000 pixels of content gives 5000, so
		// loading starts; t of 0 is excluded so a list shorter than the view never triggers it.
		if (t != 0 && getHeight() + t >= (int) max_scroll_height) {
			if (onPictureLoadingMoreListener != null && !isLoadingMore && isAutoLoading && hasMore) {
				showFooter(hasMore, isAutoLoading);
				// Set before calling the listener so further scroll events during the request
				// cannot fire it again; loadingMore or updateData clear it.
				isLoadingMore = true;
				onPictureLoadingMoreListener.loadingMore();
				SLog.i("TAG","~~~~~~~~~~~~~~~~footer.height="+ footer.getHeight());
				// Scrolls so that a point two footer heights below the content end sits at the
				// bottom, bringing the loading footer into view.
				scrollToBottom(this, (int) max_scroll_height + footer.getHeight()*2);
			}
		}
		// The handler is fetched from the shared Handlers holder on the first scroll.
		if (mHandler == null) {
			mHandler = Handlers.getInstance().getWFScrollHandler();
		}
		// Equal positions count as moving down.
		if (t >= oldt) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					down(column0Items, 0, upper_limit, lower_limit);
					down(column1Items, 1, upper_limit, lower_limit);
				}
			}, 20);
		} else {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					up(column0Items, 0, upper_limit, lower_limit);
					up(column1Items, 1, upper_limit, lower_limit);
				}
			}, 20);
		}

		SLog.i("WFScrollView","===屏幕显示的view一共有：" + (lines[0].getChildCount() + lines[1].getChildCount()));
		SLog.i("WFScrollView","===回收池有view的个数：" + recycleBin.getVolume());
		SLog.i("WFScrollView","===集合1中的个数：i0.size=" + column0Items.size() + "         &集合2中的数据：i1.size=" + column1Items.size());
		onMeasure(0, 0);
	}

	/**
	 * Each limit is the scroll position offset by preLoadScreen or onePreLoad view heights,
	 * clamped to 0 at the top and max_scroll_height at the bottom; scroll 1000 on an 1800-pixel
	 * view gives a screen window of 1000 to 2800 when content is that tall.
	 */
	private void caculateLimit() {
		upper_limit = ((getScrollY() - getHeight() * preLoadScreen) > 0) ? (getScrollY() - getHeight() * preLoadScreen) : 0;
		lower_limit = ((getScrollY() + getHeight() + getHeight() * preLoadScreen) < max_scroll_height) ? (getScrollY() + getHeight() + getHeight() * preLoadScreen)
				: max_scroll_height;
		screen_upper_limit = ((getScrollY() - getHeight() * onePreLoad) > 0) ? (getScrollY() - getHeight() * onePreLoad) : 0;
		screen_lower_limit = ((getScrollY() + getHeight() + getHeight() * onePreLoad) < max_scroll_height) ? (getScrollY() + getHeight() + getHeight()
				* onePreLoad) : max_scroll_height;
	}
	
	public void updateData(ArrayList<Pin> data,boolean refreshFlag){
		// With the refresh flag the whole layout is reset first. Otherwise column heights and
		// existing child views are kept, so new tops continue below earlier content.
		if (refreshFlag) {
			clear();
		}
		initLoadingMoreData(data);
		
		requestLayout();
		invalidate();
		// Clears the loading flag but leaves the footer as it is, unlike loadingMore.
		isLoadingMore = false;
	}

	/**
	 * Lays out appended pins after the earlier ones: positions continue from the current item
	 * count, and each column only builds cells from its old bottom down to lower_limit, so
	 * existing items get no second cell.
	 */
	private void initLoadingMoreData(List<Pin> data) {
		// Old bottom plus the vertical gap minus 1: the first new item's top is old bottom plus
		// gap truncated to int, so old bottom 1000.0 and gap 27 give top 1027 against a threshold
		// of 1026, while old items end at or above 1000.
		float scroll_height0 = scroll_height[0] + height_padding - 1;
		float scroll_height1 = scroll_height[1] + height_padding - 1;

		if (data != null && data.size() > 0) {
			int totalSize = column0Items.size() + column1Items.size();
			int i = 0;
			for (Pin temp : data) {
				calculate(temp, totalSize + i);
				i++;
			}
		}
		caculateLimit();

		// A column whose old bottom is already past the preload window gets no cells now; down
		// adds them as the view scrolls.
		if (scroll_height0 < lower_limit) {
			initViews(column0Items, 0, scroll_height0, lower_limit);
		}
		if (scroll_height1 < lower_limit) {
			initViews(column1Items, 1, scroll_height1, lower_limit);
		}
		setLinesParams(lines[0]);
		setLinesParams(lines[1]);
	}

	/**
	 * Scales the pin to the column width, puts it in the shorter column (the first item and ties
	 * go to column 0), then tracks the taller column so max_scroll_height stays the largest
	 * bottom.
	 */
	private void calculate(Pin pin, int position) {
		int mRow = 0;
		float height = caculatePictScaleHeight(pin);

		if (max_height_row == -1) {
			mRow = max_height_row = 0;
			scroll_height[0] = height;
			max_scroll_height = height;
		} else {
			if (scroll_height[0] == scroll_height[1]) {
				mRow = 0;
			} else {
				// the item goes to the shorter column
				float minHeight = scroll_height[0] < scroll_height[1] ? scroll_height[0] : scroll_height[1];
				// With unequal heights the smaller one is unique, so comparing against column 0
				// picks the right index.
				mRow = minHeight == scroll_height[0] ? 0 : 1;
			}
			scroll_height[mRow] += height;
			// Keeps the previous tallest column only if it is strictly taller than the one just
			// grown; ties move to the grown column.
			max_height_row = scroll_height[max_height_row] > scroll_height[mRow] ? max_height_row : mRow;
			max_scroll_height = scroll_height[max_height_row];
		}

		Item item = new Item();
		item.pin = pin;
		item.position = position;
		// Example on a 1080-pixel screen: a 700-pixel item taking column 1 to 1500 gets left about
		// 558, top 1500 − 700 + 27 = 827 and bottom 1500, so the vertical gap sits above each
		// item.
		item.rect = new Rect((int) ((row_width + width_padding) * mRow + width_padding), (int) (scroll_height[mRow] - height + height_padding),
				(int) ((row_width + width_padding) * mRow + row_width + width_padding), (int) scroll_height[mRow]);
		switch (mRow) {
		case 0:
			column0Items.add(item);
			break;
		case 1:
			column1Items.add(item);
			break;

		default:
			break;
		}
	}


	public void showListLoading() {
	}

	/**
	 * Reads the default display, so this is the screen width, not this view's width.
	 */
	public int getScreenWidth() {
		WindowManager windowsManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		return display.getWidth();
	}

	public int getScreenHeight() {
		WindowManager windowsManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		return display.getHeight();
	}

	public OnPictureLoadingMoreListener getOnPictureLoadingMoreListener() {
		return onPictureLoadingMoreListener;
	}

	public void setOnPictureLoadingMoreListener(OnPictureLoadingMoreListener onPictureLoadingMoreListener) {
		this.onPictureLoadingMoreListener = onPictureLoadingMoreListener;
	}

	public FrameLayout[] getLines() {
		return lines;
	}

	/**
	 * Applies the pin's aspect ratio to the column width, then adds the text strip and top
	 * padding: a 400×800 picture in a 483-pixel column gives 966 plus those two. A pin width of 0
	 * makes the float result infinite or NaN.
	 */
	private float caculatePictScaleHeight(Pin pin) {
			return pin.getHeight() * row_width / pin.getWidth()+textHeight+imgTopPadding;
	}

	/**
	 * Returns to the empty state: removes all cells, empties the item lists and pool, resets
	 * indexes, limits and heights (max_height_row to -1 so the next item starts column 0), shrinks
	 * both frames to 0 and shows the footer with hasMore true.
	 */
	public void clear() {
		for (FrameLayout line : lines) {
			line.removeAllViews();
			SLog.i("WaterFallActivity","~~~~~~~~~~~~~~~~~~~~~~~~~WFScrollView clear");
		}
		column0Items.clear();
		column1Items.clear();
		recycleBin.clear();
		firsts = new Integer[] { 0, 0 };
		lasts = new Integer[] { 0, 0 };
		upper_limit = 0;
		lower_limit = 0;

		screen_upper_limit = 0;
		screen_lower_limit = 0;
		scroll_height = new float[] { 0, 0 };
		max_scroll_height = 0;
		max_height_row = -1;
		footer.setVisibility(View.VISIBLE);
		hasMore = true;
		for (FrameLayout line : lines) {
			setLinesParams(line);
		}
	}

	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public View.OnClickListener getImgClickListener() {
		return imgClickListener;
	}

	public void setImgClickListener(View.OnClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}

	/**
	 * Applies hasHeader and hasFooter, so their setters must run first. With a footer, a tap loads
	 * more only when auto loading is off, no load is running and more data exists.
	 */
	public void initView() {
		if (hasHeader) {
			mHeadView.setVisibility(View.VISIBLE);
			initHeadView();
		} else {
			mHeadView.setVisibility(View.GONE);
		}

		if (hasFooter) {
			footer.setVisibility(View.VISIBLE);
			footer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLoadingMore && !isAutoLoading && hasMore) {
						footer.showLoadingBar();
						if (onPictureLoadingMoreListener != null) {
							onPictureLoadingMoreListener.loadingMore();
						}
						isLoadingMore = true;
					}
				}

			});
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	public boolean isHasFooter() {
		return hasFooter;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	/**
	 * A touch ending more than 100 pixels sideways and more sideways than vertical counts as a
	 * swipe; a rightward move calls onLeftFling and a leftward one onRightFling.
	 */
	private void dealScrollDirection(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = ev.getX();
			y1 = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			x2 = ev.getX();
			y2 = ev.getY();
			if (Math.abs(x2 - x1) > 100 && Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
				if (x2 - x1 > 0) {
					if (onFallsViewScrollDirectionListener != null) {
						onFallsViewScrollDirectionListener.onLeftFling();
					}

				} else {
					if (onFallsViewScrollDirectionListener != null) {
						onFallsViewScrollDirectionListener.onRightFling();
					}

				}
			}
		}
	}

	/**
	 * Measures the header and hides it with a negative top padding of its own height;
	 * dealTouchEvent and changeHeadState rely on mHeadViewHeight set here.
	 */
	private void initHeadView() {

		MobileUtil.measureView(mHeadView);
		mHeadViewHeight = mHeadView.getMeasuredHeight();

		mHeadView.setPadding(0, mHeadViewHeight * -1, 0, 0);
		mHeadView.invalidate();

		mCurrentState = ListState.INIT_STATE;
	}

	/**
	 * An IndexOutOfBoundsException thrown while drawing children is swallowed, so that frame is
	 * drawn only partly instead of crashing the view.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			// Do nothing
		}
	}

	/**
	 * Calls the refresh listener directly, without the header state changes a release makes.
	 */
	public void onRefresh() {
		if (mOnRefreshListener != null && mHeadView != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void setOnRefreshListener(PullRefreshView.OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Pull-to-refresh state machine. The start point is recorded only while the view is at the
	 * top; later movement scaled by STEP_RATIO gives step, so a 300-pixel drag gives 108.
	 */
	public void dealTouchEvent(MotionEvent event) {

		int y = (int) event.getY();
		int step = 0;
		if (mFirstPointRecorded) {
			step = (int) ((y - mFirstYPos) * STEP_RATIO);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			if (this.getScrollY() == 0 && !mFirstPointRecorded) {
				mFirstYPos = y;
				mFirstPointRecorded = true;
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}
				changeHeadState(ListState.INIT_STATE);
				SLog.v(TAG, "FirstPointRecorded<down>");
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// On release INIT forgets the start point, PULL snaps back and forgets it, and RELEASE
			// starts refreshing and notifies the listener; during a refresh the point stays
			// recorded until onRefreshComplete clears it.
			if (mCurrentState != ListState.REFRESHING) {
				if (mFirstPointRecorded) {
					if (mCurrentState == ListState.INIT_STATE) {
						mFirstPointRecorded = false;
					}

					if (mCurrentState == ListState.PULL_TO_REFRESH) {
						changeHeadState(ListState.INIT_STATE);
						mFirstPointRecorded = false;
					}

					if (mCurrentState == ListState.RELEASE_TO_REFRESH) {
						changeHeadState(ListState.REFRESHING);

						if (mOnRefreshListener != null) {
							mOnRefreshListener.onRefresh();
						}
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {

			// At the top the scroll bar is turned off when the fading edge is enabled, and turned
			// back on once content is scrolled.
			if (this.getScrollY() == 0) {
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}
			} else {
				if (!isVerticalScrollBarEnabled()) {
					setVerticalScrollBarEnabled(true);
				}
			}
			if (this.getScrollY() == 0 && !mFirstPointRecorded) {
				mFirstYPos = y;
				mFirstPointRecorded = true;
				changeHeadState(ListState.INIT_STATE);
				SLog.v(TAG, "FirstPointRecorded<move>, mFirstYPos = " + mFirstYPos);
			}
			if (mCurrentState != ListState.REFRESHING) {
				if (mFirstPointRecorded) {
					if (mCurrentState == ListState.RELEASE_TO_REFRESH) {
						// While the header is pulled, the content is pinned at the top.
						this.scrollTo(0, 0);
						if (step < mHeadViewHeight && step > 0) {
							changeHeadState(ListState.PULL_TO_REFRESH);
						} else if (step <= 0) {
							changeHeadState(ListState.INIT_STATE);
						}
					}

					if (mCurrentState == ListState.PULL_TO_REFRESH) {
						this.scrollTo(0, 0);
						// With a 100-pixel header, step must reach 105 to arm release, while going
						// back to PULL needs step below 100, so steps from 100 to 104 keep the
						// current state.
						if (step >= mHeadViewHeight + 5) {
							changeHeadState(ListState.RELEASE_TO_REFRESH);
						} else if (step <= 0) {
							changeHeadState(ListState.INIT_STATE);
						}
					}
					// List
					// Item
					// 状态变换
					if (mCurrentState == ListState.INIT_STATE && step > 0) {
						changeHeadState(ListState.PULL_TO_REFRESH);
					}

					// Header top padding follows step minus header height: step 108 with a
					// 100-pixel header shows it 8 pixels past full height.
					if (mCurrentState == ListState.PULL_TO_REFRESH || mCurrentState == ListState.RELEASE_TO_REFRESH) {
						changeHeadPadding(step);
					}
				}

			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares each move with the gesture's first point: more than 60 pixels down calls
	 * onScrollDown and more than 60 up calls onScrollUp, on every move event past the threshold
	 * rather than once per gesture.
	 */
	public void dealScrollDirectionEvent(MotionEvent event) {

		float y = event.getY();
		int step = 0;
		if (mIsSDFirstPointRecorded) {
			step = (int) (y - mSDFirstY);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!mIsSDFirstPointRecorded) {
				mSDFirstY = y;
				mIsSDFirstPointRecorded = true;
				SLog.v(TAG, "SDFirstPointRecorded<down>");
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			mIsSDFirstPointRecorded = false;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!mIsSDFirstPointRecorded) {
				mSDFirstY = y;
				mIsSDFirstPointRecorded = true;
				SLog.v(TAG, "SDFirstPointRecorded<move>");
			} else {
				if (mScrollDirectionListener != null) {
					if (step > SCROLL_DIRECTION_STEP) {
						mScrollDirectionListener.onScrollDown();
						SLog.v(TAG, "onScrollDown Responsed<Down>");
					} else if (step < -SCROLL_DIRECTION_STEP) {
						mScrollDirectionListener.onScrollUp();
						SLog.v(TAG, "onScrollUp Responsed<Up>");
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	private void changeHeadPadding(int step) {
		mHeadView.setPadding(0, (step - mHeadViewHeight), 0, 0);
	}

	/**
	 * Runs when the state changes or the current state is INIT_STATE, so calls from INIT always
	 * reapply; PULL after RELEASE tells the header it is moving back.
	 */
	private void changeHeadState(ListState state) {
		if (mCurrentState == ListState.INIT_STATE || mCurrentState != state) {
			switch (state) {
			case INIT_STATE: {
				mHeadView.setPadding(0, (mHeadViewHeight * -1), 0, 0);
				mHeadView.showInitState();
			}
				break;
			case PULL_TO_REFRESH: {
				if (mCurrentState == ListState.RELEASE_TO_REFRESH) {
					mHeadView.showPullState(true);
				} else {
					mHeadView.showPullState(false);
				}
			}
				break;
			case RELEASE_TO_REFRESH: {
				mHeadView.showReleaseState();
			}
				break;
			case REFRESHING: {
				mHeadView.setPadding(0, 0, 0, 0);
				mHeadView.showRefreshingState();
			}
				break;
			default:
				break;
			}
			SLog.d(TAG, "之前状态为" + mCurrentState);
			mCurrentState = state;
			SLog.d(TAG, "现在状态为" + mCurrentState);
		}

	}

	/**
	 * Ends a refresh: updates the time label only on success, forgets the touch start, hides the
	 * header and returns to the top.
	 */
	public void onRefreshComplete(boolean refreshSuccess) {
		if (refreshSuccess) {
			mHeadView.updateLastTimeLable();
		}
		mFirstPointRecorded = false;
		changeHeadState(ListState.INIT_STATE);
		this.invalidate();
		this.scrollTo(0, 0);

	}

	public void setOnScrollDirectionListener(PullRefreshView.OnScrollDirectionListener scrollDirectionListener) {
		mScrollDirectionListener = scrollDirectionListener;
	}

	public void setPullTimeTag(String ptg) {
		mHeadView.setTimeTag(ptg);
	}

	/**
	 * Each enabled gesture handler sees the event before the normal scroll view dispatch, whose
	 * result is returned.
	 */
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		if (onFallsViewScrollDirectionListener != null) {
			dealScrollDirection(ev);
		}

		if (mScrollDirectionListener != null) {
			dealScrollDirectionEvent(ev);
		}

		if (hasHeader) {
			dealTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean onTouchEvent(android.view.MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public OnFallsViewScrollDirectionListener getOnCVFallsViewScrollDirectionListener() {
		return onFallsViewScrollDirectionListener;
	}

	public void setOnCVFallsViewScrollDirectionListener(OnFallsViewScrollDirectionListener onCVFallsViewScrollDirectionListener) {
		this.onFallsViewScrollDirectionListener = onCVFallsViewScrollDirectionListener;
	}

	private Handler mHandler;

	/**
	 * Scales fling velocity to three quarters, e.g. 4000 becomes 3000, so flings travel less far.
	 */
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY * 3 / 4);
	}

	/**
	 * For DELETE or ADD messages carrying a cell in obj, removes it from or adds it to the column
	 * its getColumn reports; runs on the looper of the thread that constructed the view.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE:
				WFImageView wfv = (WFImageView) msg.obj;
				if (wfv != null) {
					int column = wfv.getColumn();
					lines[column].removeView(wfv);
				}
				break;

			case ADD:
				WFImageView wfv2 = (WFImageView) msg.obj;
				if (wfv2 != null) {
					int column = wfv2.getColumn();
					lines[column].addView(wfv2);
				}
				break;
			}
		};
	};

	private final static int DELETE = 1101;
	private final static int ADD = 1102;
}
