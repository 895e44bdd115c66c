/*
 * Shows a live chat as a pull-to-refresh list with a message box, a nickname box and a smiley
 * panel, keeping all messages in one list with the newest at index 0. initView wires the widgets,
 * and loadData fills the first page. Results tagged chat_page_up or live_poll are passed to
 * refreshChat and merged at the top after removeSame, while scrolling to the bottom requests older
 * pages that are appended at the end. Adapter updates go through mHandler messages. onSizeChanged
 * reads height changes as the keyboard opening or closing, and toggles the nickname row, the
 * indicator and the smiley panel to match.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.framework.utils.SmileyParser;
import com.obrebex.app.framework.utils.StringUtil;
import com.obrebex.app.live.listview.adapter.ChatListViewAdapter;
import com.obrebex.app.live.model.ChatModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.EmotionView;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;
import com.obrebex.app.live.ui.view.ViewPagerIndicator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 描述：聊天页面
 */

public class ChatListView extends IBaseView implements PullToRefreshListView.OnRefreshListener {

    private ChatListViewAdapter adapter;
    private PullToRefreshListView pullListView;
    private PullToRefreshFrameLayout frameLayout;
    private EmotionView ev;
    /**
     * Index of the last visible row, updated on every scroll callback and compared with
     * adapter.getCount() in onScrollStateChanged to detect the bottom.
     */
    private int visibleLastIndex = 0;
    public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
    private String[] mSmileyTexts;
    private LinearLayout emotion_layout;
    private EditText chatContentEdt;
    private EditText chatNameEdt;
    private Context mContext;
    private LinearLayout chatLayout;
    private Button sendBtn;
    private Button emotionBtn;
    private PushSharePreference mPreference;
    private SmileyParser parser;
    /**
     * True while the smiley panel is open; only showEmotion and hiddenEmotion set it, and the
     * emotion button and onSizeChanged read it.
     */
    private boolean isShow = false;
    private GridView normalgrid;
    private LayoutInflater inflater;
    /**
     * Pull-down page size; a first page or page-down batch with fewer items than this makes the
     * handler or refreshChat reset the footer.
     */
    private static final int UP_PAGE_SIZE = 50;
    /**
     * Passed as the size argument for page-down requests in getDataByDownTask.
     */
    private static final int PAGE_SIZE = -50;
    /**
     * Id of the top item sent with the last pull-down request.
     */
    private String startId ="0";
    /**
     * Id of the oldest item already used for page-down; "0" means none, and loadData and
     * setFootError reset it so the same id may be requested again.
     */
    private String endId = "0";
    /**
     * Handler消息类型
     */
    private final int MSG_REFRESH=0,MSG_SET=1,MSG_SHOW=2,MSG_UNSHOW=3,MSG_HIDDEN=4;
    /**
     * 判断键盘弹出/收起的最小高度差
     */
    private int min_height = 200;
    /**
     * 聊天记录
     */
    private List<ChatModel> list;
	/**
	 * Poll results with this tag are merged at the top like pull-down results, but without ending
	 * the refresh or showing a toast.
	 */
	private final String TAG_LIVE_POLL = "live_poll";
	private String game_code;
	private LiveActivity liveActivity;
	private LinearLayout nameLayout;

    /**
     * This view is passed as the listener in sendChat; these request callbacks take no action, so
     * the list changes only through refreshChat, sendMsg and loadData.
     */
    @Override
    public void onRefreshUi(String tag, int type, HttpDataRequest request) {

    }

    @Override
    public boolean onRefreshUiError(String tag, int type, String error) {
        return false;
    }

    @Override
    public void parseResult(String json, String tag, HttpDataRequest requestJob)
            throws JSONException, JsonParseException {

    }

    /**
     * Pull-down gesture on pullListView, which asks for messages newer than the current top item.
     */
    @Override
    public void onRefresh() {
        refreshChatTask();
    }

    public ChatListView(Context context, LiveActivity liveActiv, String game_code) {
        super(context);
        liveActivity = liveActiv;
        mContext = context;
        this.game_code = game_code;
        initView();
    }

    /**
     * Inflation path: liveActivity and game_code stay unset here, so refreshChatTask and
     * getDataByDownTask return without requesting.
     */
    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 接收消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Adapter changes are routed through this handler, so they run on the looper of the
            // thread that built this view.
            switch (msg.what) {
                // Builds and attaches the adapter on first use, and only notifies afterwards.
                // Example: a first list of 30 items is below UP_PAGE_SIZE 50, so setFootMsg resets
                // the footer.
                case MSG_REFRESH:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ChatListViewAdapter(mContext, list, parser);
                        if (pullListView != null && frameLayout != null) {
                            pullListView.setAdapter(adapter);
                            frameLayout.showState(0);
                            if(list!=null && list.size() < UP_PAGE_SIZE){
                                setFootMsg(false, false, "");
                            }
                        }
                    }
                    break;
                // Attaches the adapter that loadData built over the refilled list, then shows
                // content state 0.
                case MSG_SET:
                    if (adapter != null && pullListView != null && frameLayout != null) {
                        pullListView.setAdapter(adapter);
                        frameLayout.showState(0);
                        if(list!=null && list.size() < UP_PAGE_SIZE){
                            setFootMsg(false, false, "");
                        }
                    }
                    break;
                case MSG_SHOW:
                    /** 在聊天页面弹出键盘时显示昵称输入栏 **/
                    nameLayout.setVisibility(View.VISIBLE);
                    liveActivity.setIndicatorGone();
                    // Ends any pull-down in progress as successful once the keyboard opens.
                    onRefreshComplete(true);
                    break;
                case MSG_UNSHOW:
                	// Keyboard closed: only the rows are redrawn.
                	if(adapter != null){
            			adapter.notifyDataSetChanged();
					}
                    break;
                case MSG_HIDDEN:
                	/** 不在聊天页面弹出键盘时隐藏表情面板 **/
                    liveActivity.setIndicatorGone();
                    hiddenEmotion();
                    onRefreshComplete(true);
                    break;
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /**判断获取焦点时，自动给显示用户名**/
        String nickName = mPreference.getStringValueByKey("nickName");
        // Each drop of more than min_height puts the saved nickname back into the name box, on any
        // page.
        if(nickName != null){
        	if(oldh - h > min_height){
        		chatNameEdt.setText(nickName);
        	}
        }
        

        if (oldh > 0) {		// 初始值无意义
				// Example with min_height 200: a change from 1200 to 700 drops by 500 and counts
				// as the keyboard opening; 700 to 1200 rises by 500 and counts as closing; a
				// change of 150 matches no branch.
				if(h - oldh > min_height) {	// 高度增加，则键盘收缩
					liveActivity.setIndicatorShow();
					nameLayout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_UNSHOW);
				}else if(oldh - h > min_height && liveActivity.getCurrentIndex()==ViewPagerIndicator.CHAT_INDEX){	// 高度减少且在聊天页面，键盘弹出
					// The panel and the keyboard are not kept open together, so an open panel
					// closes before the chat-page handling runs.
					if(isShow){
						hiddenEmotion();
					}
					mHandler.sendEmptyMessage(MSG_SHOW);
				}else if(oldh - h > min_height){	// 高度减少且不在聊天页面，键盘弹出
					mHandler.sendEmptyMessage(MSG_HIDDEN);
				}
        }
    }

    @Override
    public void initView() {
		// Screens exactly 320 or 480 pixels high use a threshold of 100 instead of 200.
		if (MobileUtil.getScreenHeightIntPx() == 320 || MobileUtil.getScreenHeightIntPx() == 480) {		// 兼容低分辨率
			min_height = 100;
		}

        inflater = LayoutInflater.from(mContext);
        // Inflates into this view itself, so each findViewById below searches this layout.
        View view = inflater.inflate(R.layout.view_layout_chatlistview, this);
        chatContentEdt = (EditText) view.findViewById(R.id.live_chat_edittext);
        chatNameEdt = (EditText) view.findViewById(R.id.live_chatname);
        chatLayout = (LinearLayout) view.findViewById(R.id.live_chat_edit_layout);
        sendBtn = (Button) view.findViewById(R.id.live_chat_sendbtn);
        emotionBtn = (Button) view.findViewById(R.id.chat_emorion_btn);
        frameLayout = (PullToRefreshFrameLayout) view.findViewById(R.id.live_chat_pullframelayout);
        emotion_layout = (LinearLayout) view.findViewById(R.id.live_emotion_layout);
        ev = (EmotionView) view.findViewById(R.id.chat_emotion_view);
        nameLayout = (LinearLayout) view.findViewById(R.id.live_chatname_layout);
        parser = new SmileyParser(mContext);
        mSmileyTexts = mContext.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);
       
        pullListView = frameLayout.getPullToRefreshListView();
        //设置蓝色线不显示
        frameLayout.setBuleLineVisibility();
        // The adapter, removeSame and every merge share this one instance; loadData refills it in
        // place.
        list = new ArrayList<ChatModel>();

     
        chatLayout.setVisibility(View.GONE);		// 默认隐藏聊天输入栏
        mPreference = new PushSharePreference(mContext);
        pullListView.setOnRefreshListener(this);
        pullListView.onRefreshComplete(true);
        chatContentEdt.requestFocus();
        frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry hands the reload back to the activity.
                liveActivity.doHttpTask();
            }
        });
        pullListView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Shows loading on the footer first; getDataByDownTask may still return without
                // sending a request.
                if (pullListView != null) {
                    pullListView.setFootViewAddMore(true, false, "");
                }
                getDataByDownTask();
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {//滚动到底部加载更多
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change closes the activity's side bar if it is open.
                if(liveActivity.isSlid){
		        	liveActivity.closeSildbar();
		        }
                if (adapter != null) {
                    int itemsLastIndex = adapter.getCount() - 1; // 数据上的最大index
                    // The extra one counts the footer row. Example: with 50 messages lastIndex is
                    // 50, so a load starts when scrolling stops and the last visible index reaches
                    // 50.
                    int lastIndex = itemsLastIndex + 1; // 数据上+Foot的最大index
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex >= lastIndex) {
                        //如果最后一个可见的item的下标== lastindex  ，且当前状态是滚到了底部
                        getDataByDownTask();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        emotionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles: opening shows the panel and hides the keyboard; closing hides the panel
                // and shows the keyboard again.
                if (!isShow) {
                    showEmotion();
                } else {
                    hiddenEmotion();
                    MobileUtil.showKeyboard(liveActivity);
                }
            }
        });
        normalgrid = ev.getNormalView();
        if(normalgrid != null){
        	normalgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        		@Override
        		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        			// Inserts at the cursor instead of appending; the grid position indexes
        			// mSmileyTexts directly, so the grid must list smileys in the array's order.
        			int cursor = chatContentEdt.getSelectionStart();
        			if (parser != null) {
        				chatContentEdt.getText().insert(cursor, parser.replace(mSmileyTexts[position]));
        			} else {
        				chatContentEdt.getText().insert(cursor, mSmileyTexts[position]);
        			}
        		}
        	});
        }
		InputFilter chatNameFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Replaces each typed chunk with the result of StringUtil.StringFilter; the
				// LengthFilter that follows in the array then caps the name at 4 characters.
				return StringUtil.StringFilter(source.toString());
			}
		};
		chatNameEdt.setFilters(new InputFilter[]{chatNameFilter,new InputFilter.LengthFilter(4)});
        


    }

    /**
     * 第一次加载数据
     */

    public void loadData(List<ChatModel> chatList) {
        // Shows the input bar that initView hid.
        chatLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();// 清空旧数据
        }
        // Resets the page-down guard so the first load-more for the new list is not skipped.
        endId = "0";
        if (null == chatList || chatList.size() < 1) {
            // A null or empty first page shows page state 1 and builds no adapter.
            setPageState(1);
        } else {
            if (list != null) {
                list.addAll(0, chatList);
                // A fresh adapter replaces any earlier one and is attached by MSG_SET.
                adapter = new ChatListViewAdapter(mContext, list, parser);
                mHandler.sendEmptyMessage(MSG_SET);
            }
        }

    }

    private void sendMsg() {
    	
		MobileUtil.hideKeyboard(liveActivity);
        String msg = chatContentEdt.getText().toString().trim();
        String name = chatNameEdt.getText().toString().trim();
        // Blank or whitespace-only text is rejected with a toast, and nothing is sent or saved.
        if(msg.equals("")){
            Toast.makeText(mContext, R.string.live_content_notnull,Toast.LENGTH_SHORT).show();
            return;
        }
        if(name.equals("")){
            // An empty name falls back to the hint string, which is then saved as the nickname
            // too.
            name = mContext.getString(R.string.live_hint_chatname);
        }
        mPreference.saveStringValueToSharePreference("nickName", name);
        sendChat(name, msg);
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
        String time = fmt.format(new Date()).toString();
        ChatModel cm = new ChatModel();
        cm.setContent(msg);
        cm.setName(name);
        cm.setTime(time);
        if(list.size()>0){
            // The local copy takes the top item's id, so refreshChatTask keeps asking from the
            // newest loaded id; on an empty list the id is left unset.
            cm.setId(list.get(0).getId());
        }
        // Shown at the top at once; when a matching copy arrives by poll or pull-down while this
        // entry is still among the first 10 rows, removeSame deletes it by name and content.
        list.add(0,cm);
        mHandler.sendEmptyMessage(MSG_REFRESH);
        //发送时手动更新
        chatContentEdt.setText("");
      //下面这段代码主要是解决底部文字Edittext上移后listview瞬间叠加显示
      	if(pullListView !=null ){
      		// Switching stack-from-bottom on and then off makes the list lay itself out again
      		// after the input bar moves.
      		if(!pullListView.isStackFromBottom()){
      			pullListView.setStackFromBottom(true);
      		}
              pullListView.setStackFromBottom(false);
      	}
        
    }

    public List<ChatModel> getDataList() {
        return list;
    }

    public void setNameEdtVisible(){
        if (chatNameEdt != null) {
        	chatNameEdt.setVisibility(View.VISIBLE);
        }
    }

    public String getChatContent() {
        if (chatContentEdt != null) {
            return chatContentEdt.getText().toString().trim();
        } else return "";
    }

    public void setChatContent(String content) {
        if (chatContentEdt != null) {
            chatContentEdt.setText(content);
        }
    }
    public String getChatName() {
        if (chatNameEdt != null) {
            return chatNameEdt.getText().toString().trim();
        } else return mContext.getString(R.string.live_chat_hit);
    }

    public void setChatName(String name) {
        if (chatNameEdt != null) {
            chatNameEdt.setText(name);
        }
    }

    /**
     * 设置foot
     */
    public void setFootMsg(boolean isshowpb, boolean isshow, String str) {
        // Whatever is passed, the footer is set with false, false and null.
        if (pullListView != null) {
            pullListView.setFootViewAddMore(false, false,null);
        }
    }

    private void showEmotion() {
        emotionBtn.setBackgroundResource(R.drawable.keyboard);
        liveActivity.setIndicatorShow();
        // The keyboard is hidden so the panel can take its place.
        MobileUtil.hideKeyboard(liveActivity);
        emotion_layout.setVisibility(View.VISIBLE);
        isShow = true;
    }

    public void hiddenEmotion() {
        emotionBtn.setBackgroundResource(R.drawable.emotion);
        emotion_layout.setVisibility(View.GONE);
        isShow = false;
    }

    public void setPageState(int pageState) {
        if (frameLayout != null) {
            frameLayout.showState(pageState);
        }
    }

    public void onRefreshComplete(boolean inRefreshOk) {
        if (pullListView != null) {
            pullListView.onRefreshComplete(inRefreshOk);
        }
    }

    public void refreshChat(List<ChatModel> chatList,String tag) {
        //此判断检查是否有数据需要添加
        if(chatList == null){
        	// A null result only ends a pull-down; null poll and page-down results change nothing.
        	if ("chat_page_up".equals(tag)) {
                onRefreshComplete(true);
			}
        	return;
        }
        //下拉刷新
        if ("chat_page_up".equals(tag)) {
			// Drops local rows that match incoming ones before the batch goes to the top, so a
			// message added by sendMsg does not appear twice.
			removeSame(chatList);
			
			if(list != null){
				list.addAll(0, chatList);
			}
			
			mHandler.sendEmptyMessage(MSG_REFRESH);
			onRefreshComplete(true);
			Log.v("TAG", "下拉结束................");
			// An empty batch means there was nothing newer, reported with a toast after the
			// refresh ends.
			if(chatList != null && chatList.size() < 1){//并未获取到更多数据
                SToast.ToastShort(R.string.string_http_nomoreitem);
			}
			return;
        }
        //轮询刷新
        if(TAG_LIVE_POLL.equals(tag)){
			removeSame(chatList);
			if(list != null){
				list.addAll(0, chatList);
			}
			mHandler.sendEmptyMessage(MSG_REFRESH);
        	return;
        }
		if ("chat_page_down".equals(tag)) {//判断底部是否有更多数据
			if (list != null) {
				// Fewer than 50 older messages resets the footer; unlike the top merges, no
				// duplicate removal is done before appending at the end.
				if(chatList.size() < UP_PAGE_SIZE){
					setFootMsg(false, false, "");
				}
				list.addAll(chatList);
				mHandler.sendEmptyMessage(MSG_REFRESH);
			}
		} 
    }
   

    public void sendChat(String nickName, String sendContent){
		// Only the message text is URL-encoded; the nickname is passed as it is.
		String encodedContent = URLEncoder.encode(sendContent);
		HttpDataRequest requestJob = IOlympicPro.getInstance().getSendChatHttpRequest(game_code, nickName, encodedContent);
		TaskManager.startHttpDataRequset(requestJob, this);
	}

	/**
     * 下拉刷新获取最新聊天记录
     */
    public void refreshChatTask() {
        if (list != null && !list.isEmpty() && liveActivity != null) {
            // The top item's id marks where the pull-down starts; with an empty list or no
            // activity nothing is sent, and the refresh state is left as it is.
            startId = list.get(0).getId() + "";
			liveActivity.doPollHttpTask(startId,UP_PAGE_SIZE,"0",0, "chat_page_up");
        }
    }

    /**
     * 加载更多
     */
    public void getDataByDownTask() {
        if (list != null && !list.isEmpty() && liveActivity != null) {
            int size = list.size();
            // The oldest item's id anchors page-down. Example: if the last row has id 120 and
            // endId is already "120", that page was requested, so the call returns; it also
            // returns while the activity is busy.
            String nextEndId = list.get(size - 1).getId() + "";
            if (nextEndId.equals(endId) || liveActivity.getBusy()) {
                return;
            }
            endId = nextEndId;
			liveActivity.doPollHttpTask(endId,PAGE_SIZE,"0",0, "chat_page_down");
        }
        
    }

    /**
     * 加载更多错误处理
     */
    public void setFootError() {
        SToast.ToastShort(R.string.string_http_foot);
        // Clears the guard so the failed page can be requested again with the same id.
        endId = "0";
        onRefreshComplete(false);
        if (pullListView != null) {
            pullListView.setFootViewAddMore(false, true, mContext.getString(R.string.string_http_foot));
        }
    }

    /**
     * 表情面板是否显示
     */
    public Boolean isShow(){
        return isShow;
    }

    /**
     * 消除对象
     */
    public void releaseObject() {
        // Drops references for release; the list is cleared before it is dropped, so a caller
        // still holding it from getDataList sees it empty.
        if (pullListView != null) {
            pullListView = null;
        }
        if (frameLayout != null) {
            frameLayout = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (ev != null) {
            ev = null;
        }
        if (normalgrid != null) {
            normalgrid = null;
        }
        if (mPreference != null) {
            mPreference = null;
        }
        if (parser != null) {
            parser = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }

    }
    
    /**
     * 去除聊天记录list的相同对象(name和content都相同的对象)
     */
	private void removeSame(List<ChatModel> chatList){
	if(chatList != null && list != null){
		// Only the newest ten rows at most are checked: 4 rows give 4, and 25 rows give 10.
		int listSize = 0;
		if(list.size() < 10){
			listSize = list.size();
		}else{
			listSize = 10;
		}
		List<ChatModel> sameList = new ArrayList<ChatModel>();
		
		int chatListSize = chatList.size();
		for (int i = 0; i < listSize; i++) {
			for (int j = 0; j < chatListSize; j++) {
				ChatModel oldChat = chatList.get(j);
				ChatModel newChat = list.get(i);
				// Matches by trimmed name and content, not by id; the incoming copy is collected
				// and later used to delete one matching local row.
				if(compareChatModel(oldChat, newChat)){
					sameList.add(oldChat);
				}
			}
		}
		if(sameList.size() > 0){
			for (ChatModel chatModel : sameList) {
				// Removes from list, not from chatList, so the incoming copy survives and the
				// caller inserts it.
				removeFormList(list, chatModel);
			}
		}
		sameList.clear();
	}
}

/**
 * Null models never match; otherwise name and content must both be equal after trimming, case
 * included.
 */
private boolean compareChatModel(ChatModel oldCh , ChatModel newCh){
	if(oldCh == null || newCh == null){
		return false;
	}
	return (oldCh.getName().trim().equals(newCh.getName().trim()) && (oldCh.getContent().trim().equals(newCh.getContent().trim())) );
}

/**
 * Removes only the first matching row and returns the same list; returning right after remove
 * avoids stepping over shifted indices.
 */
private List<ChatModel> removeFormList(List<ChatModel> list,ChatModel content){
	if(list != null){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if(compareChatModel(content, list.get(i))){
				list.remove(i);
				return list;
			}
		}
		return list;
	}
	return list;
}
}
