/*
 * Shows the signed-in member's account status screen. It posts a token-authenticated JSON request
 * each time the screen resumes or is pulled to refresh, parses the reply into a VIPMessageEntity,
 * and then redraws the status rows through a Handler message. The network listener and the Handler
 * share the vipMessageEntity field: the listener writes it before sending UPDATE_VIEW, and the
 * Handler reads it only when that message arrives. Four underlined links open other screens, and
 * onResume fetches again when the user comes back from them.
 */
package com.brinenex.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.VIPMessageEntity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.JsonUtil;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPMessageActivity extends BaseActivity {
    /**
     * Each bound view is assigned by ButterKnife.bind in onCreate, so these fields are null before
     * that call and after unbinding, and no code may touch them outside that window.
     */
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.user_name_isok_icon)
    ImageView userNameIsokIcon;
    @BindView(R.id.user_name_isok_tv)
    TextView userNameIsokTv;
    @BindView(R.id.user_name_content_tv)
    TextView userNameContentTv;
    @BindView(R.id.member_code_tv)
    TextView memberCodeTv;
    @BindView(R.id.password_content_tv)
    TextView passwordContentTv;
    @BindView(R.id.change_password_tv)
    TextView changePasswordTv;
    @BindView(R.id.phone_num_isok_icon)
    ImageView phoneNumIsokIcon;
    @BindView(R.id.phone_num_isok_tv)
    TextView phoneNumIsokTv;
    @BindView(R.id.phone_num_content_tv)
    TextView phoneNumContentTv;
    @BindView(R.id.real_name_authentication_isok_icon)
    ImageView realNameAuthenticationIsokIcon;
    @BindView(R.id.real_name_authentication_isok_tv)
    TextView realNameAuthenticationIsokTv;
    @BindView(R.id.real_name_authentication_content_tv)
    TextView realNameAuthenticationContentTv;
    @BindView(R.id.do_real_name_authentication_tv)
    TextView doRealNameAuthenticationTv;
    @BindView(R.id.signing_certification_isok_icon)
    ImageView signingCertificationIsokIcon;
    @BindView(R.id.signing_certification_isok_tv)
    TextView signingCertificationIsokTv;
    @BindView(R.id.signing_certification_content_tv)
    TextView signingCertificationContentTv;
    @BindView(R.id.apply_now_tv)
    TextView applyNowTv;
    @BindView(R.id.service_period_isok_icon)
    ImageView servicePeriodIsokIcon;
    @BindView(R.id.service_period_isok_tv)
    TextView servicePeriodIsokTv;
    @BindView(R.id.service_period_content_tv)
    TextView servicePeriodContentTv;
    @BindView(R.id.view_now_tv)
    TextView viewNowTv;
    @BindView(R.id.bank_card_isok_icon)
    ImageView bankCardIsokIcon;
    @BindView(R.id.bank_card_isok_tv)
    TextView bankCardIsokTv;
    @BindView(R.id.bank_card_content_tv)
    TextView bankCardContentTv;
    @BindView(R.id.signing_ll)
    LinearLayout signingLl;
    /**
     * Null until the first reply whose body code is 0; the Handler is safe to read it because
     * UPDATE_VIEW is sent only right after this field is assigned.
     */
    private VIPMessageEntity vipMessageEntity;
    /**
     * Both constants equal 1 but live in separate spaces: VIP_MESSAGE_REQUEST tags the network
     * request given to request and matched in onSucceed, while UPDATE_VIEW is the Message.what
     * matched in handleMessage.
     */
    private static final int VIP_MESSAGE_REQUEST = 1;
    private static final int UPDATE_VIEW = 1;
    /**
     * Created in a field initializer, so it attaches to the looper of the thread constructing the
     * activity, normally the main thread, and every view change below runs there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_VIEW:
                    // Each block picks the positive or negative icon and label from whether an
                    // entity field is empty; TextUtils.isEmpty treats null and "" alike, so a key
                    // missing from the JSON shows the negative state. With a user name present,
                    // the member code is built from the user id, the password is masked with six
                    // asterisks and the change-password link appears.
                    if (!TextUtils.isEmpty(vipMessageEntity.getUserName())) {
                        userNameIsokIcon.setImageResource(R.drawable.ok);
                        userNameIsokTv.setText("已设置");
                        userNameContentTv.setText(vipMessageEntity.getUserName());
                        memberCodeTv.setText("会员码：" + vipMessageEntity.getUserId());
                        passwordContentTv.setText("******");
                        changePasswordTv.setVisibility(View.VISIBLE);
                    } else {
                        userNameIsokIcon.setImageResource(R.drawable.no);
                        userNameIsokTv.setText("未设置");
                        userNameContentTv.setText("");
                        memberCodeTv.setText("");
                        passwordContentTv.setText("");
                        changePasswordTv.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(vipMessageEntity.getPhoneNum())) {
                        phoneNumIsokIcon.setImageResource(R.drawable.ok);
                        phoneNumIsokTv.setText("已绑定");
                        phoneNumContentTv.setText(vipMessageEntity.getPhoneNum());
                    } else {
                        phoneNumIsokIcon.setImageResource(R.drawable.no);
                        phoneNumIsokTv.setText("未绑定");
                        phoneNumContentTv.setText("");
                    }
                    if (!TextUtils.isEmpty(vipMessageEntity.getIdNumber())) {
                        realNameAuthenticationIsokIcon.setImageResource(R.drawable.ok);
                        realNameAuthenticationIsokTv.setText("已认证");
                        realNameAuthenticationContentTv.setText(vipMessageEntity.getIdNumber());
                        // The authentication link is the inverse of the status: hidden once an ID
                        // number is present, shown while it is empty.
                        doRealNameAuthenticationTv.setVisibility(View.GONE);
                    } else {
                        realNameAuthenticationIsokIcon.setImageResource(R.drawable.no);
                        realNameAuthenticationIsokTv.setText("未认证");
                        realNameAuthenticationContentTv.setText("");
                        doRealNameAuthenticationTv.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(vipMessageEntity.getCardId())) {
                        bankCardIsokIcon.setImageResource(R.drawable.ok);
                        bankCardIsokTv.setText("已绑定");
                        bankCardContentTv.setText(vipMessageEntity.getCardId());
                    } else {
                        bankCardIsokIcon.setImageResource(R.drawable.no);
                        bankCardIsokTv.setText("未绑定");
                        bankCardContentTv.setText("");
                    }
                    // Only an isSign of exactly 1 hides the whole signing row; any other value,
                    // including 0, shows it.
                    if (vipMessageEntity.getIsSign() == 1) {
                        signingLl.setVisibility(View.GONE);
                    } else {
                        signingLl.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only an HTTP 200 reply is parsed; any other status skips straight to stopping the
            // refresh spinner.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case VIP_MESSAGE_REQUEST:
                        JSONObject jsonObject = response.get();
                        Logger.json(jsonObject.toString());
                        try {
                            int code = jsonObject.getInt("code");
                            // A body code of 0 means success; any other code shows the body's msg
                            // text as a toast and leaves the previous entity and views unchanged.
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The data object is turned back into a string for JsonUtil, the
                                // result replaces the whole entity, and the redraw is queued on
                                // the Handler instead of being done inline.
                                vipMessageEntity = (VIPMessageEntity) JsonUtil.stringToObject
                                        (data.toString(), VIPMessageEntity.class);
                                handler.sendEmptyMessage(UPDATE_VIEW);
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Reached on every path through onSucceed, so the spinner stops whether parsing
            // succeeded, failed or was skipped.
            srl.setRefreshing(false);
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The error dialog appears only for the debug build type; other builds just stop the
            // spinner.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
            srl.setRefreshing(false);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipmessage);
        ButterKnife.bind(this);
        init();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the screen each time it returns to the
        // front, for example after ChangePasswordActivity or OpenAccountActivity closes.
        getVIPMessageRequest();
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getString(R.string.vip_message));
        srl.setColorSchemeResources(R.color.colorPrimary);
        // setFlags replaces every existing paint flag with underline alone, so anti-aliasing has
        // to be turned back on afterwards; swapping the two calls would lose it.
        changePasswordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changePasswordTv.getPaint().setAntiAlias(true);
        doRealNameAuthenticationTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        doRealNameAuthenticationTv.getPaint().setAntiAlias(true);
        applyNowTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        applyNowTv.getPaint().setAntiAlias(true);
        viewNowTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewNowTv.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        // A pull gesture sends the same request as onResume, and httpListener clears the spinner
        // when the reply or failure arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVIPMessageRequest();
            }
        });
    }

    @OnClick({R.id.change_password_tv, R.id.do_real_name_authentication_tv, R.id.apply_now_tv,
            R.id.view_now_tv})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id, and each case opens one screen through readyGo.
        switch (view.getId()) {
            case R.id.change_password_tv://修改密码
                readyGo(ChangePasswordActivity.class);
                break;
            case R.id.do_real_name_authentication_tv://实名认证
                readyGo(OpenAccountActivity.class);
                break;
            case R.id.apply_now_tv://开通签约
                readyGo(SigningCertificationActivity.class);
                break;
            case R.id.view_now_tv://立即查看
                readyGo(ServicePeriodActivity.class);
                break;
        }
    }
    private void getVIPMessageRequest() {
        // Sends the numeric apiCode plus the tokenId and token kept in shared preferences; when
        // they are absent they default to 0 and an empty string, and the request is still sent.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.finance.example/", RequestMethod.POST);
        request.add("apiCode", 80101);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L).longValue());
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        // The reply is routed to httpListener under the VIP_MESSAGE_REQUEST tag.
        request(VIP_MESSAGE_REQUEST, request, httpListener, true, false);
    }
}
