/*
 * Loads and displays one accountant notification, identified by a pushId passed as a long intent
 * extra. init sets up the title bar and posts the detail request only when pushId is nonzero. The
 * listener copies title, content and pushTime into fields, then posts REFRESH_UI so the handler
 * writes them to the text views. With a zero or absent pushId the screen stays unfilled. Two
 * buttons open the contact screen or go back.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountantNotificationDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.notification_title_tv)
    TextView notificationTitleTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.push_time_tv)
    TextView pushTimeTv;
    /**
     * Read from the intent. A value of 0 means no request is made.
     */
    private long pushId;
    /**
     * The listener writes these before sending REFRESH_UI, and the handler reads them. The fields
     * carry the values between the two.
     */
    private String title, content, pushTime;
    private static final int GET_NOTIFICATIONS_DETAIL_REQUEST = 1;
    /**
     * A handler message code, separate from the request tag value 1.
     */
    private static final int REFRESH_UI = 0x10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountant_notification_detail);
        ButterKnife.bind(this);
        init();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_UI:
                    // Shows the values the listener stored; pushTime is shown exactly as the
                    // server's string.
                    notificationTitleTv.setText(title);
                    contentTv.setText(content);
                    pushTimeTv.setText(pushTime);
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.detail_page));
        // getLongExtra returns the given default 0 when the extra is missing.
        pushId = getIntent().getLongExtra("pushId", 0);
        if (pushId != 0) {
            requestNotificationDetail();
        }
    }

    @OnClick({R.id.consulting_consulting_btn, R.id.back_list_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consulting_consulting_btn:
                //联系我们
                Bundle bundle = new Bundle();
                // Tells ContactActivity which identity type to use, under the key identityType.
                bundle.putInt("identityType", ContactActivity.ACCOUNTANT_TYPE);
                readyGo(ContactActivity.class, bundle);
                break;
            case R.id.back_list_btn:
                onBackPressed();
                break;
        }
    }

    private void requestNotificationDetail() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80108);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        // pushId selects which notification the server returns.
        request.add("pushId", pushId);
        request(GET_NOTIFICATIONS_DETAIL_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case GET_NOTIFICATIONS_DETAIL_REQUEST:
                        JSONObject resultObject = response.get();
                        Logger.json(resultObject.toString());
                        try {
                            int code = resultObject.getInt("code");
                            // Code 0 fills the screen. Any other code toasts the server's msg and
                            // leaves the text views as they were.
                            if(code==0){
                                JSONObject jsonObject = resultObject.getJSONObject("data");
                                // getString throws JSONException if any of the three keys is
                                // missing; REFRESH_UI is then never sent.
                                title = jsonObject.getString("title");
                                content = jsonObject.getString("content");
                                pushTime = jsonObject.getString("pushTime");
                                handler.sendEmptyMessage(REFRESH_UI);
                            }else{
                                showToast(resultObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // This screen has no refresh indicator to reset, so a failure is shown only in debug
            // builds and otherwise passes silently.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
