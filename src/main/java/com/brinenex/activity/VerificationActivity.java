/*
 * Runs the SMS-code confirmation step of a transaction. Opening the screen clicks the resend
 * button in code, which asks the server for a code using the transaction type and the stored
 * session token. A successful reply saves smsId and phoneNum, shows the masked number through the
 * Handler and starts a 60-second countdown on the button. Commit sends the typed code, smsId,
 * amount and optional staff fields to an apiCode chosen by transType, then opens
 * SystemInfoActivity with the result text. Both requests share one listener, which tells them
 * apart by the request id passed as `what`.
 */
package com.brinenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.config.SysConstant;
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

public class VerificationActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.phone_num_tv)
    TextView phoneNumTv;
    @BindView(R.id.acquire_verification_code_btn)
    Button acquireVerificationCodeBtn;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.phone_num_ll)
    LinearLayout phoneNumLl;
    private String phoneNum;
    private long smsId;
    private String verificationCode;

    /**
     * Request ids passed as `what` to request() and switched on in httpListener.onSucceed to tell
     * the two replies apart.
     */
    private static final int ACQUIRE_CODE_REQUEST = 1;
    private static final int COMMIT_REQUEST = 2;
    /**
     * Set only when the "type" extra is absent or 0, and forwarded to the result screen as
     * "isBackHome".
     */
    private boolean isBackHome;
    private int type;
    private String staffId;

    private int transType;
    private double transamt;
    /**
     * Has the same value as ACQUIRE_CODE_REQUEST, but it is only dispatched through the Handler,
     * so the two never meet in one switch.
     */
    private static final int UPDATE_PHONE_NUM = 1;

    /**
     * Shows the phone row with the masked number; phoneNum must be assigned before
     * UPDATE_PHONE_NUM is sent, as onSucceed does.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PHONE_NUM:
                    phoneNumLl.setVisibility(View.VISIBLE);
                    phoneNumTv.setText(Utils.hideMobile(phoneNum));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.commit_verification));
        Intent intent = getIntent();
        // Missing extras give 0 for transType, transamt and type, and null for staffId.
        transType = intent.getIntExtra("transType", 0);
        transamt = intent.getDoubleExtra("transamt", 0);
        type = intent.getIntExtra("type", 0);
        staffId = intent.getStringExtra("staffId");
        if (type == 0) {
            isBackHome = true;
        }
        // Fires the @OnClick handler, so a code request goes out as soon as the screen opens; it
        // relies on ButterKnife.bind having run first in onCreate.
        acquireVerificationCodeBtn.performClick();
    }

    @OnClick({R.id.acquire_verification_code_btn, R.id.commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acquire_verification_code_btn:
                // Hides the number from the previous request until the new reply shows it again.
                phoneNumLl.setVisibility(View.INVISIBLE);
                acquireCode();
                break;
            case R.id.commit_btn:
                commit();
                break;
            default:
                break;
                
        }
    }

    private void acquireCode() {
        acquireCodeRequest();
    }

    private void commit() {
        // Trimmed, so input of only spaces counts as empty and shows the toast instead of sending.
        verificationCode = verificationCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            showToast("请输入验证码");
        } else {
            commitRequest();
        }
    }
    
    /**
     * 接口回调处理
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 replies are read; any other status is dropped without feedback.
            if (response.getHeaders().getResponseCode() == 200) {// 应用层成功
                switch (what) {
                case ACQUIRE_CODE_REQUEST:
                    JSONObject responseJson1 = response.get();
                    Logger.json(responseJson1.toString());

                    try {
                        // A code of 0 means success; any other code shows the server's "msg". A
                        // missing key raises JSONException, which is only printed.
                        int code = responseJson1.getInt("code");
                        if (code == 0) {
                            // The countdown starts before "data" is parsed, so it still runs if
                            // smsId or phoneNum turns out to be missing.
                            startTimer();
                            JSONObject data = responseJson1.getJSONObject("data");
                            smsId = data.getLong("smsId");
                            phoneNum = data.getString("phoneNum");
                            handler.sendEmptyMessage(UPDATE_PHONE_NUM);
                        } else {
                            showToast(responseJson1.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case COMMIT_REQUEST:
                    JSONObject responseJson2 = response.get();
                    Logger.json(responseJson2.toString());
                    try {
                        int code = responseJson2.getInt("code");
                        if (code == 0) {
                            String msg = "操作成功";
                            String reason = "操作成功";
                            // For the three known transaction types, the reason shown is the
                            // server's "msg"; any other transType keeps the default text for both
                            // fields.
                            if (transType == SysConstant.WITHDRAW_DEPOSIT) {
                                msg = "操作成功";
                                reason = responseJson2.getString("msg");
                            } else if (transType == SysConstant.RECHARGE) {
                                msg = "操作成功";
                                reason = responseJson2.getString("msg");
                            } else if (transType == SysConstant.TRANSFER_ACCOUNT) {
                                msg = "操作成功";
                                reason = responseJson2.getString("msg");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", msg);
                            bundle.putString("reason", reason);
                            bundle.putBoolean("isBackHome", isBackHome);
                            readyGoThenKill(SystemInfoActivity.class, bundle);
                        } else {
                            showToast(responseJson2.getString("msg"));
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
            // Failures show a dialog only in debug builds; release builds give the user no notice.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * 获取验证码
     */
    private void acquireCodeRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80201);
        // Session credentials come from shared preferences, with 0L and "" as the defaults when
        // nothing is stored.
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("transType", transType);
        request(ACQUIRE_CODE_REQUEST, request, httpListener, true, true);
    }

    /**
     * 提交
     */
    private void commitRequest() {
        // The endpoint is picked by transType; any other value leaves apiCode at 0.
        long apiCode = 0;
        if (transType == SysConstant.WITHDRAW_DEPOSIT) {
            apiCode = 80205;
        } else if (transType == SysConstant.RECHARGE) {
            apiCode = 80204;
        } else if (transType == SysConstant.TRANSFER_ACCOUNT) {
            apiCode = 80206;
        }
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", apiCode);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("transamt", transamt);//申购金额
        // smsId comes from the latest successful code reply and stays 0 if none has arrived.
        request.add("smsId", smsId);
        request.add("validateMsg", verificationCode);
        // Staff fields are sent only when type is nonzero. "type" is added only for the two
        // ContactActivity constants, but staffId is added for any nonzero type.
        if (type != 0) {
            if (type == ContactActivity.ACCOUNTANT_TYPE) {
                request.add("type", ContactActivity.ACCOUNTANT_TYPE);
            } else if (type == ContactActivity.COUNSELOR_TYPE) {
                request.add("type", ContactActivity.COUNSELOR_TYPE);
            }
            request.add("staffId", staffId);
        }
        request(COMMIT_REQUEST, request, httpListener, true, true);
    }
    
    /**
     * Kept as a field so onDestroy can cancel the running countdown.
     */
    private TimeCount timeCount;

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 定时器
     */
    private void startTimer() {
        // 60 s with 1 s ticks. A tick at 59,400 ms left shows "已发送(59s)", because integer division
        // drops the fraction.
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
            // The button is locked again on every tick, so it stays unclickable for the whole
            // countdown.
            acquireVerificationCodeBtn.setClickable(false);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.open_account_btn_unclickable_bg);
            acquireVerificationCodeBtn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Unlocks the button so the user can request a new code.
            acquireVerificationCodeBtn.setText("重新验证");
            acquireVerificationCodeBtn.setClickable(true);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.open_account_btn_bg);
        }
    }
}
