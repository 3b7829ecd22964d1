/*
 * Shows the enterprise credit points fetched from the server. Two buttons only show a toast saying
 * the service is not available in the user's city, and a third link opens the credit rules page.
 * The request starts in onCreate. A successful response stores creditNums in a field and posts a
 * Handler message, and the handler writes that field into the number label. A toast on opening
 * says the figures are demo data.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP等级
 */
public class VIPGradeActivity extends BaseActivity {

    @BindView(R.id.title_bar) CommonTitleBar titleBar;
    @BindView(R.id.number_tv) TextView numberTv;

    /**
     * GET_NUMBER_REQUEST and UPDATE_NUM share the value 1 without conflict: one identifies the
     * request in HttpListener, the other identifies a Message in handler.
     */
    private static final int GET_NUMBER_REQUEST = 1;
    private static final int UPDATE_NUM = 1;
    /**
     * The listener writes this before sending the handler message, and the handler reads it, so
     * the label shows the value from the last successful response; the label is untouched until
     * one arrives.
     */
    private long number;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_grade);
        ButterKnife.bind(this);
        init();
        initData();
    }

    private void init() {

        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.vip_grade));

        Toast.makeText(mContext, "您的企业尚未对接青松科技财务系统，该模型为演示数据", Toast.LENGTH_LONG).show();
    }

    private void initData() {
        getNumberRequest();
    }

    @OnClick({
            R.id.loan_btn, R.id.borrow_btn, R.id.credit_rules_tv
    }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loan_btn:
                showToast("您所在城市暂未开展该业务，敬请关注！");
                break;
            case R.id.borrow_btn:
                showToast("您所在城市暂未开展该业务，敬请关注！");
                break;
            case R.id.credit_rules_tv:
                readyGo(CreditRulesActivity.class);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NUM:
                    numberTv.setText(number + "");
                    break;
            }
        }
    };

    /**
     * 企业信用积分
     */
    private void getNumberRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.company.example/", RequestMethod.POST);
        request.add("apiCode", 80115);
        // Unlike the signing requests, this sends only the apiCode, with no session fields.
        request(GET_NUMBER_REQUEST, request, httpListener, true, false);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override public void onSucceed(int what, Response<JSONObject> response) {
            // Non-200 responses are ignored, leaving the label at its layout text.
            if (response.getHeaders().getResponseCode() == 200) {// 请求成功
                switch (what) {
                    case GET_NUMBER_REQUEST:
                        JSONObject object = response.get();
                        Logger.json(object.toString());
                        try {
                            int code = object.getInt("code");
                            if (code == 0) {
                                JSONObject data = object.getJSONObject("data");
                                // getLong throws JSONException if creditNums is missing or not
                                // numeric, and then the label is not updated.
                                number = data.getLong("creditNums");
                                handler.sendEmptyMessage(UPDATE_NUM);
                            } else {
                                showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override public void onFailed(int what, Response<JSONObject> response) {
            // Only debug builds show the failure dialog; in other builds a failed request leaves
            // the screen unchanged.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
