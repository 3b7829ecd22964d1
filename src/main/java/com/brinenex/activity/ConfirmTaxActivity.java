/*
 * Lists tax information items for the user to confirm and sends a confirmation for a chosen item.
 * The list request clears and refills the shared list in place and notifies the adapter. HAS_DATA
 * or NO_DATA then switches between the refresh list and a no-data panel that carries the server's
 * msg. commitConfirmRequest takes an item id; on success it toasts and opens SystemInfoActivity
 * for a result, with a fixed message and hint. When that screen returns RESULT_OK,
 * onActivityResult reloads the list; pull-to-refresh reloads it too, and the spinner stops after
 * every callback.
 */
package com.brinenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.ConfirmTaxAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.TaxInfoEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTaxActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.reason_tv)
    TextView reasonTv;
    @BindView(R.id.no_data_ll)
    LinearLayout noDataLl;
    private ConfirmTaxAdapter adapter;
    private static final int HAS_DATA = 1;
    private static final int NO_DATA = 2;
    /**
     * Request tags matched in onSucceed. They share values with HAS_DATA, NO_DATA and
     * SHOW_INFORMATION without conflict, because each set is compared in a different switch.
     */
    private static final int ACQUIRE_LIST_REQUEST = 1;//获取纳税信息列表
    private static final int COMMIT_CONFIRM_REQUEST = 2;//确认申报
    /**
     * The adapter keeps this same instance, so the listener clears and refills it and never
     * reassigns it.
     */
    private List<TaxInfoEntity> list = new ArrayList<>();
    /**
     * Request code for SystemInfoActivity, checked again in onActivityResult.
     */
    private static final int SHOW_INFORMATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_tax);
        ButterKnife.bind(this);
        init();
        // initView must come before initData because the list response calls
        // adapter.notifyDataSetChanged.
        initView();
        initData();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.confirm_tax));
        srl.setColorSchemeResources(R.color.colorPrimary);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                acquireListRequest();
            }
        });
    }

    private void initView() {
        adapter = new ConfirmTaxAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    private void initData() {
        acquireListRequest();
    }

    /**
     * Created during construction on the UI thread, so it binds to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HAS_DATA:
                    srl.setVisibility(View.VISIBLE);
                    noDataLl.setVisibility(View.GONE);
                    break;
                case NO_DATA:
                    srl.setVisibility(View.GONE);
                    noDataLl.setVisibility(View.VISIBLE);
                    // The heading text is fixed; the server's msg goes into reasonTv.
                    msgTv.setText("系统提示");
                    reasonTv.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取纳税信息列表
     */
    private void acquireListRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80112);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(ACQUIRE_LIST_REQUEST, request, httpListener, true, true);
    }

    /**
     * Public so it can be invoked with one item's id, sent as confirmId. Its response comes back
     * tagged COMMIT_CONFIRM_REQUEST.
     */
    public void commitConfirmRequest(long listId) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80112);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("confirmId", listId);
        request(COMMIT_CONFIRM_REQUEST, request, httpListener, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SHOW_INFORMATION:
                    acquireListRequest();
                    break;
                default:
                    break;
            }
        }
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case ACQUIRE_LIST_REQUEST:
                        JSONObject resultObject = response.get();
                        Logger.json(resultObject.toString());
                        try {
                            int result = resultObject.getInt("code");
                            if (result == 0) {
                                JSONObject data = resultObject.getJSONObject("data");
                                // Clearing and then calling addAll keeps the adapter's reference
                                // valid. For example, 3 old items and 5 new ones leave exactly the
                                // 5 new ones shown.
                                list.clear();
                                list.addAll(JsonUtil.stringToList(data.getJSONArray("listData").toString(), TaxInfoEntity.class));
                                adapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(HAS_DATA);
                            } else {
                                // A nonzero code hides the list and shows the panel, with the
                                // server's msg as the reason.
                                Message msg = handler.obtainMessage();
                                msg.obj = resultObject.getString("msg");
                                msg.what = NO_DATA;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A malformed body leaves the current panels and list unchanged.
                            e.printStackTrace();
                        }
                        break;
                    case COMMIT_CONFIRM_REQUEST:
                        JSONObject result = response.get();
                        Logger.json(result.toString());
                        try {
                            int code = result.getInt("code");
                            if (code == 0) {
                                // The list is not reloaded here. It refreshes only after
                                // SystemInfoActivity returns RESULT_OK under SHOW_INFORMATION.
                                showToast(result.getString("msg"));
                                //跳转成功提示界面
                                String msg = "纳税信息确认成功";
                                String reason = getString(R.string.tax_confirm_item_hint);
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                bundle.putString("reason", reason);
                                readyGoForResult(SystemInfoActivity.class, SHOW_INFORMATION, bundle);
                            } else {
                                showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
            // Runs for both request tags and for non-200 statuses, so the spinner never stays on
            // after a success callback.
            srl.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The failure detail is shown only in debug builds; the spinner is stopped either way.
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
