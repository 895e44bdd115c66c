/*
 * Binds a list of CountryModel rows into a medal-table list, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows rank, country name, gold, silver, bronze and
 * total; the CHN row gets a selector background, and ranks below 4 are drawn on a medal background
 * in white.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrebex.app.live.model.CountryModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class AllMedalListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CountryModel> dataList;
	private int bg ;
	
	private final String CHN = "CHN" ;
	
	public AllMedalListAdapter(Context context,List<CountryModel> list) {
		this.mContext= context;
		this.dataList=list;
		bg = R.drawable.china_bg_selector ;
	}

	
	@Override
	public int getCount()
	{
		// A null list yields zero rows instead of throwing.
		return dataList != null ? dataList.size() : 0 ;
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null ;
		ViewHolder holder = null ;
		// Returns null rather than throwing when asked for a position past the end of the list.
		if(position >= dataList.size())
		{
			return view ;
		}
		CountryModel cm = dataList.get(position);
		// A recycled row is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its children are looked up once.
		if(convertView != null && convertView.getTag() != null)
		{
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			holder = new ViewHolder() ;
			view = LayoutInflater.from(mContext).inflate(R.layout.view_item_allmedallist, null);
			
			holder.rankText = (TextView) view.findViewById(R.id.allmedal_item_rank);
			holder.countryText = (TextView) view.findViewById(R.id.allmedal_item_country);
			holder.goldText = (TextView) view.findViewById(R.id.allmedal_item_gold);
			holder.silverText = (TextView) view.findViewById(R.id.allmedal_item_silver);
			holder.bronzeText = (TextView) view.findViewById(R.id.allmedal_item_bronze);
			holder.countText = (TextView) view.findViewById(R.id.allmedal_item_count);
			holder.logoImg = (ImageView) view.findViewById(R.id.allmedal_item_logo);
			view.setTag(holder);
		}
		
		// Both branches set the background because a recycled row may still carry the CHN
		// background from an earlier binding.
		if(CHN.equals(cm.getShortName()))
		{
			view.setBackgroundResource(bg);
		}
		else
		{
			view.setBackgroundColor(Color.rgb(0xf3, 0xf3, 0xf3));
		}
		// Appending "" makes each value a String, so setText shows a number as text instead of
		// taking an int as a string resource id.
		holder.rankText.setText(cm.getRank()+"");
		holder.countryText.setText(cm.getCountryName() +"");
		holder.goldText.setText(cm.getGold()+"");
		holder.silverText.setText(cm.getSilver()+"");
		holder.bronzeText.setText(cm.getBronze()+"");
		holder.countText.setText(cm.getMedalCount()+"");
		// Ranks 1 to 3, and any lower value, get the medal background and white text. The else
		// branch resets both for recycled rows, so rank 4 gets a transparent background and dark
		// grey text.
		if(cm.getRank() < 4)
		{
			holder.rankText.setBackgroundResource(R.drawable.medal_bg);
			holder.rankText.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		}
		else
		{
			holder.rankText.setBackgroundColor(Color.TRANSPARENT);
			holder.rankText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		
		return view;
	}

	class ViewHolder
	{
		TextView rankText ;
		TextView countryText ;
		TextView goldText ;
		TextView silverText ;
		TextView bronzeText ;
		TextView countText ;
		ImageView logoImg ;
	}
	
}
