/*
 * Wraps ArrayAdapter and keeps its own public reference to the item list. setListData changes only
 * that field, not the list the base adapter displays.
 */
package com.obrebex.app.live.listview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ICStandardArrayAdapter<T> extends ArrayAdapter<T> {

	public List<T> items;

	public ICStandardArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
	}

	public List<T> getChannelList() {
		return items;
	}

	public void setListData(List<T> objects) {
		items = objects;
	}
}
