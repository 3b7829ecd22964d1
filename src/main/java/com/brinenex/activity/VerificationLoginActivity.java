/*
 * Logs a user in with a phone number and an SMS code. The user first requests a code for the typed
 * number, and a successful reply stores smsId and starts a 60-second countdown on the request
 * button. The login button checks both fields, then sends the phone number, smsId and code. On
 * success it saves tokenId, token, expireTime and phoneNum to shared preferences and opens
 * MainActivity with loginType 2. One listener handles both replies, keyed by request id.
 */
package com.brinenex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.MainActivity;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.utils.Utils;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationLoginActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    @BindView(R.id.acquire_verification_code_btn)
    Button acquireVerificationCodeBtn;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.login_btn)
    Button loginBtn;

    /**
     * Passed as `what` to request() so that onSucceed can tell which reply it received.
     */
    private static final int VERIFICATION_CODE_REQUEST = 1;
    private static final int LOGIN_REQUEST = 2;

    /**
     * Parsed with getInt from the code reply and stays 0 until a code request succeeds.
     */
    private int smsId;
    /**
     * Filled by verifyAll and reused by loginRequest and when saving phoneNum. The saved number is
     * the one present at tap time.
     */
    private String num;
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_login);
        ButterKnife.bind(this);
        init();
    }
    
    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.verification_login));
        titleBar.setLeftClickFinish(this);
    }

    @OnClick({R.id.acquire_verification_code_btn, R.id.login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acquire_verification_code_btn:
                acquireCode();
                break;
            case R.id.login_btn:
                // verifyAll must run first because it assigns the num and code fields that
                // loginRequest sends.
                if (verifyAll()) {
                    loginRequest();
                }
                
                break;
        }
    }

    /**
     * 获取验证码，根据手机号码
     */
    private void acquireCode() {
        // This local variable hides the field, so requesting a code does not change the number
        // used for login.
        String num = phoneNumEt.getText().toString().trim();
        if (verifyPhoneNum(num)) {
            acquireCodeRequest(num);
        }
    }
    
    /**
     * The empty check comes before the format check, so each failure shows one toast and returns
     * false.
     */
    private boolean verifyPhoneNum(String num) {
        boolean isPass = false;
        if (TextUtils.isEmpty(num)) {
            showToast("请输入手机号");
        } else if (!Utils.isMobileNum(num)) {
            showToast("手机号输入不正确");
        } else {
            isPass = true;
        }
        return isPass;
    }
    
    /**
     * The code field is read only after the phone passes. For example, an empty phone shows
     * "请输入手机号" and returns false without reading the code.
     */
    private boolean verifyAll() {
        num = phoneNumEt.getText().toString().trim();
        boolean isPass = false;
        if (verifyPhoneNum(num)) {
            code = verificationCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else {
                isPass = true;
            }
        }
        return isPass;
    }
    
    /**
     * 接口回调处理
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Replies with any HTTP status other than 200 are ignored.
            if (response.getHeaders().getResponseCode() == 200) {// 应用层成功
                switch (what) {
                case VERIFICATION_CODE_REQUEST:
                    {
                        JSONObject responseJson = response.get();
                        Logger.json(responseJson.toString());
                        try {
                            int code = responseJson.getInt("code");
                            if (code == 0) {
                                // The countdown starts only when the server code is 0, so a failed
                                // request leaves the button usable.
                                startTimer();
                                JSONObject data = responseJson.getJSONObject("data");
                                smsId = data.getInt("smsId");
                                // The server's "msg" is shown whether or not the request
                                // succeeded.
                                showToast(responseJson.getString("msg"));
                            } else {
                                showToast(responseJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LOGIN_REQUEST:
                    {
                        JSONObject responseJson = response.get();
                        try {
                            int code = responseJson.getInt("code");
                            if (code == 0) {
                                JSONObject data = responseJson.getJSONObject("data");
                                long tokenId = data.getLong("tokenId");
                                String token = data.getString("token");
                                long expireTime = data.getLong("expireTime");
                                // Other screens read tokenId and token from shared preferences to
                                // sign their requests, so these keys must match.
                                SharedPreferenceUtils.putValue(mContext, "tokenId", tokenId);
                                SharedPreferenceUtils.putValue(mContext, "token", token);
                                SharedPreferenceUtils.putValue(mContext, "expireTime", expireTime);
                                SharedPreferenceUtils.putValue(mContext, "phoneNum", num);
                                showToast(responseJson.getString("msg"));
                                Bundle bundle = new Bundle();
                                // loginType is passed to MainActivity unchanged.
                                bundle.putInt("loginType", 2);
                                readyGoThenKill(MainActivity.class, bundle);
                            } else {
                                showToast(responseJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Errors are shown only in debug builds; release builds stay silent.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
    
    /**
     * 获取验证码
     */
    private void acquireCodeRequest(String phoneNum) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        // "type" and "apiId" are fixed values sent with every code request.
        request.add("apiCode", 80003);
        request.add("phoneNum", phoneNum);
        request.add("type", 2);
        request.add("apiId", 1);
        request(VERIFICATION_CODE_REQUEST, request, httpListener, true, true);
    }
    
    /**
     * 验证码登陆
     */
    private void loginRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80004);
        request.add("phoneNum", num);
        // Sends the smsId from the last successful code reply; a login without one sends 0.
        request.add("smsId", smsId);
        request.add("smsCode", code);
        request(LOGIN_REQUEST, request, httpListener, true, true);
    }
    
    /**
     * Kept as a field so onDestroy can cancel the running countdown.
     */
    private TimeCount timeCount;

    @Override
    protected void onDestroy() {
        // Cancelling prevents ticks from updating the button after the screen is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 定时器
     */
    private void startTimer() {
        // 60 s with 1 s ticks; the label shows whole seconds left, such as 59 for 59,400 ms.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the button on each tick and shows the pressed background while the countdown
            // runs.
            acquireVerificationCodeBtn.setClickable(false);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.button_pressed);
            acquireVerificationCodeBtn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and background so a new code can be requested.
            acquireVerificationCodeBtn.setText("重新验证");
            acquireVerificationCodeBtn.setClickable(true);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.button_unpressed);
        }
    }
}
