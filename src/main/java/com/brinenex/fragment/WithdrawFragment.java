/*
 * Shows the withdrawable balance and starts a withdrawal. Each time the fragment resumes it
 * requests the balance; the listener stores the reply and posts UPDATE_MONEY to a handler that
 * writes it into the balance text. Confirming reads the typed amount, rejects empty or non-numeric
 * input with a toast, and otherwise opens VerificationActivity with a withdraw transaction type
 * and the parsed amount.
 */
package com.brinenex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.VerificationActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.base.BaseFragment;
import com.brinenex.config.SysConstant;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.withdrawal_balance_tv)
    TextView withdrawalBalanceTv;
    @BindView(R.id.withdraw_et)
    EditText withdrawEt;
    /**
     * The server's string, shown as is; null until the first successful balance reply.
     */
    private String usableAmount;

    /**
     * REQUEST_ACFREEBAL and UPDATE_MONEY share the value 1, but one is a request id for the
     * listener and the other a message id for the handler.
     */
    private static final int REQUEST_ACFREEBAL = 1;
    private static final int UPDATE_MONEY = 1;
    private static final int WITHDRAW_REQUEST = 2;
    //提现的金额
    private String moneyStr;
    /**
     * Posting to this handler moves the text update from the network callback onto the thread that
     * created the fragment; the null check covers replies after onDestroyView unbinds the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_MONEY:
                    if (withdrawalBalanceTv != null) {
                        withdrawalBalanceTv.setText(usableAmount);
                    }
                    break;
            }
        }
    };
    //request callback
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 is parsed. A server code other than 0 shows msg as a toast, and a
            // malformed body is only printed, leaving the shown balance unchanged.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case REQUEST_ACFREEBAL:
                        JSONObject jsonObject = response.get();
                        Logger.json(jsonObject.toString());
                        int code;
                        try {
                            code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                usableAmount = data.getString("acfreebal");

                                handler.sendEmptyMessage(UPDATE_MONEY);
                            } else {
                                showToast(jsonObject.getString("msg"));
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
            // Failures are shown only in release builds and only while attached; otherwise the
            // balance text keeps its previous value.
            if (BuildConfig.BUILD_TYPE.equals("release") && getContext() != null) {
                ((HomeActivity) getContext()).showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so returning from VerificationActivity or another screen
        // shows the current server balance.
        requestAcfreebal();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.confirm_withdraw_btn)
    public void onViewClicked() {
        // Trimmed first, so input of only spaces counts as empty.
        moneyStr = withdrawEt.getText().toString().trim();
        if(TextUtils.isEmpty(moneyStr)){
            showToast("请输入提现金额");
            return;
        }else {
            // withdraw() parses the amount with Double.valueOf. Text such as "12a" throws
            // NumberFormatException, which is caught here and turned into a toast. Accepted forms
            // include "12.5" (12.5) and "1e3" (1000.0).
            try {
                withdraw();
            } catch (NumberFormatException e) {
                showToast("提现金额输入不正确");
            }
        }

    }


    /**
     * Same endpoint, apiCode and auth fields as HomeFragment's balance request; the reply fills
     * usableAmount.
     */
    private void requestAcfreebal() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80203);
        request.add("tokenId", SharedPreferenceUtils.getValue(getContext(), "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(getContext(), "token", ""));
        ((HomeActivity) getContext()).request(REQUEST_ACFREEBAL, request, httpListener, true, false);
    }

    private void withdraw() {

        Bundle bundle = new Bundle();
        bundle.putInt("transType", SysConstant.WITHDRAW_DEPOSIT);
        // Parsing happens here, inside the caller's try block, so a bad amount throws before the
        // bundle is used and no navigation happens.
        bundle.putDouble("transamt",Double.valueOf(moneyStr));
        ((BaseActivity)getContext()).readyGo(VerificationActivity.class,bundle);
    }
}
