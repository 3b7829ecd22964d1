/*
 * Fetches the user's companies and opens FinancialStatementsActivity for one of them. The list
 * request is sent in onCreate, and its reply chooses the path: with an error code or an empty list
 * it forwards hasData false, with one company it forwards that company's id, and in both cases it
 * uses readyGoThenKill. With several companies it shows the picker container and refreshes the
 * spinner adapter. The confirm button then forwards whichever entry the spinner listener last
 * stored in position.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.PickCompanySpinnerAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.CompanyEntity;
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

/**
 * 描述：选择公司
 */
public class PickCompanyActivity extends BaseActivity {

    /**
     * Request id used to route the company-list reply in httpListener.
     */
    private static final int GET_COMPANEY_LIST = 1;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.container_layout)
    LinearLayout containerLayout;

    private PickCompanySpinnerAdapter adapter;
    /**
     * Shared with the adapter and filled in place with clear/addAll, so notifyDataSetChanged is
     * enough to show the new entries.
     */
    private List<CompanyEntity> list = new ArrayList<>();

    /**
     * Mirrors the spinner selection and defaults to 0, the first company.
     */
    private int position; // 选择的位子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_company);
        ButterKnife.bind(this);
        init();
        initData();
        // The list request is sent before initView creates the adapter, which the reply handler
        // calls when there is more than one company.
        initView();
    }

    private void initData() {
        getCompaneyListRequest();
    }

    private void initView() {
        adapter = new PickCompanySpinnerAdapter(this, list);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                position = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void init() {
        titleBar.setTitle(getString(R.string.pick_company));
        titleBar.setLeftClickFinish(this);
    }

    /**
     * Passes the selected company's id under the key "companeyId"; readyGo is used here rather
     * than readyGoThenKill, so this path differs from the automatic ones.
     */
    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        Bundle data = new Bundle();
        data.putBoolean("hasData", true);
        // list.get(position) throws if the list is still empty when the button is pressed.
        data.putLong("companeyId", list.get(position).getCompanyId());
        readyGo(FinancialStatementsActivity.class, data);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Replies with a non-200 HTTP status are dropped, which leaves the picker hidden.
            if (response.getHeaders().getResponseCode() == 200) {
                JSONObject result;
                int code;
                switch (what) {
                    case GET_COMPANEY_LIST:
                        result = response.get();
                        Logger.json(result.toString());
                        try {
                            code = result.getInt("code");
                            if (code == 0) {
                                JSONObject data = result.getJSONObject("data");
                                // clear then addAll keeps the list instance the adapter was built
                                // with.
                                list.clear();
                                list.addAll(JsonUtil.stringToList(data.getJSONArray("listData").toString(), CompanyEntity.class));
                                // With zero companies there is nothing to pick, so the next screen
                                // is told hasData false.
                                if (list.size() == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("hasData", false);
                                    readyGoThenKill(FinancialStatementsActivity.class, bundle);
                                } else if (list.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("hasData", true);
                                    bundle.putLong("companeyId", list.get(0).getCompanyId());
                                    readyGoThenKill(FinancialStatementsActivity.class, bundle);
                                } else if (list.size() > 1) {
                                    // Only with two or more companies is the picker container
                                    // shown.
                                    containerLayout.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-zero server code is treated the same as an empty list,
                                // with no message shown.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("hasData", false);
                                readyGoThenKill(FinancialStatementsActivity.class, bundle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Request failures show a dialog only in debug builds.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * apiCode 80109 with the stored session credentials; the reply is handled under
     * GET_COMPANEY_LIST.
     */
    private void getCompaneyListRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80109);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(GET_COMPANEY_LIST, request, httpListener, true, true);
    }

}
