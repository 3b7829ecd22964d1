/*
 * Drives the home screen. On creation and on every pull-to-refresh it sends two POST requests
 * through the hosting HomeActivity: one for role, gift, loan and unread-count data, and one for a
 * balance. Both replies land in one shared listener. The listener stores the values in fields and
 * posts UPDATE_VIEW to a handler, which redraws the role-dependent sections, the badges and the
 * balance from those fields, so each reply repaints the whole screen. Tapping the customer-contact
 * row fetches chat credentials, logs into the Hyphenate chat client if it isn't already logged in,
 * and opens the conversation list through a second handler.
 */
package com.brinenex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.activity.AccountantNotificationActivity;
import com.brinenex.activity.ConfirmTaxActivity;
import com.brinenex.activity.ContactActivity;
import com.brinenex.activity.EaseConversationListActivity;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.InvoiceInfoActivity;
import com.brinenex.activity.PickCompanyActivity;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.activity.VIPGradeActivity;
import com.brinenex.activity.VIPMessageActivity;
import com.brinenex.base.BaseFragment;
import com.brinenex.base.MyApplication;
import com.brinenex.config.SysConstant;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.widget.dialog.MicrofinanceDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs its host to be a HomeActivity, because requests, error dialogs and navigation all cast
 * getContext() to it.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.foundation_services_ll)
    LinearLayout foundationServicesLl;
    @BindView(R.id.money_tv)
    TextView moneyTv;

    @BindView(R.id.microfinance_iv)
    ImageView microfinanceIv;
    @BindView(R.id.financial_supermarket_iv)
    ImageView financialSupermarketIv;
    @BindView(R.id.my_financial_iv)
    ImageView myFinancialIv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.get_gift_ll)
    LinearLayout getGiftLl;
    @BindView(R.id.microfinance_ll)
    LinearLayout microfinanceLl;
    @BindView(R.id.contact_costomer_ll)
    LinearLayout contactCostomerLl;
    /**
     * The three badge views show pushNum, adviserNum and acctNum in that order, each capped at the
     * text 99 by the UPDATE_VIEW handler.
     */
    @BindView(R.id.accountant_notification_msg_num)
    TextView accountantNotificationMsgNum;
    @BindView(R.id.counselor_msg_num_tv)
    TextView counselorMsgNumTv;
    @BindView(R.id.accountant_msg_num_tv)
    TextView accountantMsgNumTv;
    /**
     * Hidden together with the services and gift sections when staffPositions is one of the staff
     * roles.
     */
    @BindView(R.id.three_btn_ll)
    LinearLayout threeBtnLl;

    /**
     * These counts and flags are written only by the REQUEST_HOME_DATA branch and read only by the
     * UPDATE_VIEW handler; they stay 0 until the first successful home-data reply.
     */
    private int pushNum;
    private int adviserNum;
    private int acctNum;
    /**
     * Starts empty, so a redraw triggered by the balance reply before home data arrives falls into
     * the default, non-staff layout.
     */
    private String staffPositions = "";
    private int isGift;
    /**
     * Rendered with a 元 suffix and left at "0.00" until the balance request succeeds.
     */
    private String usableAmount = "0.00";
    /**
     * Only the value 1 makes the microfinance row tappable; any other value, including the initial
     * 0, disables it.
     */
    private int isLoan;
    Unbinder unbinder;

    /**
     * Request ids are passed as what to HomeActivity.request and come back to httpListener, where
     * they select the parsing branch.
     */
    private static final int REQUEST_HOME_DATA = 1;
    private static final int REQUEST_ACFREEBAL = 2;
    private static final int REQUEST_EASE_INFO = 3;

    //request callback
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        // Handles the replies of all three requests; a server code other than 0 shows the server's
        // msg as a toast.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only an HTTP 200 is parsed; any other status falls straight through to stopping the
            // refresh spinner.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case REQUEST_HOME_DATA:
                        JSONObject jsonObject = response.get();
                        Logger.json(jsonObject.toString());
                        int code1;
                        try {
                            // A missing key throws JSONException, caught below: fields already
                            // assigned keep their new values, the rest keep their old ones, and no
                            // redraw is posted.
                            code1 = jsonObject.getInt("code");
                            if (code1 == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                staffPositions = data.getString("staffPositions");
                                isGift = data.getInt("isGift");
                                pushNum = data.getInt("pushNum");
                                adviserNum = data.getInt("adviserNum");
                                acctNum = data.getInt("acctNum");
                                isLoan = data.getInt("isLoan");
                                SharedPreferenceUtils.putValue(MyApplication.appContext, "staffPositions", staffPositions);
                                // The redraw goes through the handler, which reads every field, so
                                // the balance from the other request is reapplied as well.
                                handler.sendEmptyMessage(UPDATE_VIEW);
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case REQUEST_ACFREEBAL:
                        JSONObject jsonObject2 = response.get();
                        Logger.json(jsonObject2.toString());
                        int code2;
                        try {
                            code2 = jsonObject2.getInt("code");
                            if (code2 == 0) {
                                JSONObject data = jsonObject2.getJSONObject("data");
                                // Kept as the server's string without numeric parsing and shown
                                // verbatim before the 元 suffix.
                                usableAmount = data.getString("acfreebal");
                                handler.sendEmptyMessage(UPDATE_VIEW);
                            } else {
                                showToast(jsonObject2.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case REQUEST_EASE_INFO:
                        JSONObject jsonObject3 = response.get();
                        int code3;
                        try {
                            code3 = jsonObject3.getInt("code");
                            if (code3 == 0) {
                                JSONObject data = jsonObject3.getJSONObject("data");
                                String userName = data.getString("username");
                                String password = data.getString("password");
                                // With an existing chat session the login call is skipped and the
                                // conversation list opens at once; otherwise login() posts the
                                // same LOGIN_SUCCESS message when it succeeds.
                                if (EMClient.getInstance().isLoggedInBefore()) {
                                    mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                                } else {
                                    login(userName, password);
                                }

                            } else {
                                showToast(jsonObject3.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Runs for every reply, non-200 included, so with two requests per refresh the spinner
            // stops at whichever reply arrives first. The null check covers replies arriving after
            // unbind.
            if (srl != null) {
                srl.setRefreshing(false);
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The error dialog appears only in release builds and only while the fragment is
            // attached; in other builds a failure just stops the spinner.
            if (BuildConfig.BUILD_TYPE.equals("release") && getContext() != null) {
                ((HomeActivity) getContext()).showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
            if (srl != null) {
                srl.setRefreshing(false);
            }
        }
    };
    /**
     * UPDATE_VIEW and LOGIN_SUCCESS share the value 1 but go to different handlers, handler and
     * mHandler, so they never meet in one switch.
     */
    private static final int UPDATE_VIEW = 1;
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 2;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so view
     * updates posted from network callbacks run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIEW:
                    // 回应到达时视图可能已销毁
                    if (getView() == null) {
                        break;
                    }
                    // The four staff roles get the customer-contact row and lose the services,
                    // gift and three-button sections; any other value, including the initial empty
                    // string, gets the opposite layout.
                    switch (staffPositions) {
                        case SysConstant.COUNSELOR_TYPE:
                        case SysConstant.ACCOUNTANT_TYPE:
                        case SysConstant.ACCOUNTING_ASSISTANT_TYPE:
                        case SysConstant.ENTERPRENEURIAL_MANAGER_TYPE:
                            foundationServicesLl.setVisibility(View.GONE);
                            contactCostomerLl.setVisibility(View.VISIBLE);
                            getGiftLl.setVisibility(View.GONE);
                            threeBtnLl.setVisibility(View.GONE);
                            break;
                        default:

                            foundationServicesLl.setVisibility(View.VISIBLE);
                            contactCostomerLl.setVisibility(View.GONE);
                            getGiftLl.setVisibility(View.VISIBLE);
                            threeBtnLl.setVisibility(View.VISIBLE);
                            break;
                    }
                    // For example, usableAmount "123.45" shows as "123.45元".
                    moneyTv.setText(usableAmount + "元");
                    // This badge rule repeats for all three counts. At 0 or below the badge is
                    // INVISIBLE, so it still takes up space. Otherwise it shows the number,
                    // clamped to "99": 7 shows "7" and 150 shows "99".
                    if (adviserNum > 0) {
                        counselorMsgNumTv.setVisibility(View.VISIBLE);
                        counselorMsgNumTv.setText(adviserNum + "");
                        if (adviserNum > 99) {
                            counselorMsgNumTv.setText("99");
                        }
                    } else {
                        counselorMsgNumTv.setVisibility(View.INVISIBLE);
                    }
                    if (acctNum > 0) {
                        accountantMsgNumTv.setVisibility(View.VISIBLE);
                        accountantMsgNumTv.setText(acctNum + "");
                        if (acctNum > 99) {
                            accountantMsgNumTv.setText("99");
                        }
                    } else {
                        accountantMsgNumTv.setVisibility(View.INVISIBLE);
                    }

                    if (pushNum > 0) {
                        accountantNotificationMsgNum.setVisibility(View.VISIBLE);
                        accountantNotificationMsgNum.setText(pushNum + "");
                        if (pushNum > 99) {
                            accountantNotificationMsgNum.setText("99");
                        }
                    } else {
                        accountantNotificationMsgNum.setVisibility(View.INVISIBLE);
                    }
                    //微小贷是否可用
                    if(isLoan == 1){
                        microfinanceIv.setImageResource(R.drawable.microfinance_ok);
                        microfinanceLl.setClickable(true);
                    }else {
                        microfinanceIv.setImageResource(R.drawable.microfinance);
                        // Setting clickable to false after ButterKnife attached the click listener
                        // keeps taps from reaching onViewClicked, so microfinance_ll opens the
                        // dialog only when isLoan is 1.
                        microfinanceLl.setClickable(false);
                    }


                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Receives chat-login outcomes: LOGIN_SUCCESS opens the conversation list, and LOGIN_FAILED
     * carries the chat error code in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 聊天登录的回应到达时页面可能已离开
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                //登录成功
                case LOGIN_SUCCESS:
                    ((HomeActivity) getContext()).readyGo(EaseConversationListActivity.class);
                    break;
                //登录失败
                case LOGIN_FAILED:
                    // Only code 202 gets this extra toast; every failure has already shown a
                    // generic toast in login's onError.
                    int errorCode = msg.arg1;
                    switch (errorCode) {
                        case 202:
                            Toast.makeText(getContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Pull-to-refresh reruns both home requests; the spinner is cleared by the listener, not
        // here.
        srl.setColorSchemeResources(R.color.colorPrimary);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // The fields survive view recreation but the new views start blank, so each onCreateView
        // refetches and redraws.
        request();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the listener checks srl and the handler
        // checks getView() for late replies.
        unbinder.unbind();
    }

    @OnClick({R.id.contact_counselor_ll, R.id.contact_accountant_ll, R.id.enterprise_salary_ll, R.id.enterprise_tax_ll,
            R.id.billing_information_ll, R.id.vip_grade_ll, R.id.vip_message_ll, R.id.get_gift_ll, R.id.microfinance_ll,
            R.id.financial_statements_ll, R.id.contact_costomer_ll, R.id.accountant_notification_ll,
            R.id.financial_supermarket_ll, R.id.my_financial_ll})
    public void onViewClicked(View view) {
        // enterprise_salary_ll and get_gift_ll open SystemInfoActivity with a fixed notice text
        // instead of a feature screen.
        switch (view.getId()) {
            case R.id.contact_costomer_ll:
                // This row is visible only to staff roles (see UPDATE_VIEW); it starts the chain
                // of credential fetch, chat login and conversation list.
                requestEaseInfo();
                break;
            case R.id.contact_counselor_ll:
                Bundle bundle2 = new Bundle();
                // Same target as the accountant case; only the identityType value passed in the
                // bundle differs.
                bundle2.putInt("identityType", ContactActivity.COUNSELOR_TYPE);
                ((HomeActivity) getContext()).readyGo(ContactActivity.class, bundle2);
                break;
            case R.id.contact_accountant_ll:
                Bundle bundle = new Bundle();
                bundle.putInt("identityType", ContactActivity.ACCOUNTANT_TYPE);
                ((HomeActivity) getContext()).readyGo(ContactActivity.class, bundle);
                break;
            case R.id.enterprise_salary_ll:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isBackHome", true);
                bundle1.putBoolean("isOK", false);
                bundle1.putString("msg", "系统提示");
                bundle1.putString("reason", "对不起，该功能暂未开放！");
                ((HomeActivity) getContext()).readyGo(SystemInfoActivity.class, bundle1);
                break;
            case R.id.enterprise_tax_ll:
                ((HomeActivity) getContext()).readyGo(ConfirmTaxActivity.class);
                break;
            case R.id.billing_information_ll: //开票
                ((HomeActivity) getContext()).readyGo(InvoiceInfoActivity.class);
                break;
            case R.id.vip_grade_ll:
                ((HomeActivity) getContext()).readyGo(VIPGradeActivity.class);
                break;
            case R.id.vip_message_ll:
                ((HomeActivity) getContext()).readyGo(VIPMessageActivity.class);
                break;
            case R.id.get_gift_ll:
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("isBackHome", true);
                bundle3.putBoolean("isOK", false);
                bundle3.putString("msg", "系统提示");
                bundle3.putString("reason", "对不起，您所在的城市暂不支持该功能！");
                ((HomeActivity) getContext()).readyGo(SystemInfoActivity.class, bundle3);
                break;

            case R.id.microfinance_ll:
                // Reached only when isLoan is 1, because the row is made non-clickable otherwise.
                new MicrofinanceDialog(getContext(),R.style.MillionDialogStyle).show();
                break;
            case R.id.financial_statements_ll:
                ((HomeActivity) getContext()).readyGo(PickCompanyActivity.class);
                break;
            case R.id.accountant_notification_ll:  //企业通知(推送)
                ((HomeActivity) getContext()).readyGo(AccountantNotificationActivity.class);
                break;
        }
    }

    /**
     * Fires both requests back to back without waiting; their replies can arrive in either order,
     * and each triggers a full redraw.
     */
    private void request() {
        requestHomeData();
        requestAcfreebal();
    }

    private void requestHomeData() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80100);
        // Every request in this class sends the same tokenId and token pair from shared
        // preferences; only apiCode and the request id differ.
        request.add("tokenId", SharedPreferenceUtils.getValue(getContext(), "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(getContext(), "token", ""));
        ((HomeActivity) getContext()).request(REQUEST_HOME_DATA, request, httpListener, true, false);
    }

    /**
     * Its reply's data.acfreebal becomes usableAmount, the value shown in moneyTv.
     */
    private void requestAcfreebal() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80203);
        request.add("tokenId", SharedPreferenceUtils.getValue(getContext(), "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(getContext(), "token", ""));
        ((HomeActivity) getContext()).request(REQUEST_ACFREEBAL, request, httpListener, true, false);
    }

    /**
     * Unlike the other two requests it is public and passes true as the last argument to
     * HomeActivity.request, where they pass false.
     */
    public void requestEaseInfo() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/", RequestMethod.POST);
        request.add("apiCode", 80113);
        request.add("tokenId", SharedPreferenceUtils.getValue(getContext(), "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(getContext(), "token", ""));
        ((HomeActivity) getContext()).request(REQUEST_EASE_INFO, request, httpListener, true, true);
    }

    /**
     * Logs into the Hyphenate chat client; both outcomes are forwarded to mHandler instead of
     * touching views inside the callback.
     */
    private void login(final String userName, String pwd) {
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                //可以加载所有的群聊到内存中
                EMClient.getInstance().groupManager().loadAllGroups();
                //加载所有的聊天消息到内存中
                EMClient.getInstance().chatManager().loadAllConversations();
                //将用户名保存起来
                if (getContext() != null) {
                    // The user name is stored only while attached, but the success message is
                    // still posted, and mHandler drops it if the fragment has detached.
                    SharedPreferenceUtils.putValue(getContext(), "userName", userName);
                }
                Log.e("main", "登录聊天服务器成功！");
                mHandler.sendEmptyMessage(LOGIN_SUCCESS);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.e("main", "登录聊天服务器失败！" + message + " code = " + code);
                // The generic toast is shown directly from the callback; the code and text are
                // then packed into a LOGIN_FAILED message for mHandler.
                showToast("登录聊天服务器失败");
                Message msg = mHandler.obtainMessage();
                msg.obj = message;
                msg.arg1 = code;
                msg.what = LOGIN_FAILED;
                mHandler.sendMessage(msg);


            }
        });
    }

}
