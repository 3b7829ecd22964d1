/*
 * Presents loan options and submits a loan application for the one chosen. Each option button
 * calls loanRequest with a type code and then dismisses the dialog. The request goes out through
 * the hosting BaseActivity with request id LOAN_REQUEST, and httpListener reads the reply. For a
 * code of 0 or any other code, it opens SystemInfoActivity with a success or failure message plus
 * the server's msg. The context passed in must be a BaseActivity, because the request, navigation
 * and error calls cast it.
 */
package com.brinenex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MicrofinanceDialog extends Dialog {

    /**
     * Kept as the hosting activity for the request, navigation and error dialog calls.
     */
    private Context context;
    /**
     * 贷款申请
     */
    private static final int LOAN_REQUEST = 1;

    public MicrofinanceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.infaule_microfinance_dialog);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.personal_security_btn, R.id.mortgage_btn, R.id.tax_payment_btn, R.id.a_key_application_btn, R.id.close_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.personal_security_btn:
                // Personal security and tax payment both send type 1; mortgage and one-key
                // application both send type 2.
                loanRequest(1);
                // The dialog closes right after queuing; the reply is handled through the
                // activity, not through this dialog's views.
                this.dismiss();
                break;
            case R.id.mortgage_btn:
                loanRequest(2);
                this.dismiss();
                break;
            case R.id.tax_payment_btn:
                loanRequest(1);
                this.dismiss();
                break;
            case R.id.a_key_application_btn:
                loanRequest(2);
                this.dismiss();
                break;
            case R.id.close_btn:
                this.dismiss();
                break;
        }
    }

    private void loanRequest(int type) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.lender.example/", RequestMethod.POST);
        request.add("apiCode", 80114);
        // Session credentials come from shared preferences, with 0 and an empty string when
        // absent.
        request.add("tokenId", SharedPreferenceUtils.getValue(getContext(), "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(getContext(), "token", ""));
        request.add("type", type);
        ((BaseActivity)context).request(LOAN_REQUEST, request, httpListener, true, false);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only an HTTP 200 reply is parsed; other status codes are dropped without feedback.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case LOAN_REQUEST:
                        JSONObject object = response.get();
                        Logger.json(object.toString());
                        try {
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // A code of 0 means the application was accepted; the server's msg is
                            // passed along as the reason in either case.
                            if (code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "贷款申请成功");
                                bundle.putString("reason", msg);
                                ((BaseActivity)context).readyGo(SystemInfoActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "贷款申请失败");
                                bundle.putString("reason", msg);
                                // isOK false marks the failure screen; the success bundle leaves
                                // this key unset.
                                bundle.putBoolean("isOK", false);
                                ((BaseActivity)context).readyGo(SystemInfoActivity.class, bundle);
                            }
                        } catch (JSONException e) {
                            // A reply missing code or msg is only logged, and no screen opens.
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            String msg;
            // Failure feedback is shown only in release builds; other build types drop the error
            // silently.
            if (BuildConfig.BUILD_TYPE.equals("release")) {
                msg = response.getException().getMessage();
                ((BaseActivity)context).showMessageDialog(R.string.request_failed, msg);
            }
        }
    };
}
