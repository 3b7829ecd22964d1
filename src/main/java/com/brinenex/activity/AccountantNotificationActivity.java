/*
 * Shows the accountant's notifications in a pull-to-refresh list, or an empty-state panel when the
 * server answers with a nonzero code. onCreate binds the views, sets up the title bar, builds the
 * adapter over the list field and fires the first request. Pulling to refresh and onNewIntent fire
 * the same request. The response listener parses the items into a new list and posts HAS_DATA or
 * NO_DATA to the handler. The handler swaps the two panels and, for HAS_DATA, rebuilds the adapter
 * around the new list; the refresh spinner is stopped after each success or failure callback.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.AccountantNotificationAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.NotificationEntity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.JsonUtil;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountantNotificationActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.empty_layout)
    PercentRelativeLayout emptyLayout;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    private AccountantNotificationAdapter adapter;
    /**
     * Shared by the adapter and the response listener. The listener replaces this reference
     * instead of refilling it, so an adapter built on the old list has to be recreated before it
     * shows new rows.
     */
    private List<NotificationEntity> list = new ArrayList<NotificationEntity>();
    /**
     * This request tag is matched in onSucceed, while HAS_DATA and NO_DATA are handler message
     * codes. The shared value 1 causes no clash because each set is compared in a different
     * switch.
     */
    private static final int GET_NOTIFICATIONS_REQUEST = 1;
    private static final int HAS_DATA = 1;
    private static final int NO_DATA = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountant_notification);
        ButterKnife.bind(this);
        // init, initView and initData must run in this order: requestNotifications calls
        // notifyDataSetChanged on the adapter that initView creates, so swapping them would hit a
        // null adapter.
        init();
        initView();
        initData();
        initEvent();
    }

    /**
     * Built with the default constructor during construction on the UI thread, so it binds to the
     * main looper and its view changes run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HAS_DATA:
                    srl.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Calls initView again to build a fresh adapter over the list reference the
                    // listener has just assigned.
                    initView();
                    break;
                case NO_DATA:
                    srl.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // In the NO_DATA case, msg.obj carries the server's msg string.
                    msgTv.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        adapter = new AccountantNotificationAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    private void initData() {
        requestNotifications();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.accountant_notification));
        srl.setColorSchemeResources(R.color.colorPrimary);
    }

    private void initEvent() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestNotifications();
            }
        });
    }

    // 请求通知列表
    private void requestNotifications() {
        // Empties the list behind the current adapter before the request, so old rows vanish while
        // loading.
        list.clear();
        adapter.notifyDataSetChanged();
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80107);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(GET_NOTIFICATIONS_REQUEST, request, httpListener, true, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestNotifications();
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 is parsed; any other status falls through to stopping the spinner.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case GET_NOTIFICATIONS_REQUEST:
                        JSONObject resultObject = response.get();
                        Logger.json(resultObject.toString());
                        try {
                            int code = resultObject.getInt("code");
                            if (code == 0) {
                                JSONArray array = resultObject.getJSONObject("data").getJSONArray("listData");
                                // Assigns a new list object rather than filling the old one, which
                                // is why HAS_DATA recreates the adapter.
                                list = JsonUtil.stringToList(array.toString(), NotificationEntity.class);
                                handler.sendEmptyMessage(HAS_DATA);
                            } else {
                                // Any nonzero code, for example 1, hides the list and shows the
                                // empty panel with the server's msg text.
                                Message msg = handler.obtainMessage();
                                msg.obj = resultObject.getString("msg");
                                msg.what = NO_DATA;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // If the code, data or listData key is missing, control ends here and
                            // neither panel changes.
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
            // Runs for every success callback, so the indicator clears even on a non-200 status or
            // a parse error.
            srl.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The failure detail appears in a dialog only in debug builds; release builds just
            // stop the spinner.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
            srl.setRefreshing(false);
        }
    };

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        onBackPressed();
    }
}
