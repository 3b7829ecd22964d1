/*
 * Lets a user link a customer number to a consultant code, an accountant and a signing type, then
 * submit that link to the server. Tapping the acquire text sends the consultant code, and one
 * response fills both the accountant list and the type list and resets earlier picks. Each picker
 * opens only once its list is non-empty. A pick stores its index and posts a Handler message that
 * writes the chosen name into its label. The commit button checks all four inputs and parses both
 * codes as longs; a zero result code moves on to SystemInfoActivity with the server message.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.AccountEntity;
import com.brinenex.bean.SigningTypeEntity;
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
 * 签约认证
 */
public class SigningCertificationActivity extends BaseActivity {

    @BindView(R.id.title_bar) CommonTitleBar titleBar;
    @BindView(R.id.customer_number_et) EditText customerNumberEt;
    @BindView(R.id.consultant_audit_code_et) EditText consultantAuditCodeEt;
    @BindView(R.id.distribution_of_accounting_tv) TextView distributionOfAccountingTv;
    @BindView(R.id.contract_type_tv) TextView contractTypeTv;
    @BindView(R.id.acquire_accountant_tv) TextView acquireAccountantTv;

    /**
     * These Handler message codes share values with the request codes below without clashing,
     * because Message.what and the HttpListener what argument are separate channels.
     */
    private static final int UPDATE_ACCOUNT_VIEW = 1;
    private static final int UPDATE_TYPE_VIEW = 2;
    private static final int GET_ACCOUNT_LIST_REQUEST = 1;
    private static final int SUBMIT_REQUEST = 2;
    /**
     * Holds the accountants from the last successful list request; the list is replaced as a
     * whole, never appended to.
     */
    private List<AccountEntity> list = new ArrayList<>();
    /**
     * Index into list of the chosen accountant, or -1 when none is chosen; commit refuses to
     * submit while it is -1.
     */
    private int accountPosition = -1;
    /**
     * Filled by the same list request; signingTypePosition follows the same -1 rule as
     * accountPosition.
     */
    private List<SigningTypeEntity> signingTypeEntities = new ArrayList<>();
    private int signingTypePosition = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_certification);
        ButterKnife.bind(this);
        init();
        initData();
    }

    /**
     * Nothing is loaded on start, so both lists stay empty until the acquire text is tapped and
     * its request succeeds.
     */
    private void initData() {
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.signing_certification));
    }

    @OnClick({
            R.id.distribution_of_accounting_rl, R.id.acquire_accountant_tv, R.id.commit_audit_btn,
            R.id.contract_type_rl
    }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acquire_accountant_tv:
                getAccountListRequest();
                break;
            case R.id.commit_audit_btn:
                // Checks run in field order and stop at the first failure, so only one toast
                // shows: an empty customer number with no accountant chosen gives just the
                // customer number prompt.
                if (TextUtils.isEmpty(customerNumberEt.getText().toString())) {
                    showToast("请输入客户编号");
                } else if (TextUtils.isEmpty(consultantAuditCodeEt.getText().toString())) {
                    showToast("请输入顾问审核码");
                } else if (accountPosition == -1) {
                    showToast("请选择会计");
                } else if (signingTypePosition == -1) {
                    showToast("请选择签约类型");
                } else {
                    try {
                        submitRequest();
                    } catch (NumberFormatException e) {
                        showToast("客户编号或顾问审核码输入不正确");
                    }
                }
                break;
            case R.id.distribution_of_accounting_rl:
                // Both pickers read lists that only the list response fills, so an empty list
                // means the acquire step has not yet succeeded.
                if (list.size() == 0) {
                    showToast("请先获取会计");
                } else {
                    initAccountingPicker();
                }
                break;
            case R.id.contract_type_rl:
                if (signingTypeEntities.size() == 0) {
                    showToast("请先获取会计");
                } else {
                    initTypePicker();
                }
                break;
        }
    }

    private void initAccountingPicker() {
        OptionsPickerView accountingOptions =
                new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 is the index of the chosen row in list; the label is set later
                        // by the UPDATE_ACCOUNT_VIEW branch of handler, not here.
                        accountPosition = options1;
                        handler.sendEmptyMessage(UPDATE_ACCOUNT_VIEW);
                    }
                }).setSubmitText(getString(R.string.confirm_str))//确定按钮文字
                        .setSubmitColor(Utils.getColor(mContext, R.color.colorPrimary))//确定按钮文字颜色
                        .setCancelText(getString(R.string.cancel_str))//取消按钮文字
                        .
                        setCancelColor(Utils.getColor(mContext, R.color.colorPrimary))//取消按钮文字颜色
                        .build();
        accountingOptions.setPicker(list);
        accountingOptions.show();
    }

    private void initTypePicker() {
        OptionsPickerView accountingOptions =
                new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Same flow as the accountant picker, but it writes signingTypePosition
                        // and posts UPDATE_TYPE_VIEW.
                        signingTypePosition = options1;
                        handler.sendEmptyMessage(UPDATE_TYPE_VIEW);
                    }
                }).setSubmitText(getString(R.string.confirm_str))//确定按钮文字
                        .setSubmitColor(Utils.getColor(mContext, R.color.colorPrimary))//确定按钮文字颜色
                        .setCancelText(getString(R.string.cancel_str))//取消按钮文字
                        .
                        setCancelColor(Utils.getColor(mContext, R.color.colorPrimary))//取消按钮文字颜色
                        .build();
        accountingOptions.setPicker(signingTypeEntities);
        accountingOptions.show();
    }

    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ACCOUNT_VIEW:
                    // Reads the entity at the stored index of the list installed when the message
                    // runs, so that index must still be valid in it.
                    String accountNickName = list.get(accountPosition).getNickname();
                    distributionOfAccountingTv.setText(accountNickName);
                    break;
                case UPDATE_TYPE_VIEW:
                    String signingName = signingTypeEntities.get(signingTypePosition).getName();
                    contractTypeTv.setText(signingName);
                    break;
            }
        }
    };

    /**
     * 获取会计人员列表
     */
    private void getAccountListRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.company.example/", RequestMethod.POST);
        request.add("apiCode", 80103);
        // Session values come from shared preferences, with 0 and empty text as the defaults when
        // nothing is stored.
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        // The consultant code goes out as raw text, not parsed, whereas submitRequest sends it as
        // a long.
        request.add("guwenId", consultantAuditCodeEt.getText().toString());
        // The answer arrives in httpListener under GET_ACCOUNT_LIST_REQUEST.
        request(GET_ACCOUNT_LIST_REQUEST, request, httpListener, true, true);
    }

    /**
     * 提交签约认证
     */
    private void submitRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.company.example/", RequestMethod.POST);
        request.add("apiCode", 80102);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        // Long.valueOf accepts leading zeros and a sign, so 00123 becomes 123; text it cannot
        // parse throws before the request is sent, and onViewClicked catches it.
        request.add("guestId", Long.valueOf(customerNumberEt.getText().toString()).longValue());
        request.add("guwenId", Long.valueOf(consultantAuditCodeEt.getText().toString()).longValue());
        // Both get calls rely on onViewClicked having already rejected the -1 positions.
        request.add("kuaijiId", list.get(accountPosition).getId());
        request.add("type", signingTypeEntities.get(signingTypePosition).getType());
        request(SUBMIT_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override public void onSucceed(int what, Response<JSONObject> response) {
            // Responses with any other status code are dropped without a message.
            if (response.getHeaders().getResponseCode() == 200) {// 请求成功
                switch (what) {
                    case GET_ACCOUNT_LIST_REQUEST:
                        JSONObject object = response.get();
                        Logger.json(object.toString());
                        try {
                            int code = object.getInt("code");
                            if (code == 0) {
                                JSONObject data = object.getJSONObject("data");

                                // Both lists become new objects parsed from the kuaijiData and
                                // typeData arrays, so pickers opened afterwards read the new data.
                                list = JsonUtil.stringToList(data.getJSONArray("kuaijiData").toString(),
                                        AccountEntity.class);
                                signingTypeEntities = JsonUtil.stringToList(data.getJSONArray("typeData").toString(),
                                        SigningTypeEntity.class);
                                // 新的列表要重新选择会计和签约类型
                                accountPosition = -1;
                                signingTypePosition = -1;
                                // The labels return to the prompt text so they agree with the
                                // reset positions.
                                distributionOfAccountingTv.setText("请选择");
                                contractTypeTv.setText("请选择");
                                showToast(object.getString("msg"));
                            } else {
                                showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case SUBMIT_REQUEST:
                        JSONObject obj = response.get();
                        Logger.json(obj.toString());
                        try {
                            int code = obj.getInt("code");
                            String msg = obj.getString("msg");
                            if (code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("reason", msg);
                                // The key reason matches the extra SystemInfoActivity shows; isOK
                                // is not set, so that screen uses its true default.
                                readyGoThenKill(SystemInfoActivity.class, bundle);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override public void onFailed(int what, Response<JSONObject> response) {
            // Failures show a dialog only in debug builds; other builds fail silently.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
