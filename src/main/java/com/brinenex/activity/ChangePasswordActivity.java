/*
 * Lets a logged-in user set a new password by typing it twice. The change button runs verify,
 * which trims both fields into pwd and pwd2 and toasts about the first empty one. Only when both
 * fields have text is the POST sent with the stored token. On code 0 the server message is toasted
 * and the screen closes; any other code only toasts the message.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.pwd2_et)
    EditText pwd2Et;
    private static final int CHANGE_PASSWORD_REQUEST = 1;
    /**
     * verify fills these and changePasswordRequest reads them, so verify must run first.
     */
    private String pwd, pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.change_password));
    }

    @OnClick(R.id.change_btn)
    public void onViewClicked() {
        changePassword();
    }

    private void changePassword() {
        if(verify()){
            changePasswordRequest();
        }
    }

    /**
     * Checks only that each trimmed field has text. The two values are not compared here; both are
     * sent, as password and confirmPassword.
     */
    private boolean verify() {
        // Because of trimming, input of only spaces counts as empty: "  " fails the first check.
        pwd = pwdEt.getText().toString().trim();
        pwd2 = pwd2Et.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            showToast("请输入密码");
            return false;
        }else if(TextUtils.isEmpty(pwd2)){
            showToast("请输入确认密码");
            return false;
        }else{
            return true;
        }
    }

    private void changePasswordRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.example/", RequestMethod.POST);
        request.add("apiCode", 80005);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("password",pwd);
        request.add("confirmPassword",pwd2);

        request(CHANGE_PASSWORD_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case CHANGE_PASSWORD_REQUEST:
                        JSONObject resultObject = response.get();
                        Logger.json(resultObject.toString());
                        try {
                            int code = resultObject.getInt("code");
                            // On success, toasts the server message and then leaves through
                            // onBackPressed.
                            if (code == 0) {
                                showToast(resultObject.getString("msg"));
                                onBackPressed();
                            } else {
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
            // Failure is reported only in debug builds; in release builds the user gets no
            // feedback.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
