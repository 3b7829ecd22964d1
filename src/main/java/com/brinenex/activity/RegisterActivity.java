/*
 * Registers a new account by phone number using an SMS verification code. The user first asks for
 * a code: the number is checked and posted, and a success reply starts a 60-second countdown on
 * the code button. That reply also stores the smsId, which the register call must send back.
 * Registering checks every field, then posts the number, smsId, code and both passwords. A success
 * reply saves the returned token data, phone number, password and an auto-login flag, then moves
 * on to MainActivity. One listener handles both replies and tells them apart by request id.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.MainActivity;
import com.brinenex.BuildConfig;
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

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    @BindView(R.id.acquire_verification_code_btn)
    Button acquireVerificationCodeBtn;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.enter_password_et)
    EditText enterPasswordEt;
    @BindView(R.id.confirm_password_et)
    EditText confirmPasswordEt;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.has_account_tv)
    TextView hasAccountTv;

    /**
     * Request ids passed as "what", so that httpListener can tell which reply it is handling.
     */
    private static final int VERIFICATION_CODE_REQUEST = 1;// 获取验证码
    private static final int REGISTER_REQUEST = 2;// 注册
    /**
     * num, code, password and password2 are filled by the latest verifyAll call. registerRequest
     * and the register reply read them later, so they reflect the form as it was when last
     * validated.
     */
    private String num;
    private String code;
    private String password;
    private String password2;
    /**
     * Set from a successful code reply; it stays 0 if registration is attempted before any code
     * reply has succeeded.
     */
    private int smsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.register));
        titleBar.setLeftClickFinish(this);
    }

    @OnClick({R.id.acquire_verification_code_btn, R.id.register_btn, R.id.has_account_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acquire_verification_code_btn:
                acquireCode();
                break;
            case R.id.register_btn:
                register();
                break;
            case R.id.has_account_tv:
                readyGoThenKill(LoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void acquireCode() {
        // This local shadows the field num. Asking for a code does not change the number that
        // registration later sends and saves.
        String num = phoneNumEt.getText().toString().trim();
        if (verifyPhoneNum(num)) {
            acquireCodeRequest(num);
        }
    }

    /**
     * Null until the first successful code reply; each success creates a new countdown.
     */
    private TimeCount time;

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish never update the button after the
        // screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 倒计时60秒，一次1秒
     */
    private void startTimer() {
        // 60000 ms in total with a tick every 1000 ms, which gives about 60 countdown steps.
        time = new TimeCount(1000 * 60, 1000);
        time.start();
    }

    /**
     * 验证手机号
     */
    private boolean verifyPhoneNum(String num) {
        // Returns true only when the number is non-empty and passes Utils.isMobileNum; otherwise
        // it shows a toast and returns false.
        boolean isValid = false;
        if (TextUtils.isEmpty(num)) {
            showToast("请输入手机号");
        } else if (!Utils.isMobileNum(num)) {
            showToast("手机号输入不正确");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Checks run in order and stop at the first failure, which is shown as a toast. For example,
     * "12345" fails the length rule, and "123456" against "123465" fails the match rule. It
     * returns true only when every check passes.
     */
    private boolean verifyAll() {
        num = phoneNumEt.getText().toString().trim();
        if (verifyPhoneNum(num)) {
            code = verificationCodeEt.getText().toString().trim();
            password = enterPasswordEt.getText().toString().trim();
            password2 = confirmPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else if (TextUtils.isEmpty(password2)) {
                showToast("请输入验证密码");
            } else if (password.length() < 6) {
                showToast("密码长度不能小于6位");
            } else if (!password.equals(password2)) {
                showToast("两次密码输入不一致");
            } else {
                return true;
            }
        }
        return false;
    }

    private void acquireCodeRequest(String num) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.service.example/", RequestMethod.POST);
        // The endpoint is chosen by apiCode; the other values are sent as fixed numbers.
        request.add("apiCode", 80003);
        request.add("phoneNum", num);
        request.add("type", 1);
        request.add("apiId", 1);// 固定值 1
        request(VERIFICATION_CODE_REQUEST, request, httpListener, true, true);
    }

    private void register() {
        if (verifyAll()) {
            registerRequest();
        }
    }

    private void registerRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.service.example/", RequestMethod.POST);
        request.add("apiCode", 80001);// 80001：注册接口
        request.add("phoneNum", num);
        request.add("smsId", smsId);
        request.add("smsCode", code);
        request.add("password", password);
        request.add("confirmPassword", password2);
        request.add("source", 1);
        request(REGISTER_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 replies are processed; any other status is ignored without feedback.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case VERIFICATION_CODE_REQUEST:
                        JSONObject obj = response.get();
                        Logger.json(obj.toString());
                        try {
                            int code = obj.getInt("code");
                            // A body code of 0 means success; any other code just shows the
                            // server's message.
                            if (code == 0) {
                                // The countdown starts before smsId is read. If "data" or "smsId"
                                // is missing, the JSONException skips the toast even though the
                                // timer is already running.
                                startTimer();
                                smsId = obj.getJSONObject("data").getInt("smsId");
                                showToast(obj.getString("msg"));
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REGISTER_REQUEST:
                        // Reuses the obj variable declared in the previous case, since every case
                        // shares one switch scope.
                        obj = response.get();
                        // the response carries the login token, so it is not logged
                        try {
                            int code = obj.getInt("code");
                            if (code == 0) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                long tokenId = dataObj.getLong("tokenId");
                                String token = dataObj.getString("token");
                                long expireTime = dataObj.getLong("expireTime");
                                // These values persist the login. ServicePeriodActivity later
                                // reads tokenId and token to authenticate its request.
                                SharedPreferenceUtils.putValue(mContext, "tokenId", tokenId);
                                SharedPreferenceUtils.putValue(mContext, "token", token);
                                SharedPreferenceUtils.putValue(mContext, "expireTime", expireTime);
                                SharedPreferenceUtils.putValue(mContext, "phoneNum", num);
                                SharedPreferenceUtils.putValue(mContext, "password", password);
                                SharedPreferenceUtils.putValue(mContext, "isAutoLogin", true);
                                showToast(obj.getString("msg"));
                                readyGoThenKill(MainActivity.class);
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failure details appear only in debug builds; in other builds a failed request shows
            // nothing.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * Drives the code button during the countdown. onTick keeps it disabled and shows the
     * remaining seconds, and onFinish re-enables it with retry text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            acquireVerificationCodeBtn.setText("重新验证");
            acquireVerificationCodeBtn.setClickable(true);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.button_unpressed);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            acquireVerificationCodeBtn.setClickable(false);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.button_pressed);
            // Integer division drops the remainder; for example, 59400 ms left shows as "59s".
            acquireVerificationCodeBtn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }
    }
}
