/*
 * Shows a list of service periods fetched from the server, with pull-to-refresh. The adapter is
 * bound once to the list field. Each fetch, at start and on every pull, replaces the list contents
 * in place and notifies the adapter. The request authenticates with the tokenId and token saved in
 * shared preferences. A non-zero reply code sends the user to SystemInfoActivity with the server
 * message instead.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.ServicePeriodAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.ServicePeriodEntity;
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

public class ServicePeriodActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    private ServicePeriodAdapter adapter;
    /**
     * The adapter holds this same list object, so it must be changed in place, never reassigned,
     * or the adapter would keep showing stale items.
     */
    private List<ServicePeriodEntity> list = new ArrayList<>();

    /**
     * Request id passed as "what" and matched in httpListener.
     */
    private static final int ACQUIRE_DATA_LIST_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_period);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.service_period_query));

        srl.setColorSchemeResources(R.color.colorPrimary);
        // A pull sends the same request as the first load; the reply handler turns the spinner
        // off.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                acquireDataListRequest();
            }
        });
    }

    private void initView() {
        // The adapter is created before initData runs, so it exists by the time the first reply
        // notifies it.
        adapter = new ServicePeriodAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    private void initData() {
        acquireDataListRequest();
    }

    private void acquireDataListRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.service.example/", RequestMethod.POST);
        request.add("apiCode", 80111);
        // Falls back to 0L and an empty token when no login has been saved.
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0l));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(ACQUIRE_DATA_LIST_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Non-200 replies skip processing, but the spinner is still stopped below.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case ACQUIRE_DATA_LIST_REQUEST:
                        JSONObject obj = response.get();
                        Logger.json(obj.toString());
                        try {
                            int code = obj.getInt("code");
                            if (code == 0) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                // Clearing before addAll makes each successful fetch replace the
                                // old rows instead of appending to them.
                                list.clear();
                                list.addAll(JsonUtil.stringToList(dataObj.getJSONArray("listData").toString(), ServicePeriodEntity.class));
                                adapter.notifyDataSetChanged();
                            } else {
                                // On an error code the list screen is replaced by
                                // SystemInfoActivity, which receives the server's message as
                                // "reason".
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isBackHome", false);
                                bundle.putBoolean("isOK", false);
                                bundle.putString("msg","系统提示");
                                bundle.putString("reason", obj.getString("msg"));
                                readyGoThenKill(SystemInfoActivity.class, bundle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Placed outside the status check, so every success callback ends the refresh spinner.
            srl.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Error details appear only in debug builds; the spinner is stopped in every case.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
            srl.setRefreshing(false);
        }
    };
}
