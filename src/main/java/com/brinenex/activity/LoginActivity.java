/*
 * Signs the user in with a phone number and password and stores the returned session. Tapping
 * login first validates the fields, which also copies them into num and password. loginRequest
 * then posts those values. On a code-0 reply, the listener saves tokenId, token, expireTime and
 * the phone number to shared preferences, then moves to MainActivity and closes this screen. The
 * remember-password checkbox mirrors the "isAutoLogin" preference, decides whether the password is
 * stored, and sets the loginType passed to MainActivity. The other links open the
 * verification-login screen or replace this screen with registration.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final int LOGIN_REQUEST = 1;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    @BindView(R.id.enter_password_et)
    EditText enterPasswordEt;
    @BindView(R.id.remember_password_cb)
    CheckBox rememberPasswordCb;
    @BindView(R.id.forget_password_tv)
    TextView forgetPasswordTv;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.no_account_tv)
    TextView noAccountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.login));
        titleBar.setLeftClickFinish(this);

        // A missing preference counts as true, and writing it straight back stores that default so
        // later reads find a value.
        boolean isAutoLogin = SharedPreferenceUtils.getValue(mContext, "isAutoLogin", true);

        SharedPreferenceUtils.putValue(mContext, "isAutoLogin", isAutoLogin);


        rememberPasswordCb.setChecked(isAutoLogin);
        // Each toggle is saved at once, whether or not a login later succeeds.
        rememberPasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                SharedPreferenceUtils.putValue(mContext, "isAutoLogin", isChecked);
            }
        });
    }

    @OnClick({R.id.forget_password_tv, R.id.login_btn, R.id.no_account_tv})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.forget_password_tv:
                readyGo(VerificationLoginActivity.class);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.no_account_tv:
                // Uses readyGoThenKill, as a successful login does, unlike the forgot-password
                // link, which uses readyGo.
                readyGoThenKill(RegisterActivity.class);
                break;
        }
    }

    /**
     * Filled by verifyAll and read by loginRequest, so validation must run before the request is
     * built; num is also saved after a successful login.
     */
    private String num;
    private String password;

    private void login() {
        if (verifyAll()) {
            loginRequest();
        }
    }

    private void loginRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.finance-app.example/", RequestMethod.POST);
        request.add("apiCode", 80002);
        request.add("phoneNum", num);
        request.add("password", password);
        // LOGIN_REQUEST is the id that onSucceed switches on.
        request(LOGIN_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
            // A non-200 status produces no toast and no navigation; the screen simply stays as it
            // is.
            if (responseCode == 200) {
                switch (what) {
                    case LOGIN_REQUEST:
                        JSONObject jsonObject = response.get();

                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                long tokenId = data.getLong("tokenId");
                                String token = data.getString("token");
                                // All three fields must be present. A missing one throws
                                // JSONException before any preference is written, and the screen
                                // stays open.
                                long expireTime = data.getLong("expireTime");

                                SharedPreferenceUtils.putValue(mContext, "tokenId", tokenId);
                                SharedPreferenceUtils.putValue(mContext, "token", token);
                                SharedPreferenceUtils.putValue(mContext, "expireTime", expireTime);

                                SharedPreferenceUtils.putValue(mContext, "phoneNum", num);
                                // 只有记住密码时才保存密码，供自动登录使用
                                SharedPreferenceUtils.putValue(mContext, "password", rememberPasswordCb.isChecked() ? password : "");


                                showToast(jsonObject.getString("msg"));
                                Bundle bundle = new Bundle();
                                // MainActivity receives 1 when the box is checked and 2 otherwise,
                                // using the checkbox state at the time the reply arrives.
                                bundle.putInt("loginType", rememberPasswordCb.isChecked() ? 1 : 2);
                                readyGoThenKill(MainActivity.class, bundle);
                            } else {
                                // A non-zero code only shows the server's message; no preference
                                // is written.
                                showToast(jsonObject.getString("msg"));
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
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                // 异常(请求地址错误、没有网络、服务器没有数据返回等)信息
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * Checks the phone number first and reads the password only if the number passes, so with an
     * empty number only the phone prompt appears. Both values are trimmed, so a password made only
     * of spaces counts as empty.
     */
    private boolean verifyAll() {
        num = phoneNumEt.getText().toString().trim();
        if (verifyPhoneNum(num)) {
            password = enterPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects an empty value before the format check, so each case gets its own toast;
     * Utils.isMobileNum decides which formats are accepted.
     */
    private boolean verifyPhoneNum(String num) {
        if (TextUtils.isEmpty(num)) {
            showToast("请输入手机号");
            return false;
        }
        if (!Utils.isMobileNum(num)) {
            showToast("手机号输入不正确");
            return false;
        }
        return true;
    }
}
