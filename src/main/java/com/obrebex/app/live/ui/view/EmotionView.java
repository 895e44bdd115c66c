/*
 * A panel that inflates view_layout_emotionview and fills its grid with one cell per entry in
 * SmileyParser.DEFAULT_SMILEY_RES_IDS, showing that drawable as the cell background. Callers reach
 * the grid through getNormalView to attach click handling. Because getItem returns null and
 * getItemId returns 0, a handler must use the clicked position to index the same id array.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrebex.app.framework.utils.SmileyParser;
import com.obrebex.app.live.ui.R;

/**
 * 表情栏
 *
 */
public class EmotionView extends LinearLayout {

    private EmotionAdapter adapter = null;
    private GridView normalGrid = null;

    private Context mContext = null;

    private LayoutInflater inflater = null;

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmotionView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_layout_emotionview, this);
        normalGrid = (GridView) view.findViewById(R.id.emotion_normal);
        adapter = new EmotionAdapter();
        normalGrid.setAdapter(adapter);
    }

    public GridView getNormalView() {
        return normalGrid;
    }

    class EmotionAdapter extends BaseAdapter {
        private int size = 0;// 表情的数量

        public EmotionAdapter() {
            // The count is read once, so the grid always has exactly as many cells as the array
            // has entries.
            size = SmileyParser.DEFAULT_SMILEY_RES_IDS.length;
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
            // A position past the last entry gets no view.
            if (position > (size - 1))
                return null;
            ViewHolder holder = null;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh
            // cell is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_emotiongridview, null);
                holder.img = (ImageView) convertView.findViewById(R.id.grideview_item_emotion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.img.setBackgroundResource(SmileyParser.DEFAULT_SMILEY_RES_IDS[position]);

            } catch (OutOfMemoryError e) {
                // If decoding the drawable runs out of memory, a collection is requested and the
                // cell is returned without an image.
                System.gc();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }
    }
}
