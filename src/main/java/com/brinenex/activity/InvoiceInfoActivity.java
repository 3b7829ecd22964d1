/*
 * Loads the signed-in user's invoice list from the server and shows it in a list. When the list is
 * empty, it shows a "system prompt" panel with the server's message instead. A POST request
 * carrying the stored tokenId and token is sent on creation, on pull-to-refresh and on each new
 * intent. Its listener parses the reply into the lists field and posts a REFRESH_UI message, whose
 * handler switches between the data and no-data layouts. The swipe-refresh spinner is stopped
 * after every reply or failure, and the operation button on the no-data panel acts as the back
 * key.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.InvoiceAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.InvoiceEntity;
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

public class InvoiceInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.invoice_info_lv)
    ListView invoiceInfoLv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.reason_tv)
    TextView reasonTv;
    @BindView(R.id.no_data_ll)
    LinearLayout noDataLl;
    @BindView(R.id.has_data_ll)
    LinearLayout hasDataLl;
    @BindView(R.id.operation_btn)
    Button operationBtn;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Rebuilt on every refresh in initView, pointing at whatever list object lists holds at that
     * moment.
     */
    private InvoiceAdapter adapter;
    private static final int GET_INVOICE_LIST_REQUEST = 1;

    private String token;
    private long tokenId;

    /**
     * Cleared before each request and replaced by a freshly parsed list only on a code-0 reply, so
     * an error code or a failed request leaves it empty.
     */
    private List<InvoiceEntity> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);
        ButterKnife.bind(this);

        // The request goes out before init runs. This works because requestInvoiceList reads
        // tokenId and token from shared preferences itself rather than from the fields that init
        // fills.
        initData();
        initEvent();
        init();
    }

    private void initData() {
        requestInvoiceList();
    }

    private static final int REFRESH_UI = 0x10;

    /**
     * Messages with a what other than REFRESH_UI are ignored; for REFRESH_UI, msg.obj carries the
     * server's msg string, which becomes the no-data reason.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_UI:
                    initView((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the layout by list size alone. With, say, three parsed invoices, the data panel shows
     * them; with zero, the server message is shown as the reason.
     */
    private void initView(final String msg) {
        if (lists.size() > 0) {
            hasDataLl.setVisibility(View.VISIBLE);
            noDataLl.setVisibility(View.GONE);
            adapter = new InvoiceAdapter(this, lists);
            invoiceInfoLv.setAdapter(adapter);
        } else {
            hasDataLl.setVisibility(View.GONE);
            noDataLl.setVisibility(View.VISIBLE);
            msgTv.setText("系统提示");
            reasonTv.setText(msg);
        }
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.billing_information));
        srl.setColorSchemeResources(R.color.colorPrimary);
        tokenId = SharedPreferenceUtils.getValue(mContext, "tokenId", 0L);
        token = SharedPreferenceUtils.getValue(mContext, "token", "");
    }

    private void initEvent() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestInvoiceList();
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Clearing first means the list stays empty unless the reply is a code-0 success.
     */
    private void requestInvoiceList() {
        lists.clear();
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.finance-app.example/", RequestMethod.POST);
        request.add("apiCode", 80106);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        // GET_INVOICE_LIST_REQUEST is the id that onSucceed switches on; the two boolean flags are
        // passed through to BaseActivity's request.
        request(GET_INVOICE_LIST_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
            // A non-200 status skips parsing and the UI refresh entirely, so the previous layout
            // stays on screen while the spinner is still stopped below.
            if (responseCode == 200) {
                switch (what) {
                    case GET_INVOICE_LIST_REQUEST:

                        JSONObject jsonObject = response.get();

                        Logger.json(jsonObject.toString());

                        try {
                            int code = jsonObject.getInt("code");

                            if (code == 0) {

                                JSONObject objData = jsonObject.getJSONObject("data");
                                JSONArray listData = objData.getJSONArray("listData");

                                // Only a code of 0 fills the list. Any other code falls through
                                // with lists empty, so the message sent next becomes the no-data
                                // reason.
                                lists = JsonUtil.stringToList(listData.toString(), InvoiceEntity.class);
                            }
                            // A message is sent for both success and error codes. If "msg" is
                            // absent, a JSONException is thrown here and no UI refresh happens.
                            Message msg = handler.obtainMessage();
                            msg.obj = jsonObject.getString("msg");
                            msg.what = REFRESH_UI;
                            handler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            srl.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failure details appear in a dialog only in the debug build type; other builds just
            // stop the spinner.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                // 异常(请求地址错误、没有网络、服务器没有数据返回等)信息
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
            srl.setRefreshing(false);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestInvoiceList();
    }
}
