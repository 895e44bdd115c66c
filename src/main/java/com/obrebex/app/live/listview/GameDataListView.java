/*
 * Fetches one game's result for a code and tag and shows it in one of three exclusive forms. The
 * forms are a nested GameDataThirdList, a single home-versus-away row, or a headed score above a
 * two-sided athlete list. loadData remembers its arguments so the retry button can resend them.
 * parseResult stores a ResultModel, and onRefreshUi chooses the form from it. The nested-list and
 * athlete-list forms are applied through mHandler, while the single-row and header texts are set
 * directly in the callback. releaseObject drops only the model and the adapter.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.listview.adapter.GameDataAdapter;
import com.obrebex.app.live.model.ResultModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import org.json.JSONException;

public class GameDataListView extends IBaseView {

    /**
     * Codes for mHandler: MSG_SET installs the athlete adapter, MSG_THIRD switches to the nested
     * list, and MSG_REFRESH only notifies an adapter that already exists.
     */
    private final int MSG_REFRESH = 0;
    private final int MSG_SET = 1;
    private final int MSG_THIRD = 2;

    private final String TAG_GAME_RESULT = "game_result";

    private Context mContext;
    private LayoutInflater inflater;

    private LinearLayout ab_layout;
    private LinearLayout c_layout;

    private TextView one_leftText;
    private TextView one_rigtText;
    private TextView one_socreText;

    private LinearLayout ab_title;

    private GameDataAdapter adapter;
    public PullToRefreshFrameLayout frameLayout;
    private PullToRefreshListView dataList;

    private ResultModel resultModel;

    private TextView leftCountryText;
    private TextView leftResultText;
    private TextView leftText;

    private TextView rightConutryText;
    private TextView rightResultText;
    private TextView rightText;

    private GameDataThirdList de_list;

    /**
     * Holds the last arguments to loadData so the retry button can resend them. The int tag is
     * separate from the String tag that the request callbacks receive.
     */
    private String code;
    private int tag;

    /**
     * Created at field initialisation, so it runs on the looper of the thread that constructed the
     * view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SET:
                    if (adapter != null && dataList != null) {
                        dataList.setAdapter(adapter);
                        if (frameLayout != null) {
                            frameLayout.showState(0);
                        }
                    }
                    break;
                // Hides both other layouts before showing de_list so that only one form is
                // visible. The nested list is loaded only when a model exists.
                case MSG_THIRD:
                    ab_layout.setVisibility(View.GONE);
                    c_layout.setVisibility(View.GONE);
                    de_list.setVisibility(View.VISIBLE);
                    if (resultModel != null) {
                        de_list.loadDate(resultModel.getList());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public GameDataListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GameDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.view_layout_gamedata, this);
        ab_layout = (LinearLayout) layout.findViewById(R.id.ab_layout);

        ab_title = (LinearLayout) layout.findViewById(R.id.ab_titlelayout);
        one_leftText = (TextView) layout.findViewById(R.id.one_left_country);
        one_rigtText = (TextView) layout.findViewById(R.id.one_right_country);
        one_socreText = (TextView) layout.findViewById(R.id.one_score);

        c_layout = (LinearLayout) layout.findViewById(R.id.c_layout);
        leftCountryText = (TextView) layout.findViewById(R.id.left_country);
        leftResultText = (TextView) layout.findViewById(R.id.left_result);
        leftText = (TextView) layout.findViewById(R.id.result_left_name);

        rightConutryText = (TextView) layout.findViewById(R.id.right_country);
        rightResultText = (TextView) layout.findViewById(R.id.right_result);
        rightText = (TextView) layout.findViewById(R.id.result_right_name);

        de_list = (GameDataThirdList) layout
                .findViewById(R.id.d_dataframelayout);

        frameLayout = (PullToRefreshFrameLayout) layout
                .findViewById(R.id.AB_dataframelayout);
        dataList = frameLayout.getPullToRefreshListView();
        dataList.setDivider(getResources().getDrawable(R.drawable.h));
        dataList.setFooterDividersEnabled(true);
        frameLayout.setRetryButtonClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends with the values saved by the last loadData. Before any loadData, code is
                // null and tag is 0.
                loadData(code, tag);
            }
        });
    }

    /**
     * Nothing loads until this is called, because initView starts no request.
     */
    public void loadData(String code, int tag) {
        this.code = code;
        this.tag = tag;
        HttpDataRequest request = IOlympicPro.getInstance()
                .postResultHttpRequest(code, tag);
        request.setTag(TAG_GAME_RESULT);
        TaskManager.startHttpDataRequset(request, this);
        // State 3 is shown once the request is queued and stays until a later state replaces it.
        frameLayout.showState(3);
    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {
        // Only code 100 lays out data. Code 101 shows state 1, and any other code changes nothing
        // here.
        if (httpReturnCode == 100) {

            // resultModel is whatever the last parseResult produced, and a null result shows state
            // 1.
            if (resultModel == null) {
                if (frameLayout != null) {
                    frameLayout.showState(1);
                }
            } else {
                if (resultModel != null) {
                    // A non-null nested list takes priority over the athlete lists, even when
                    // those are also present.
                    if (resultModel.getList() != null) {
                        mHandler.sendEmptyMessage(MSG_THIRD);
                    } else {
                        // A missing away list, or one with fewer than two athletes, selects the
                        // single-row form. For example, a size of 1 shows that athlete, and a null
                        // list shows an empty name.
                        if (resultModel.getAwayAthList() == null
                                || resultModel.getAwayAthList().size() < 2) {
                            ab_layout.setVisibility(View.GONE);
                            c_layout.setVisibility(View.VISIBLE);
                            de_list.setVisibility(View.GONE);
                            leftCountryText.setText(resultModel
                                    .getHomeNationZH() == null ? ""
                                    : resultModel.getHomeNationZH());
                            leftResultText.setText(resultModel.getHomeStatus() == null ? ""
                                    : resultModel.getHomeStatus());
                            // Each side shows only its first athlete, with empty text when the
                            // list is null or empty.
                            leftText.setText(resultModel.getHomeAthList() == null ? ""
                                    : resultModel.getHomeAthList().size() > 0 ? resultModel.getHomeAthList().get(
                                            0) : "");

                            rightConutryText.setText(resultModel.getAwayNationZH() == null ? ""
                                    : resultModel.getAwayNationZH());
                            rightResultText.setText(resultModel.getAwayStatus() == null ? ""
                                    : resultModel.getAwayStatus());
                            rightText.setText(resultModel.getAwayAthList() == null ? ""
                                    : resultModel.getAwayAthList().size() > 0 ? resultModel.getAwayAthList().get(
                                            0) : "");
                        } else {
                            // Two or more away athletes select the headed form, which shows both
                            // nations and a score line.
                            ab_title.setVisibility(View.VISIBLE);
                            ab_layout.setVisibility(View.VISIBLE);
                            c_layout.setVisibility(View.GONE);
                            de_list.setVisibility(View.GONE);
                            one_leftText.setText(resultModel.getHomeNationZH() == null ? ""
                                    : resultModel.getHomeNationZH());
                            one_rigtText.setText(resultModel.getAwayNationZH() == null ? ""
                                    : resultModel.getAwayNationZH());
                            one_socreText.setText(resultModel.getTextScore() == null ? ""
                                    : resultModel.getTextScore());
                            // When the text score is null or empty, the line falls back to the two
                            // statuses joined by two spaces. For example, home "W" and away "L"
                            // give "W  L", and a null status becomes empty text.
                            if (resultModel.getTextScore() == null
                                    || resultModel.getTextScore().equals("")) {
                                one_socreText.setText((resultModel.getHomeStatus() == null ? ""
                                        : resultModel.getHomeStatus())
                                        + "  "
                                        + (resultModel.getAwayStatus() == null ? ""
                                                : resultModel.getAwayStatus()));
                            }

                            if (resultModel != null) {
                                adapter = new GameDataAdapter(mContext,
                                        resultModel.getHomeAthList(),
                                        resultModel.getAwayAthList());
                                // The adapter is built here but installed by MSG_SET, which also
                                // shows state 0.
                                mHandler.sendEmptyMessage(MSG_SET);
                            }

                        }
                    }
                } else {
                    if (frameLayout != null) {
                        frameLayout.showState(1);
                    }
                }
            }
        } else if (httpReturnCode == 101) {
            if (frameLayout != null) {
                frameLayout.showState(1);
            }
        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        // Any error shows state 2, whatever the request tag.
        if (frameLayout != null) {
            frameLayout.showState(2);
        }
        return false;
    }

    @Override
    public void parseResult(String json, String tag, HttpDataRequest request)
            throws JSONException, JsonParseException {
        // Parses every response regardless of tag and replaces the previous model. A parse
        // exception is not caught here and passes to the caller.
        resultModel = JsonParser.parserResult(json);
    }

    /**
     * Drops only the model and the adapter. The views and the handler stay, so a later loadData
     * can still run.
     */
    public void releaseObject() {
        if (resultModel != null) {
            resultModel = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

}
