/*
 * Binds a list of chat messages to list rows, each showing a name, a time and the message content.
 * Recycled row views are reused through a tag holder. The list is held by reference, so later
 * edits to it appear once the list view is told the data changed.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrebex.app.framework.utils.SmileyParser;
import com.obrebex.app.live.model.ChatModel;
import com.obrebex.app.live.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewAdapter extends BaseAdapter {

	private List<ChatModel> cmList;
	private Context mContext;
	private SmileyParser sp;

	public ChatListViewAdapter(Context context, List<ChatModel> cmList, SmileyParser sp) {
		mContext = context;
		this.sp = sp;
		setData(cmList);
	}

	/**
	 * Stores the given list itself, not a copy. Null becomes an empty list, so getCount and
	 * getView never see null. It does not call notifyDataSetChanged.
	 */
	public void setData(List<ChatModel> list) {
		if (list == null) {
			cmList = new ArrayList<ChatModel>();
		} else {
			cmList = list;
		}
	}

	@Override
	public int getCount() {
		return cmList.size();
	}

	@Override
	public Object getItem(int position) {
		return cmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (cmList == null) {
			v = new View(mContext);
		} else if (position < cmList.size()) {

			ViewHolder holder;
			// A recycled view without a holder tag is not reused: a new row is inflated, and its
			// three text views are looked up once and kept in the tag.
			if (convertView == null || convertView.getTag() == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.view_chatlistview_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) v.findViewById(R.id.live_chat_name);
				holder.timeText = (TextView) v.findViewById(R.id.live_chat_time);
				holder.contentText = (TextView) v.findViewById(R.id.live_chat_content);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			ChatModel cm = cmList.get(position);

			holder.nameText.setText(cm.getName() == null ? "" : cm.getName());

			holder.timeText.setText(cm.getTime() == null ? "" : cm.getTime());
			if (cm.getContent() != null) {
				// Content goes through the smiley parser before display. Null content clears the
				// field, so a recycled row shows no old text.
				holder.contentText.setText(sp.replace(cm.getContent()));
			} else {
				holder.contentText.setText("");
			}
		} else {
			v = convertView;
		}

		return v;
	}

	class ViewHolder {
		TextView nameText;
		TextView timeText;
		TextView contentText;
	}
}
