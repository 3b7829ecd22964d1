/*
 * Shows a contact card for a counselor or accountant, chosen by the "identityType" intent extra,
 * and offers rating, tipping, phone dialing and chat with that staff member. onCreate binds the
 * views, then init picks the title, images and role label and posts the info request. httpListener
 * parses the reply into contactEntity and hands the view update to handler. Chat first checks
 * storage, camera and audio permissions, then asks the server for chat credentials. It logs in to
 * the chat SDK only when no earlier session exists, then opens ChatActivity through mHandler. Most
 * click actions read contactEntity, so they rely on the info request having succeeded.
 */
package com.brinenex.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.ContactEntity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.JsonUtil;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.widget.CommonTitleBar;
import com.brinenex.widget.dialog.RatingDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * description：联系页面
 */

public class ContactActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Role codes. They are also sent as the "type" request parameter and passed on to RatingDialog
     * and PlayTourActivity.
     */
    public static final int COUNSELOR_TYPE = 2;
    public static final int ACCOUNTANT_TYPE = 1;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.main_content)
    LinearLayout mainContent;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.reason_tv)
    TextView reasonTv;
    @BindView(R.id.no_data_ll)
    LinearLayout noDataLl;
    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.position_tv)
    TextView positionTv;
    @BindView(R.id.rate_tv)
    TextView rateTv;
    @BindView(R.id.play_tour_tv)
    TextView playTourTv;
    @BindView(R.id.call_phone_tv)
    TextView callPhoneTv;
    @BindView(R.id.chat_tv)
    TextView chatTv;

    /**
     * Set only when the info reply has code 0; the click handlers read the staff id, nickname and
     * phone number from it.
     */
    private ContactEntity contactEntity;
    /**
     * Role code from the "identityType" extra. Any value other than 1 or 2 keeps the layout's
     * default title and images and sends no "type" field.
     */
    private int type;
    /**
     * 权限相关
     */
    private static final int GET_PERMISSION = 1;

    /**
     * Message codes handled only by handler.
     */
    private static final int HAS_DATA = 1;
    private static final int NO_DATA = 2;

    /**
     * Passed as "what" to request() and handed back to httpListener.onSucceed, which uses them to
     * tell the two replies apart.
     */
    private static final int REQUEST_INFOMATION = 1;
    private static final int REQUEST_EASE_INFO = 2;
    /**
     * Chat credentials from the ease-info reply. userName and password are used to log in, while
     * staffUsername and staffNickname become the chat target passed to ChatActivity.
     */
    private String password;
    private String userName;
    private String staffUsername;
    private String staffNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Binding has to come before init, because init writes straight into the bound views.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        // getExtras() returns null when the starting intent carries no extras, so callers must
        // always supply "identityType".
        type = getIntent().getExtras().getInt("identityType");
        if (type == COUNSELOR_TYPE) {
            titleBar.setTitle(getString(R.string.contact_counselor));
            bgIv.setImageResource(R.drawable.contact_counselor_bg);
            iconIv.setImageResource(R.drawable.counselor_icon);
            positionTv.setText("创业顾问");
        } else if (type == ACCOUNTANT_TYPE) {
            titleBar.setTitle(getString(R.string.contact_accountant));
            bgIv.setImageResource(R.drawable.contact_accountant_bg);
            iconIv.setImageResource(R.drawable.accountant_icon);
            positionTv.setText("会计");
        }
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);
        // Sent only after type is set, because requestInfomation reads it to choose the "type"
        // parameter.
        requestInfomation();
    }

    /**
     * One handler for five views, dispatched on the view id.
     */
    @OnClick({R.id.rate_ll, R.id.operation_btn, R.id.play_tour_ll, R.id.call_phone_tv,
            R.id.chat_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rate_ll:
                // The dialog gets the role and staff id, so the rating goes to this staff member.
                new RatingDialog(this, R.style.MillionDialogStyle, type, contactEntity.getStaffId()).show();
                break;
            case R.id.operation_btn:
                onBackPressed();
                break;
            case R.id.play_tour_ll:
                // Reuses the incoming extras, which still hold identityType, and adds the name,
                // staffId and type before opening PlayTourActivity.
                Bundle data = getIntent().getExtras();
                data.putString("name", contactEntity.getNickname());
                data.putString("staffId", contactEntity.getStaffId());
                data.putInt("type", type);
                readyGo(PlayTourActivity.class, data);
                break;
            case R.id.call_phone_tv:
                call(contactEntity.getPhoneNum());
                break;
            case R.id.chat_tv:
                // Chat goes through the permission check first; the credentials request is sent
                // only once every permission is held.
                initChatOption();
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. For example, phone "123" gives the URI "tel:123".
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Created during construction on the main thread, so the network callbacks change the views
     * only by posting messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the loaded card; for example, redNum 5 and score 4.5 render as "5人打赏" and
                // "得分4.5分".
                case HAS_DATA:
                    mainContent.setVisibility(View.VISIBLE);
                    noDataLl.setVisibility(View.GONE);

                    playTourTv.setText(contactEntity.getRedNum() + "人打赏");
                    rateTv.setText("得分" + contactEntity.getScore() + "分");
                    nameTv.setText(contactEntity.getNickname());
                    callPhoneTv.setText("[拨打电话]");
                    chatTv.setText("[点击咨询]");

                    break;
                // msg.obj carries the server's "msg" text, which is shown as the reason in the
                // empty-state panel.
                case NO_DATA:
                    mainContent.setVisibility(View.GONE);
                    noDataLl.setVisibility(View.VISIBLE);

                    msgTv.setText("系统提示");
                    reasonTv.setText((String) msg.obj);
                    break;
            }
        }
    };

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 replies are handled; any other status leaves the screen unchanged.
            int code = response.getHeaders().getResponseCode();
            if (code == 200) {
                switch (what) {
                    case REQUEST_INFOMATION:
                        JSONObject result1 = response.get();
                        Logger.json(result1.toString());
                        try {
                            // Code 0 means success. Any other code routes the server's message to
                            // the no-data panel.
                            int returnCode = result1.getInt("code");
                            if (returnCode == 0) {
                                JSONObject data = result1.getJSONObject("data");
                                contactEntity = (ContactEntity) JsonUtil.stringToObject(data.toString(), ContactEntity.class);
                                handler.sendEmptyMessage(HAS_DATA);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = result1.getString("msg");
                                msg.what = NO_DATA;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REQUEST_EASE_INFO:
                        JSONObject result2 = response.get();
                        try {
                            int returnCode = result2.getInt("code");
                            if (returnCode == 0) {
                                JSONObject data = result2.getJSONObject("data");
                                userName = data.getString("username");
                                password = data.getString("password");
                                staffUsername = data.getString("staffUsername");
                                staffNickname = data.getString("staffNickname");

                                // An existing chat session skips the login and goes straight to
                                // opening the chat.
                                if (EMClient.getInstance().isLoggedInBefore()) {
                                    mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                                } else {
                                    login(userName, password);
                                }
                            } else {
                                // A nonzero code only shows the server's message as a toast; no
                                // chat is opened.
                                showToast(result2.getString("msg"));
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
            // The error dialog appears only in release builds; other build types drop the failure
            // without feedback.
            if (BuildConfig.BUILD_TYPE.equals("release")) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * Posts apiCode 80104 with the stored session token to fetch the staff member for the current
     * role. tokenId defaults to 0 and token to an empty string when nothing is stored.
     */
    public void requestInfomation() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.finance-service.example/", RequestMethod.POST);
        request.add("apiCode", 80104);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        if (type == COUNSELOR_TYPE) {
            request.add("type", COUNSELOR_TYPE);
        } else if (type == ACCOUNTANT_TYPE) {
            request.add("type", ACCOUNTANT_TYPE);
        }

        request(REQUEST_INFOMATION, request, httpListener, true, true);
    }

    /**
     * Posts apiCode 80113 with the staff id to fetch the chat credentials that httpListener
     * handles under REQUEST_EASE_INFO.
     */
    public void requestEaseInfo(String staffId) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.finance-service.example/", RequestMethod.POST);
        request.add("apiCode", 80113);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext, "token", ""));
        request.add("staffId", staffId);

        request(REQUEST_EASE_INFO, request, httpListener, true, true);
    }

    /**
     * The annotation makes EasyPermissions call this method again once all the requested
     * permissions are granted, so the chat flow resumes without onPermissionsGranted doing
     * anything.
     */
    @AfterPermissionGranted(GET_PERMISSION)
    private void initChatOption() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //有权限
            requestEaseInfo(contactEntity.getStaffId());
        } else {
            //获取权限
            EasyPermissions.requestPermissions(this, "聊天功能需要相应权限", GET_PERMISSION, perms);
        }
    }

    /**
     * Forwarding the result lets EasyPermissions call onPermissionsGranted or onPermissionsDenied
     * and rerun the annotated initChatOption.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The dialog sends the user to the app settings screen. Coming back arrives in
            // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页面返回后重新检查权限
            initChatOption();
        }
    }

    /**
     * Login outcome codes for mHandler. They reuse the values 1 and 2, but they cannot be confused
     * with handler's codes because each Handler receives only the messages sent through it.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 2;
    /**
     * Brings the chat-login results from the SDK callbacks into a Handler created on the main
     * thread, so the toast and the navigation run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_FAILED: {
                    switch (msg.arg1) {
                        // Only error code 202 (wrong username or password) gives feedback; every
                        // other failure code is ignored silently.
                        case 202: {
                            Toast.makeText(ContactActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    break;
                }
                case LOGIN_SUCCESS: {
                    Bundle bundle = new Bundle();
                    // The chat target is the staff member's chat account, not the logged-in user.
                    bundle.putString("userId", staffUsername);
                    bundle.putString("userName", staffNickname);
                    readyGo(ChatActivity.class, bundle);
                    break;
                }
            }
        }
    };

    private void login(final String userName, String pwd) {
        // 登录到环信服务器
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // After login, loads groups and conversations into memory and saves the username
                // under "userName", then reports success.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                SharedPreferenceUtils.putValue(mContext, "userName", userName);
                Log.e("main", "登录聊天服务器成功！");
                mHandler.sendEmptyMessage(LOGIN_SUCCESS);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The error code goes in arg1, so mHandler can switch on it.
                Log.e("main", "登录聊天服务器失败！" + message + " code = " + code);
                Message msg = mHandler.obtainMessage();
                msg.obj = message;
                msg.arg1 = code;
                msg.what = LOGIN_FAILED;
                mHandler.sendMessage(msg);
            }
        });
    }

}
