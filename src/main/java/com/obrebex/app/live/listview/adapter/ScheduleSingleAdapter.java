/*
 * Adapts a linked array adapter of ScheduleModel rows into a list grouped by date, with a pinned
 * header. Counting, item, id, view-type and observer calls are passed to the linked adapter.
 * updateTotalCount and fillSections group consecutive rows that share a start date into mSections
 * and mCounts, which feed an ICSectionIndexer. The observer registered in the constructor rebuilds
 * these arrays when the linked data changes, so the section lookups in getView and the
 * pinned-header methods follow the current rows. onScroll passes the first visible position to the
 * pinned-header list, and a fav tap goes to favListener while a scale animation marks the tapped
 * row.
 */
package com.obrebex.app.live.listview.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.TextEmotionParserUtil;
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.listview.ICPinnedHeaderListView;
import com.obrebex.app.live.listview.ICSectionIndexer;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;

import java.util.HashMap;
import java.util.Map;

public class ScheduleSingleAdapter <T> implements ListAdapter, AdapterView.OnItemClickListener, ICPinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener{
	
	/**
	 * Source of the rows and of most adapter answers; fillSections and getView cast its items to
	 * ScheduleModel, so every item must be one.
	 */
	public ICStandardArrayAdapter<T> linkedAdapter;

	private AdapterView.OnItemClickListener linkedListener;

	
	/**
	 * Maps positions to sections and back; while it is null, the lookup methods below return -1 or
	 * a placeholder.
	 */
	private SectionIndexer mIndexer;

	/**
	 * Start date of each section, in row order; rebuilt by fillSections and nulled by clearData.
	 */
	private String[] mSections;

	/**
	 * Row count of each section, parallel to mSections; dates A, A, B give 2 and 1.
	 */
	private int[] mCounts;

	/**
	 * Number of date changes found by updateTotalCount, used to size both section arrays.
	 */
	private int mSectionCounts = 0;

	protected final LayoutInflater inflater;

	private View transparentSectionView;

	/**
	 * One more than the linked adapter's view type count, refreshed on every recount.
	 */
	private int viewTypeCount;

	private final String noInfoHint = "";

	
	//共用变量
	StringBuilder strBuilder;
    /**
     * Turns the content text into styled text when a row's pic flag is "Y".
     */
    private TextEmotionParserUtil parserUtil;
	
    private final String blankTag = " ";
	private final String textTag = "[直播]";
	private final String yesTag = "Y";
	/**
	 * Shared by all rows: it plays on the row whose fav button was tapped, and its end listener
	 * allows taps again.
	 */
	private Animation scaleAnimation = null;
	/**
	 * False from a fav tap until the animation ends; further taps are ignored meanwhile.
	 */
	private boolean isAnimFinish = true;
	/**
	 * Position of the tapped row, or -1 when no animation is pending.
	 */
	private int cachePos = -1;
	/**
	 * Rows with status "3" or "4" get no fav button.
	 */
	private final String statusThree = "3";
	private final String statusFor = "4";
	
	IAddFavOnClickListener favListener;
	
	/**
	 * Registered on the linked adapter so a data change recounts the sections; an existing indexer
	 * is handed the new arrays rather than being replaced.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
			if (mIndexer != null) {
				((ICSectionIndexer) mIndexer).notifyDataChanged(mSections,
						mCounts);
			} else {
				mIndexer = new ICSectionIndexer(mSections, mCounts);
			}
		}

		@Override
		public void onInvalidated() {
			// Recounts only; the indexer is not handed the new arrays here.
			super.onInvalidated();
			updateTotalCount();
		}
	};

	public ScheduleSingleAdapter(LayoutInflater inflater,
			ICStandardArrayAdapter<T> linkedAdapter) {
		super();
		this.linkedAdapter = linkedAdapter;
		this.inflater = inflater;
		linkedAdapter.registerDataSetObserver(dataSetObserver);
		// Must run before the indexer is created, because it allocates mSections and mCounts.
		updateTotalCount();
		mIndexer = new ICSectionIndexer(mSections, mCounts);
		//共用构造函数
		strBuilder = new StringBuilder();
		parserUtil = new TextEmotionParserUtil(Application.getInstance().getApplicationContext());
		if(scaleAnimation == null){
			scaleAnimation = AnimationUtils.loadAnimation(Application.getInstance().getApplicationContext(),R.anim.scale_out);
		}
		// The end listener closes the tap cycle that getView's click handler opens.
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimFinish = true;
				cachePos = -1;
			}
		});
	}

	/**
	 * Null-safe equality: two null dates count as the same section.
	 */
	private boolean isTheSame(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Walks the rows once, opening a section whenever the start date changes and closing the
	 * previous section's count. For dates A, A, B: rows 0 and 1 raise count to 2. Row 2 raises it
	 * to 3 and opens B, storing count-1 = 2 for A; the last-row rule then stores 1 for B.
	 * mSectionCounts from updateTotalCount must already size the arrays.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		final int totalCount = linkedAdapter.getCount();
		String oldItem = null;
		int pos = 0;
		int count = 0;
		for (int i = 0; i < totalCount; i++) {
			count++;
			final String sN = ((ScheduleModel)linkedAdapter.items.get(i)).getStartDate();
			if (!isTheSame(oldItem, sN)) {
				mSections[pos] = sN;
				oldItem = sN;
				// Count is not reset at row 0, so the first section's count includes the new
				// section's opening row, which is subtracted here. Later counts restart at 0 after
				// their opening row, so the new row stands in for it.
				if (pos == 1) {
					mCounts[pos - 1] = count - 1;
				} else if (pos != 0) {
					mCounts[pos-1] = count;
				}
				pos++;
				if (i != 0)
					count = 0;
				// A last run of one row is closed here: it has no later row to close it.
				if (i == totalCount - 1)
					mCounts[pos - 1] = 1;
			}else{
				// Closes the final section when the list ends inside it. The first section's count
				// already includes its opening row; later sections add it back. Dates A, B, B
				// reach count 1 at the end, stored as 2.
				if(i == totalCount-1){
					mCounts[pos-1] = pos == 1 ? count : count+1;
				}
			}
		}
	}

	/**
	 * Counts the sections, then fills them, so both arrays match the linked adapter's current
	 * rows. An empty adapter gives zero-length arrays.
	 */
	private synchronized void updateTotalCount() {
		String oldItem = null;
		viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
		int len = linkedAdapter.getCount();
		mSectionCounts = 0;
		for (int i = 0; i < len; i++) {
			final T item = linkedAdapter.getItem(i);
			final ScheduleModel ht = (ScheduleModel) item;
			if (!isTheSame(oldItem,ht.getStartDate())) {				
				mSectionCounts++;
				oldItem = ht.getStartDate();
			}
		}
		fillSections();
	}

	@Override
	public synchronized int getCount() {
		return linkedAdapter.getCount();
	}

	@Override
	public synchronized Object getItem(int position) {
		final int linkedItemPosition = getLinkedPosition(position);
		return linkedAdapter.getItem(linkedItemPosition);
	}

	public synchronized String getSectionName(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		final int linkedItemPosition = getLinkedPosition(position);
		return  linkedAdapter.getItemId(linkedItemPosition);
	}

	public int getRealPosition(int pos) {
		return pos - 1;
	}

	/**
	 * Identity mapping used by the position-based calls; it is protected, so a subclass can
	 * override it to shift positions.
	 */
	protected Integer getLinkedPosition(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int linkedPos = getLinkedPosition(position);
		return linkedAdapter.getItemViewType(linkedPos);
	}

	private View getSectionView(View convertView, String sN) {
		View theView = convertView;
		this.setSectionText(sN, theView);
		this.replaceSectionViewsInMaps(sN, theView);
		return theView;
		
	}
	
	private final Map<String, View> currentViewSections = new HashMap<String, View>();

	protected void setSectionText(String section, View sectionView) {
		TextView textView = (TextView) sectionView.findViewById(R.id.schedule_single_section_date);
		textView.setText(section);		
	}

	protected synchronized void replaceSectionViewsInMaps(String section,
			View theView) {
		if (currentViewSections.containsKey(theView)) {
			currentViewSections.remove(theView);
		}
		currentViewSections.put(section, theView);
	}

	/**
	 * Binds one schedule row, reading the model straight from the linked adapter's items at the
	 * same position. The date header shows only on the row where its section starts, so each date
	 * appears once above its rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_schedules_single, null);
			holder.tvHeadInfo	 = (TextView) convertView.findViewById(R.id.schedule_single_date);
			holder.tvTimeInfo = (TextView) convertView.findViewById(R.id.schedule_single_time);
			holder.imLineTypeInfo = (ImageView)convertView.findViewById(R.id.schedule_single_linetype);
			holder.tvSportContentInfo = (TextView) convertView.findViewById(R.id.schedule_single_content);
			holder.imIsStored = (ImageView)convertView.findViewById(R.id.schedule_single_fav);
			holder.mHeadLayout = (LinearLayout)convertView.findViewById(R.id.schedule_single_head);
			holder.mbodyLayout = (LinearLayout)convertView.findViewById(R.id.schedule_single_body);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final ScheduleModel tempItem = (ScheduleModel)linkedAdapter.items.get(position);
		if (tempItem != null) {
			if(!TextUtils.isEmpty(tempItem.getStartDate())){
				holder.tvHeadInfo.setText(DateUtil.getDateChanged(tempItem.getStartDate()));
			}
			
			if(!TextUtils.isEmpty(tempItem.getStartTime())){
				holder.tvTimeInfo.setVisibility(View.VISIBLE);
				holder.tvTimeInfo.setText(tempItem.getStartTime());
			}else{
				holder.tvTimeInfo.setText("");
			}
				
			// Image priority is hasCHN, then medal, then focus, each only when exactly "Y";
			// otherwise the plain line is used.
			if(!TextUtils.isEmpty(tempItem.getHasCHN()) && yesTag.equals(tempItem.getHasCHN())){
				holder.imLineTypeInfo.setImageResource(R.drawable.img_timeline_china);
			}else if(!TextUtils.isEmpty(tempItem.getMedal()) && yesTag.equals(tempItem.getMedal())){
				holder.imLineTypeInfo.setImageResource(R.drawable.img_timeline_gold);
			}else if(!TextUtils.isEmpty(tempItem.getFocus()) && yesTag.equals(tempItem.getFocus())){
				holder.imLineTypeInfo.setImageResource(R.drawable.img_timeline_focus);
			}else{
				holder.imLineTypeInfo.setImageResource(R.drawable.schedule_line_bg);
			}
				
			// The builder is shared by all rows, so it is emptied for each one; discipline A and
			// game B give "A B".
			if(strBuilder != null)
			    strBuilder.setLength(0);
			
			if(!TextUtils.isEmpty(tempItem.getDisciplineName())){//大项名称
				strBuilder.append(tempItem.getDisciplineName().concat(blankTag));
			}
			if(!TextUtils.isEmpty(tempItem.getGameName())){//小项名称
				strBuilder.append(tempItem.getGameName());
			}
			// A row with neither name gets blank content, with its fav button and time hidden.
			if(strBuilder == null || strBuilder.length() == 0){
				holder.tvSportContentInfo.setText("");
				holder.imIsStored.setVisibility(View.INVISIBLE);
				holder.tvTimeInfo.setVisibility(View.INVISIBLE);
			}else{
				// When pic is "Y", the text plus a space and textTag goes through
				// parserUtil.replace before it is shown.
				if(!TextUtils.isEmpty(tempItem.getPic()) && yesTag.equals(tempItem.getPic()))
					holder.tvSportContentInfo.setText(parserUtil.replace(strBuilder.toString().concat(blankTag).concat(textTag)));
				else
					holder.tvSportContentInfo.setText(strBuilder.toString());
			}
			
			SLog.w("single schedule ======================================"+tempItem.isHasStored());
			// The fav button shows only for a row with a status and some content text, and never
			// for status "3" or "4".
			if(!TextUtils.isEmpty(tempItem.getStatus()) && strBuilder != null && strBuilder.length() != 0){
				if(tempItem.getStatus().equals(statusThree) || tempItem.getStatus().equals(statusFor)){
					holder.imIsStored.setVisibility(View.INVISIBLE);
				}else{
					holder.imIsStored.setVisibility(View.VISIBLE);
					// Plays the scale animation on the tapped row when that row is rebound before
					// the animation has ended.
					if(!isAnimFinish && cachePos == position){
						holder.imIsStored.startAnimation(scaleAnimation);
					}

					if(tempItem.isHasStored())
						holder.imIsStored.setImageResource(R.drawable.img_fav_stored);
					else
						holder.imIsStored.setImageResource(R.drawable.img_fav_unstored);
				}
			}else{
				holder.imIsStored.setVisibility(View.INVISIBLE);
			}
			
			// Set on every bind because rows are recycled; the handler captures this row's
			// position. A tap is ignored while an earlier tap's animation is pending, and
			// favListener receives the position with 0 as its second argument.
			holder.imIsStored.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					SLog.d("点击收藏按钮了~~~~~~~~~~~~~~~~~~~~~");
					if(isAnimFinish){
						isAnimFinish = false;
						cachePos = position;
						favListener.addFavListener(position, 0);
					}
				}
			});
			

			// A row heads its section when the section's first position equals its own; both
			// branches set the head layout so that recycled views are reset.
			int sectionForPosition = getSectionForPosition(position);
			int positionForSection = getPositionForSection(sectionForPosition);
			if(positionForSection == position){
				holder.mHeadLayout.setVisibility(View.VISIBLE);
				holder.tvHeadInfo.setVisibility(View.VISIBLE);

			}else{
				holder.mHeadLayout.setVisibility(View.GONE);
				holder.mbodyLayout.setVisibility(View.VISIBLE);
			}
			
			// These run after the branches above, so the head and content views end up visible, and
			// the time view too unless it was hidden for a row with no name.
			holder.tvHeadInfo.setVisibility(View.VISIBLE);//日期
			if(strBuilder != null && strBuilder.length() != 0)
				holder.tvTimeInfo.setVisibility(View.VISIBLE);//时间
			holder.tvSportContentInfo.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setAddFavListener(IAddFavOnClickListener favListener){
		this.favListener = favListener;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public boolean hasStableIds() {
		return linkedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return linkedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		linkedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		linkedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return linkedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		int linkedPos = getLinkedPosition(position);
		return linkedAdapter.isEnabled(linkedPos);
	}

	public synchronized View getTransparentSectionView() {
		return transparentSectionView;
	}

	protected void sectionClicked(String s) {

	}

	/**
	 * Maps the position before forwarding; nothing happens when no listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (linkedListener != null) {
			final int linkedPos = getLinkedPosition(position);
			linkedListener.onItemClick(parent, view, linkedPos, id);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header hidden, 1: header visible, 2: header pushed up by the next section
		if (mIndexer == null) {
			return PINNED_HEADER_GONE;
		}

		if (position < 0) {
			return PINNED_HEADER_GONE;
		}
		// The header is pushed up on the last row before the next section starts. If that
		// section's position comes back -1, the header stays visible.
		final int section = getSectionForPosition(position);
		final int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// A section other than -1 means mIndexer is set, since getSectionForPosition returns -1
		// without it. An empty title leaves the header text unchanged.
		final int section = getSectionForPosition(position);
		if (section != -1) {
			String titleStr = (String) mIndexer.getSections()[section];
			if (!TextUtils.isEmpty(titleStr)) {
				TextView header_name = (TextView) header.findViewById(R.id.schedule_single_section_date);
				header_name.setText(DateUtil.getDateChanged(titleStr));
			}

		}
	}

	@Override
	public Object[] getSections() {
		// Without an indexer, this returns a one-element placeholder array rather than null.
		return mIndexer == null ? new String[] { noInfoHint }
				: mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header follows scrolling only when this adapter is the scroll listener of an
		// ICPinnedHeaderListView; other lists are ignored.
		if (view instanceof ICPinnedHeaderListView) {
			((ICPinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}
	
	/**
	 * Empties and drops the section titles; they are rebuilt by the next recount.
	 */
	public void clearData(){
		if(linkedAdapter != null){
		}
		if(mSections != null){
			int size = mSections.length;
			for(int i=0;i<size;i++)
				mSections[i] = null;
			mSections = null;
		}
	}
	
	/**
	 * Holds a row's views, found once per inflated row and stored as its tag.
	 */
	class ViewHolder{
		TextView tvHeadInfo;
		TextView tvTimeInfo;
		ImageView imLineTypeInfo;
		TextView tvSportContentInfo;
		ImageView imIsStored;
		LinearLayout mHeadLayout;
		LinearLayout mbodyLayout;
	}
}
