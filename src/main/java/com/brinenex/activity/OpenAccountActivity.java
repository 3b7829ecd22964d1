/*
 * Collects a user's name, ID number, bank card, issuing bank and mobile number, asks the server to
 * send a verification code, and then submits an account-opening request. On creation it sends a
 * bank-list request and a user-info request. Both replies go to one shared listener, which tells
 * them apart by request id, stores the results in fields and posts INIT_UPDATE_VIEW so a handler
 * copies the non-empty values into the form. Button clicks validate the inputs, copy them into the
 * same fields and send the code or open-account request. After a code is sent, a 60-second
 * countdown locks the code button; returning from the code-2 result screen clears the form.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.BankEntity;
import com.brinenex.config.SysConstant;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.JsonUtil;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.utils.Utils;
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
 * 描述：$开户
 */
public class OpenAccountActivity extends BaseActivity {

    /**
     * Request ids passed as `what` to request() and switched on in httpListener.onSucceed to route
     * each reply; they must stay distinct from each other.
     */
    private static final int USER_INIT_INFO_REQUEST = 1;
    private static final int ACQUIRE_CODE_REQUEST = 2; // 获取验证码
    private static final int OPEN_ACCOUNT_REQUEST = 3; // 开户
    private static final int BANK_CODE_DATA_REQUEST = 4;

    /**
     * Message id for the handler that copies the stored field values into the form views.
     */
    private static final int INIT_UPDATE_VIEW = 1;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.identity_card_et)
    EditText identityCardEt;
    @BindView(R.id.card_num_et)
    EditText cardNumEt;
    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.acquire_verification_code_btn)
    Button acquireVerificationCodeBtn;

    /**
     * These five strings are written by the click validators and by the user-info reply, then read
     * by the request builders and by the INIT_UPDATE_VIEW handler, so whichever wrote last wins.
     */
    private String phoneNum;
    private String userName;
    private String idNumber;
    private String cardNum;
    private String verificationCode;
    /**
     * Id returned by the code request and sent back with the open-account request; it stays 0 if
     * no code reply has arrived.
     */
    private long smsId;

    /**
     * Spinner index mirrored from the selection listener; index 0 is the inserted "请选择" hint
     * entry, which openAccount rejects.
     */
    private int position; // 选中的位置
    /**
     * Index i here matches index i in bankNameList because both are rebuilt together in the
     * bank-code reply, so a spinner position maps straight to a BankEntity.
     */
    private List<BankEntity> bankList = new ArrayList<>();
    /**
     * This list object is the adapter's backing data, so the bank reply must clear and refill it
     * in place rather than assign a new list.
     */
    private List<String> bankNameList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account);
        ButterKnife.bind(this);
        init();
        // initData starts the bank-list request before initView builds the adapter; the bank reply
        // calls adapter.notifyDataSetChanged, so it relies on the adapter existing by the time the
        // reply is delivered.
        initData();
        initView();
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.open_account));
    }

    private void initData() {
        acquireBankCodeData();
    }

    private void initView() {
        // The adapter is built over bankNameList, which is still empty here and is filled later by
        // the bank-code reply.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
        // The user-info reply looks up its bankCode in bankList, so it can only preselect a bank
        // if the bank-code reply has already filled that list.
        acquireUserInitInfoRequest();
    }

    @OnClick({R.id.acquire_verification_code_btn, R.id.open_account_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acquire_verification_code_btn:
                acquireCode();
                break;
            case R.id.open_account_btn:
                openAccount();
                break;
        }
    }

    /**
     * Checks only name, card number and phone, not the ID number or bank, before asking for a
     * code; each failed check shows its own toast and stops.
     */
    private void acquireCode() {
        userName = nameEt.getText().toString().trim();
        cardNum = cardNumEt.getText().toString().trim();
        phoneNum = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(cardNum)) {
            showToast("请输入银行卡号");
        } else if (verifyPhoneNum(phoneNum)) {
            acquireCodeRequest();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so the user sees one message
     * at a time; the phone check is last and its toast comes from verifyPhoneNum.
     */
    private void openAccount() {
        userName = nameEt.getText().toString().trim();
        idNumber = identityCardEt.getText().toString().trim();
        cardNum = cardNumEt.getText().toString().trim();
        verificationCode = verificationCodeEt.getText().toString().trim();
        phoneNum = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请填写用户名");
        } else if (TextUtils.isEmpty(idNumber)) {
            showToast("请填写身份证信息");
        } else if (TextUtils.isEmpty(cardNum)) {
            showToast("请填写银行卡号");
        } else if (position == 0) {
            showToast("请选择开户银行");
        } else if (TextUtils.isEmpty(verificationCode)) {
            showToast("请填写验证码");
        } else if (verifyPhoneNum(phoneNum)) {
            openAccountRequest();
        }
    }

    /**
     * Returns true only for a non-empty number that Utils.isMobileNum accepts; in both failing
     * cases it shows a toast itself, so callers need not report the error.
     */
    private boolean verifyPhoneNum(String num) {
        boolean flag = false;
        if (TextUtils.isEmpty(num)) {
            showToast("请输入手机号");
        } else if (!Utils.isMobileNum(num)) {
            showToast("手机号输入不正确");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Handles every request of this screen. Replies whose HTTP status is not 200 are dropped
     * without any message. A JSON `code` of 0 means success, and any other code shows the server's
     * `msg`. JSONException is only printed, so a malformed reply leaves the UI unchanged.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                JSONObject result;
                int code;
                switch (what) {
                    case BANK_CODE_DATA_REQUEST:
                        result = response.get();
                        Logger.json(result.toString());
                        try {
                            code = result.getInt("code");
                            if (code == 0) {
                                JSONObject data = result.getJSONObject("data");
                                bankList.clear();
                                // bankList is replaced by a freshly parsed list; the hint entry is
                                // then put at index 0, so server banks start at index 1.
                                bankList = JsonUtil.stringToList(data.getString("bankCodeData"), BankEntity.class);
                                // Hint row with code "0" and label "请选择", which keeps position 0
                                // meaning "no bank chosen".
                                BankEntity hintEntity = new BankEntity();
                                hintEntity.setCode("0");
                                hintEntity.setName("请选择");
                                bankList.add(0, hintEntity);

                                // Rebuilt from bankList so names and entities share indices; for
                                // example, two server banks give names [请选择, bankA, bankB].
                                bankNameList.clear();
                                for (BankEntity entity : bankList) {
                                    String name = entity.getName();
                                    bankNameList.add(name);
                                }
                                adapter.notifyDataSetChanged();
                                // Reposts the form update so that any user info already stored is
                                // shown again after the spinner has its entries.
                                handler.sendEmptyMessage(INIT_UPDATE_VIEW);
                            } else {
                                showToast(result.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case USER_INIT_INFO_REQUEST:
                        result = response.get();
                        Logger.json(result.toString());
                        try {
                            code = result.getInt("code");
                            if (code == 0) {
                                JSONObject data = result.getJSONObject("data");
                                // getString throws JSONException if any of these five keys is
                                // missing, so a partial reply fills none of the form.
                                phoneNum = data.getString("phoneNum");
                                userName = data.getString("userName");
                                idNumber = data.getString("idNumber");
                                cardNum = data.getString("cardnbr");
                                String bankCode = data.getString("bankCode");
                                // Linear search for the server's bankCode; if nothing matches,
                                // position keeps its previous value, 0 by default.
                                if (!TextUtils.isEmpty(bankCode)) {
                                    for (int i = 0; i < bankList.size(); i++) {
                                        if (bankCode.equals(bankList.get(i).getCode())) {
                                            position = i;
                                            break;
                                        }
                                    }
                                }
                                handler.sendEmptyMessage(INIT_UPDATE_VIEW);
                            } else {
                                showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ACQUIRE_CODE_REQUEST:
                        result = response.get();
                        Logger.json(result.toString());
                        try {
                            code = result.getInt("code");
                            if (code == 0) {
                                // The countdown starts before `data` is parsed, so it runs even if
                                // reading smsId or phoneNum then throws.
                                startTimer();
                                JSONObject data = result.getJSONObject("data");
                                smsId = data.getLong("smsId");
                                // The server's phoneNum overwrites the typed value; it is what the
                                // open-account request sends next.
                                phoneNum = data.getString("phoneNum");
                            } else {
                                showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case OPEN_ACCOUNT_REQUEST:
                        result = response.get();
                        Logger.json(result.toString());
                        try {
                            code = result.getInt("code");
                            // Success: the server message is shown as the reason on
                            // SystemInfoActivity with isOK true, and readyGoThenKill is used to
                            // leave this screen.
                            if (code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isOK", true);
                                bundle.putString("msg", "系统提示");
                                bundle.putString("reason", result.getString("msg"));
                                readyGoThenKill(SystemInfoActivity.class, bundle);
                            } else if (code == 2) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isOK", false);
                                bundle.putString("msg", "系统提示");
                                bundle.putString("reason", result.getString("msg"));
                                bundle.putString("btnTxt", "重新开户");
                                Intent intent = new Intent(OpenAccountActivity.this, SystemInfoActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 0);
                            } else {
                                showToast(result.getString("msg"));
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
            // Failure details are shown only in debug builds; release builds give no feedback on a
            // failed request.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * Same apiCode as acquireBankCodeData; the two are told apart only by the request id that
     * routes the reply.
     */
    private void acquireUserInitInfoRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80200);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(USER_INIT_INFO_REQUEST, request, httpListener, true, true);
    }

    /**
     * Sends the values copied by acquireCode; transType marks the code as being for account
     * opening.
     */
    private void acquireCodeRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80201);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("transType", SysConstant.OPEN_ACCOUNT);
        request.add("phoneNum", phoneNum);
        request.add("userName", userName);
        request.add("cardnbr", cardNum);
        request(ACQUIRE_CODE_REQUEST, request, httpListener, false, true);
    }

    private void openAccountRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80202);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("phoneNum", phoneNum);
        request.add("userName", userName);
        request.add("idNumber", idNumber);
        // Safe to index because openAccount only calls this with position > 0, which exists only
        // after the bank list loaded.
        request.add("bankCode", bankList.get(position).getCode());
        request.add("cardnbr", cardNum);
        // Pairs the submitted code with the smsId from the last successful code request.
        request.add("smsId", smsId);
        request.add("validateMsg", verificationCode);
        request.add("errorCode", 2);
        request(OPEN_ACCOUNT_REQUEST, request, httpListener, true, true);
    }

    /**
     * Session credentials come from shared preferences, with 0 and "" as defaults when nothing is
     * stored.
     */
    private void acquireBankCodeData() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.app.example/", RequestMethod.POST);
        request.add("apiCode", 80200);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request(BANK_CODE_DATA_REQUEST, request, httpListener, true, true);
    }

    /**
     * Current countdown; it is null until the first code reply succeeds.
     */
    private TimeCount count;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    private void startTimer() {
        // 60000 ms total with 1000 ms ticks gives about one button update per second for a minute.
        count = new TimeCount(60000, 1000);
        count.start();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread where
     * the views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_UPDATE_VIEW:
                    // Empty or null values are skipped, so fields the user already typed are not
                    // wiped by blank server data.
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneNumEt.setText(phoneNum);
                    }
                    if (!TextUtils.isEmpty(userName)) {
                        nameEt.setText(userName);
                    }
                    if (!TextUtils.isEmpty(idNumber)) {
                        identityCardEt.setText(idNumber);
                    }
                    if (!TextUtils.isEmpty(cardNum)) {
                        cardNumEt.setText(cardNum);
                    }
                    // Position 0 is the hint, so the spinner is only moved when a real bank was
                    // matched.
                    if (position != 0) {
                        spinner.setSelection(position);
                    }
                    break;
            }
        }
    };

    /**
     * Locks the code button while the countdown runs and unlocks it with "重新验证" when it ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long l) {
            acquireVerificationCodeBtn.setClickable(false);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.open_account_btn_unclickable_bg);
            // Integer seconds left, truncated; for example, l = 59400 shows "已发送(59s)".
            acquireVerificationCodeBtn.setText("已发送(" + l / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            acquireVerificationCodeBtn.setText("重新验证");
            acquireVerificationCodeBtn.setClickable(true);
            acquireVerificationCodeBtn.setBackgroundResource(R.drawable.open_account_btn_bg);
        }
    }

    /**
     * Resets every input; spinner index 0 brings back the "请选择" hint, and the selection listener
     * then sets position back to 0.
     */
    private void clearData() {
        nameEt.setText("");
        identityCardEt.setText("");
        cardNumEt.setText("");
        spinner.setSelection(0);
        phoneNumEt.setText("");
        verificationCodeEt.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used only for the code-2 result screen, so the form is cleared
        // whatever result code that screen returns.
        if (requestCode == 0) {
            clearData();
        }
    }
}
