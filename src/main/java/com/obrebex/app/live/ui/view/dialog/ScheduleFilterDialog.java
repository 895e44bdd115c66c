/*
 * Shows a dialog with a grid of filter items from a ScheduleFilterAdatper and reports the chosen
 * item to an ISelectMoreListener. onCreate inflates the layout and attaches a new adapter. It
 * routes the close area, the close button and the adapter's item buttons to this dialog's onClick.
 * bindData and refreshData go through the adapter made in onCreate, so they need the dialog to
 * have been created first. onSetListener must be called before an item is clicked, because the
 * item case calls the listener directly.
 */
package com.obrebex.app.live.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.listview.adapter.ScheduleFilterAdatper;
import com.obrebex.app.live.model.FileterModel;
import com.obrebex.app.live.ui.R;

import java.util.List;

public class ScheduleFilterDialog extends Dialog implements View.OnClickListener{
    
    /**
     * Context from the constructor; passed to the adapter in onCreate.
     */
    Context mContext;
    // View id of the filter item buttons created by the adapter
    private final int btnId = 0x00000001 + 1000;
    /**
     * Null until onCreate runs, so bindData and refreshData only work after creation.
     */
    ScheduleFilterAdatper filterAdapter;
    ISelectMoreListener moreListener;
    
    public ScheduleFilterDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    public ScheduleFilterDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    protected ScheduleFilterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.view_module_filter);
        GridView gridView = (GridView)findViewById(R.id.schedules_allinfo_filter_gridview);
        LinearLayout btn_Close = (LinearLayout)findViewById(R.id.schedules_allinfo_filter_close);
        Button btn = (Button)findViewById(R.id.schedules__filter_close_button);
        btn.setOnClickListener(this);
        // Each onCreate call makes a fresh adapter, so data bound to an earlier adapter is not
        // carried over.
        filterAdapter = new ScheduleFilterAdatper(mContext);
        gridView.setAdapter(filterAdapter);
        btn_Close.setOnClickListener(this);
        // Item buttons built by the adapter report their clicks here, where the btnId case tells
        // them apart.
        filterAdapter.setButtonClickListener(this);
    }
    
    /**
     * The isShowing guard keeps repeated calls from showing an already open dialog again.
     */
    public void showDialog(){
        if(!isShowing())
            show();
    }
    
    public void closeDialog(){
        if(isShowing())
            dismiss();
    }
    
    public void bindData(List<FileterModel> tempList) {
        filterAdapter.setListData(tempList);
    }
    
    public void refreshData() {
        filterAdapter.notifyDataSetChanged();
    }
    
    public void onSetListener(ISelectMoreListener listener){
        this.moreListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
        // The dialog closes before the listener is told. String.valueOf turns the view's tag into
        // text, so a null tag arrives as "null".
        case btnId:
            SLog.d("onItemSelected ========================" + view.getTag());
            closeDialog();
            moreListener.onSelectFilterItemCompleted(String.valueOf(view.getTag()));
            break;
        // Both close controls only dismiss the dialog and never call the listener.
        case R.id.schedules_allinfo_filter_close:
            closeDialog();
            break;
        case R.id.schedules__filter_close_button:
            SLog.i("ScheduleFilterDialog", "~~~~~~~~~~~~~~~~~~~~~~~close button is clicked");
            closeDialog();
            break;
         default:
             break;
        }
    }
}
