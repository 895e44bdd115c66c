package com.obrebex.app.live.listview;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Section indexer over section names and the number of rows in each section. Positions and
 * sections out of range give -1, which the adapters read as "no such section".
 */
public class ICSectionIndexer implements SectionIndexer {
	private String[] mSections;
	/** Row position where each section starts. */
	private int[] mPositions;
	private int mCount;

	public ICSectionIndexer(String[] sections, int[] counts) {
		notifyDataChanged(sections, counts);
	}

	public void notifyDataChanged(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			mSections = new String[0];
			mPositions = new int[0];
			mCount = 0;
			return;
		}
		int length = Math.min(sections.length, counts.length);
		mSections = Arrays.copyOf(sections, length);
		mPositions = new int[length];
		int position = 0;
		for (int i = 0; i < length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// Empty sections share a start position: the last of them owns the row.
		if (index >= 0) {
			while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
				index++;
			}
			return index;
		}
		return -index - 2;
	}
}
