/*
 * Shows ThirdResultModel rows in a pull-to-refresh list, each row with a nation name, a score and
 * a PalyerGroupView of players. The view fetches nothing itself: its request callbacks are empty,
 * and GameDataListView passes it data through loadDate. loadDate builds a fresh ThirdAdapter and
 * shows state 0. The adapter reads mList from the enclosing view and fixes its row count when it
 * is built.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.model.ThirdResultModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PalyerGroupView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;

public class GameDataThirdList extends IBaseView {

	private Context mContext;
	private LayoutInflater inflater;

	private PullToRefreshFrameLayout frameLayout;
	private PullToRefreshListView listView;

	private List<ThirdResultModel> mList;

	private ThirdAdapter adapter;

	public GameDataThirdList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public GameDataThirdList(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	public void initView() {
		inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.view_layout_gamedatathird, this);

		frameLayout = (PullToRefreshFrameLayout) layout
				.findViewById(R.id.dataframelayout);
		listView = frameLayout.getPullToRefreshListView();
		listView.setDivider(getResources().getDrawable(R.drawable.h));
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {

	}

	/**
	 * A null list keeps the previous mList, so the new adapter shows the old rows again, or none
	 * if there never were any.
	 */
	public void loadDate(List<ThirdResultModel> list) {
		if (list != null) {
			mList = list;
		}
		// A new adapter is what refreshes the row count, since ThirdAdapter reads the size only in
		// its constructor.
		adapter = new ThirdAdapter();
		listView.setAdapter(adapter);
		frameLayout.showState(0);
	}

	class ThirdAdapter extends BaseAdapter {

		/**
		 * Snapshot of mList's size at construction. Items added to mList later stay hidden until
		 * loadDate builds a new adapter.
		 */
		private int size = 0;

		public ThirdAdapter() {
			if (mList != null) {
				size = mList.size();
			}
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only if it carries a holder. Otherwise the row layout is
			// inflated and its child views are cached in a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_thirddatalist, null);
				holder.countryText = (TextView) convertView
						.findViewById(R.id.data_rank);
				holder.scoreText = (TextView) convertView
						.findViewById(R.id.data_left_country);
				holder.groupView = (PalyerGroupView) convertView
						.findViewById(R.id.data_palyers);
				convertView.setTag(holder);
			}
			// The check keeps position within the snapshot size before mList is read.
			if (position < size) {
				ThirdResultModel md = mList.get(position);
				holder.countryText.setText(md.getNationZH() == null ? ""
						: md.getNationZH());
				holder.scoreText.setText(md.getScore() == null ? "" : md
						.getScore());
				// loadDate runs on every bind, so a recycled row's group view is reloaded with
				// this row's players.
				holder.groupView.loadDate(md.getPlayerList());
			}
			return convertView;
		}

		class ViewHolder {
			TextView countryText, scoreText;
			PalyerGroupView groupView;
		}

	}

}
