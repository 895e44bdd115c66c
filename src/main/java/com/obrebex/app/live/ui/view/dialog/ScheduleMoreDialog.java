/*
 * Shows a menu dialog with map mode, full schedule and favourites choices plus a close area. It
 * reports a choice to an ISelectMoreListener as code 1, 2 or 3. onCreate inflates the layout,
 * starts the map mode button disabled and registers this dialog as click handler for all four
 * views. setMapModeEnableOrNot changes the button found in onCreate, so it needs the dialog to be
 * created first.
 */
package com.obrebex.app.live.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.ui.R;

public class ScheduleMoreDialog extends Dialog implements View.OnClickListener{

    /**
     * Codes passed to onSelectMoreItemCompleted; the receiver must read the same values.
     */
    private final int TYPE_MAPMODE = 1;
    private final int TYPE_FULLSCHEDULES = 2;
    private final int TYPE_MYFAV = 3;
    
    private Context mContext;
    /**
     * Kept as a field because setMapModeEnableOrNot changes it after creation.
     */
    private Button btn_MapMode;
    
    ISelectMoreListener moreListener;
    
    public ScheduleMoreDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    public ScheduleMoreDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    protected ScheduleMoreDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.view_module_moreitems);
        LinearLayout btn_Close = (LinearLayout)findViewById(R.id.moreitems_id_back_close);
        btn_MapMode = (Button)findViewById(R.id.moreitems_id_mapmode);
        Button btn_AllSchedule = (Button)findViewById(R.id.moreitems_id_allschedule);
        Button btn_MyFav = (Button)findViewById(R.id.moreitems_id_myfav);
        
        // Map mode stays disabled until a caller passes true to setMapModeEnableOrNot.
        btn_MapMode.setEnabled(false);
        
        btn_Close.setOnClickListener(this);
        btn_MapMode.setOnClickListener(this);
        btn_AllSchedule.setOnClickListener(this);
        btn_MyFav.setOnClickListener(this);
    }
    
    public void showDialog(){
        if(!isShowing())
            show();
    }
    
    /**
     * True enables the button with white text and false disables it with gray text, so the colour
     * follows whether it can be clicked.
     */
    public void setMapModeEnableOrNot(boolean bool){
        if(bool){
            btn_MapMode.setEnabled(true);
            btn_MapMode.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            btn_MapMode.setEnabled(false);
            btn_MapMode.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
    
    public void closeDialog(){
        if(isShowing())
            dismiss();
    }
    
    public void onSetListener(ISelectMoreListener listener){
        this.moreListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
        // Close only dismisses. The other three cases dismiss first and then pass their code to
        // the listener, which must have been set.
        case R.id.moreitems_id_back_close:
            closeDialog();
            break;
        case R.id.moreitems_id_mapmode:
            closeDialog();
            moreListener.onSelectMoreItemCompleted(TYPE_MAPMODE);
            break;
        case R.id.moreitems_id_allschedule:
            closeDialog();
            moreListener.onSelectMoreItemCompleted(TYPE_FULLSCHEDULES);
            break;
        case R.id.moreitems_id_myfav:
            closeDialog();
            moreListener.onSelectMoreItemCompleted(TYPE_MYFAV);
            break;
         default:
             break;
        }
    }
}
