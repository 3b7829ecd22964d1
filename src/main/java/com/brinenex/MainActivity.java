/*
 * Runs the landing screen: a banner carousel that advances on its own, a logged-out or logged-in
 * panel, and buttons that open other screens, web pages or the dialer. onCreate binds views first,
 * then initView fills the carousel from an array resource, initEvent attaches one shared click
 * listener, and init starts the carousel timer, may log in with stored credentials, and always
 * asks the server whether an update exists. The timer thread and the network listener switch pages
 * and panels only by posting message codes to a single Handler, which makes those view changes.
 * Login state lives in shared preferences ("phoneNum", "password" and the token fields); the quit
 * action clears it, and onNewIntent can trigger a fresh login from it.
 */
package com.brinenex;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.activity.CommonWebViewActivity;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.LoginActivity;
import com.brinenex.activity.RegisterActivity;
import com.brinenex.adapter.MyLoopViewPagerAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.utils.Utils;
import com.brinenex.widget.CommonTitleBar;
import com.brinenex.widget.dialog.UpdateAppDialog;
import com.brinenex.widget.loopviewpager.LoopViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Built in initView from imgIdArr; the pager and the indicator both read this same adapter.
     */
    private PagerAdapter pagerAdapter;

    /**
     * Message codes handled by handler; only UPDATE_VIEWPAGER carries data, the target page index
     * in arg1.
     */
    public static final int UPDATE_VIEWPAGER = 1;
    public static final int SHOW_LOGINED_VIEW = 2;
    public static final int QUIT_LOGINED_VIEW = 3;
    public static final int UPDATE_APP = 4;

    /**
     * Request ids passed to request(...) and handed back as `what` to httpListener, which uses
     * them to tell the login reply from the update-check reply. They share values with the message
     * codes but travel on a separate channel.
     */
    private static final int LOGIN_REQUEST = 1;
    private static final int CHECK_UPDATE_REQUEST = 2;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    @BindView(R.id.register_btn)
    Button registerBtn;

    @BindView(R.id.login_btn)
    Button loginBtn;

    @BindView(R.id.loopviewpager)
    LoopViewPager viewPager;

    @BindView(R.id.loopindicator)
    CircleIndicator indicator;

    /**
     * Drawable ids in the order of R.array.image_id_arr; an entry that is not a resource reference
     * becomes 0, the default given to getResourceId.
     */
    private int[] imgIdArr;

    @BindView(R.id.zcgs_btn)
    ImageButton zcgsBtn;

    @BindView(R.id.dljz_btn)
    ImageButton dljzBtn;

    @BindView(R.id.swch_btn)
    ImageButton swchBtn;

    @BindView(R.id.rzdk_btn)
    ImageButton rzdkBtn;

    @BindView(R.id.call_phone_iv)
    ImageView callPhoneIv;

    @BindView(R.id.wangdianfenbu_btn)
    Button wangdianfenbuBtn;

    @BindView(R.id.unlogined_view_rl)
    RelativeLayout unloginedViewRl;

    @BindView(R.id.logined_view_rl)
    RelativeLayout loginedViewRl;

    @BindView(R.id.my_home_tv)
    TextView myHomeTv;

    @BindView(R.id.quit_tv)
    TextView quitTv;

    @BindView(R.id.welcome_name_tv)
    TextView welcomeNameTv;

    /**
     * Created in startLoop and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Filled by the update-check reply and read later, when UPDATE_APP is handled and when the
     * download button is tapped, so they hold the latest server values at that time.
     */
    private String apk;
    private String description;

    /**
     * Created during field setup on the thread that builds the activity, so messages from the
     * timer thread and the network callbacks are handled there, where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UPDATE_VIEWPAGER) {
                viewPager.setCurrentItem(msg.arg1, true);
            }else if(msg.what == SHOW_LOGINED_VIEW) {
                loginedViewRl.setVisibility(View.VISIBLE);
                unloginedViewRl.setVisibility(View.GONE);
                // The phone number is read from preferences when the message arrives, so the
                // greeting shows whatever number is stored at that moment.
                welcomeNameTv.setText("欢迎您，" + SharedPreferenceUtils.getValue(mContext, "phoneNum", ""));
            }else if(msg.what == QUIT_LOGINED_VIEW) {
                loginedViewRl.setVisibility(View.GONE);
                unloginedViewRl.setVisibility(View.VISIBLE);
            }else if(msg.what == UPDATE_APP) {
                new AlertDialog.Builder(mContext)
                        .setTitle("更新")
                        .setMessage(description)
                        .setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the stored apk value and this activity to the download
                                // dialog; description only fills the prompt text.
                                new UpdateAppDialog(mContext, R.style.MillionDialogStyle, apk, MainActivity.this).show();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initView();
        initEvent();
        init();
    }

    private void initView() {
        // The TypedArray is recycled once the ids are copied out, so only imgIdArr is used
        // afterwards.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.image_id_arr);
        imgIdArr = new int[typedArray.length()];

        for(int i = 0; i < typedArray.length(); i++) {
            imgIdArr[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        pagerAdapter = new MyLoopViewPagerAdapter(mContext, imgIdArr);
        viewPager.setAdapter(pagerAdapter);

        // Called after setAdapter, so the indicator is linked to a pager that already has its
        // pages.
        indicator.setViewPager(viewPager);
    }

    private void init() {
        // Runs after initView in onCreate, so startLoop begins ticking only once the pager has an
        // adapter.
        titleBar.setTitle(getString(R.string.app_name));
        titleBar.setLeftVisibility(View.GONE);
        startLoop();
        // Auto-login needs the "isAutoLogin" flag, and loginFun also needs both stored credentials
        // to be non-empty.
        if(isAutoLogin()) {
            loginFun();
        }

        // The update check is sent whether or not a login was started.
        checkUpdateRequest();
    }

    private void initEvent() {
        BtnListener btnListener = new BtnListener();
        registerBtn.setOnClickListener(btnListener);
        loginBtn.setOnClickListener(btnListener);
        zcgsBtn.setOnClickListener(btnListener);
        dljzBtn.setOnClickListener(btnListener);
        swchBtn.setOnClickListener(btnListener);
        rzdkBtn.setOnClickListener(btnListener);
        callPhoneIv.setOnClickListener(btnListener);
        wangdianfenbuBtn.setOnClickListener(btnListener);
        myHomeTv.setOnClickListener(btnListener);
        quitTv.setOnClickListener(btnListener);
    }

    /**
     * First tick after 2000 ms, then every 2000 ms, on the timer's own thread. Each tick reads the
     * current page and posts the next index for the handler to apply with animation, e.g. on page
     * 3 it posts arg1 = 4.
     */
    private void startLoop() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int currentIndex = viewPager.getCurrentItem();
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_VIEWPAGER;
                msg.arg1 = ++currentIndex;
                handler.sendMessage(msg);
            }
        }, 2000, 2000);
    }

    /**
     * Single listener for every clickable view, chosen by view id. The web-service buttons open
     * CommonWebViewActivity with a Bundle holding a "title" and a "url".
     */
    class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_btn :
                    readyGo(RegisterActivity.class);
                    break;
                case R.id.login_btn :
                    readyGo(LoginActivity.class);
                    break;
                // Braces give each case its own urlBundle, so the same local name can be reused in
                // the other cases.
                case R.id.zcgs_btn : {
                        Bundle urlBundle = new Bundle();
                        urlBundle.putString("title", "注册公司");
                        urlBundle.putString("url", "http://m.company.example/service/zhuce.php?source=app");
                        readyGo(CommonWebViewActivity.class, urlBundle);
                    }
                    break;
                case R.id.dljz_btn : {
                        Bundle urlBundle = new Bundle();
                        urlBundle.putString("title", "代理记账");
                        urlBundle.putString("url", "http://m.company.example/service/jizhang.php?source=app");
                        readyGo(CommonWebViewActivity.class, urlBundle);
                    }
                    break;
                case R.id.swch_btn : {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("title", "税务筹划");
                    urlBundle.putString("url", "http://m.company.example/service/suiwu.php?source=app");
                    readyGo(CommonWebViewActivity.class, urlBundle);
                }
                    break;
                case R.id.rzdk_btn : {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("title", "融资贷款");
                    urlBundle.putString("url", "http://m.company.example/service/daikuan.php?source=app");
                    readyGo(CommonWebViewActivity.class, urlBundle);
                }
                    break;
                case R.id.call_phone_iv :
                    call("4000000000");
                    break;
                case R.id.wangdianfenbu_btn : {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("title", "联系我们");
                    urlBundle.putString("url", "http://m.company.example/about/contact.php?source=app");
                    readyGo(CommonWebViewActivity.class, urlBundle);
                }
                    break;
                case R.id.my_home_tv:
                    readyGo(HomeActivity.class);
                    break;
                // Asks for confirmation first. On confirm it clears the stored phone and password,
                // sets "staffPositions" to "0", logs out of the chat client, and posts
                // QUIT_LOGINED_VIEW at once. The panel switches without waiting for the logout
                // callback, whose methods do nothing.
                case R.id.quit_tv:
                    new AlertDialog.Builder(MainActivity.this)
                        .setMessage("确定要退出会员？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //退出会员
                                SharedPreferenceUtils.putValue(mContext, "phoneNum", "");
                                SharedPreferenceUtils.putValue(mContext, "password", "");
                                SharedPreferenceUtils.putValue(mContext, "staffPositions", "0");
                                EMClient.getInstance().logout(true, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                                handler.sendEmptyMessage(QUIT_LOGINED_VIEW);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, so the timer no longer posts page changes once the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 0 means no earlier back press has been recorded.
     */
    private long lastClickTime = 0;
    @Override
    public void onBackPressed() {
        // a second press within one second exits
        if (lastClickTime == 0) {
            Toast.makeText(this, "再次按下退出程序", Toast.LENGTH_SHORT).show();
            lastClickTime = System.currentTimeMillis();
        } else {
            long currentClickTime = System.currentTimeMillis();
            if (currentClickTime - lastClickTime < 1000) {
                finish();
            } else {
                Toast.makeText(this, "再次按下退出程序", Toast.LENGTH_SHORT).show();
                lastClickTime = currentClickTime;
            }
        }
    }

    private void call(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isAutoLogin() {
        // Returns false when the key has never been stored.
        return SharedPreferenceUtils.getValue(mContext, "isAutoLogin", false);
    }

    private void loginFun() {
        String phoneNum = SharedPreferenceUtils.getValue(mContext, "phoneNum", "");
        String password = SharedPreferenceUtils.getValue(mContext, "password", "");

        // After the quit action both values are "", so no login request is sent until new
        // credentials are stored.
        if(!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(password)) {
            loginRequest(phoneNum, password);
        }
    }

    private void loginRequest(String phoneNum, String password) {
        // Every call goes to API_BASE_URL as a POST; the "apiCode" field selects the server
        // operation.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(BuildConfig.API_BASE_URL, RequestMethod.POST);
        request.add("apiCode", 80002);
        request.add("phoneNum", phoneNum);
        request.add("password", password);

        // Login passes true, true to the shared request(...) helper, while the update check passes
        // true, false.
        request(LOGIN_REQUEST, request, httpListener, true, true);
    }

    private void checkUpdateRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(BuildConfig.API_BASE_URL, RequestMethod.POST);
        request.add("apiCode", 10003);

        request(CHECK_UPDATE_REQUEST, request, httpListener, true, false);
    }

    /**
     * Serves both requests and branches on the request id in `what`.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only HTTP 200 replies are processed; any other status is dropped with no message.
            if(response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case LOGIN_REQUEST :
                        JSONObject rootJSONObject = response.get();
                        try {
                            int code = rootJSONObject.getInt("code");
                            // Code 0 stores the token fields and then shows the logged-in panel.
                            // Any other code shows the server's "msg" and the logged-out panel. A
                            // missing field raises JSONException, which is only printed, and the
                            // panel stays as it was.
                            if(code == 0) {
                                JSONObject dataJSONObject = rootJSONObject.getJSONObject("data");
                                long tokenId = dataJSONObject.getLong("tokenId");
                                String token = dataJSONObject.getString("token");
                                long expireTime = dataJSONObject.getLong("expireTime");

                                SharedPreferenceUtils.putValue(mContext, "tokenId", tokenId);
                                SharedPreferenceUtils.putValue(mContext, "token", token);
                                SharedPreferenceUtils.putValue(mContext, "expireTime", expireTime);

                                handler.sendEmptyMessage(SHOW_LOGINED_VIEW);
                            }else {
                                showToast(rootJSONObject.getString("msg"));
                                handler.sendEmptyMessage(QUIT_LOGINED_VIEW);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case CHECK_UPDATE_REQUEST :
                        JSONObject rootJSONObject2 = response.get();
                        Logger.json(rootJSONObject2.toString());
                        try {
                            int code = rootJSONObject2.getInt("code");
                            if(code == 0) {
                                JSONObject dataJSONObject = rootJSONObject2.getJSONObject("data");
                                int isUpdate = dataJSONObject.getInt("isUpdate");
                                String version = dataJSONObject.getString("version");
                                // apk and description are stored before the version test, so they
                                // are set even when no prompt follows.
                                apk = dataJSONObject.getString("apk");
                                description = dataJSONObject.getString("description");

                                // Prompts only when the server sets isUpdate to 1 and its version
                                // string differs from the local version name. Local "3.0.7" with
                                // server "3.0.8" prompts; the same "3.0.7" on both sides does not.
                                if(isUpdate == 1 && !Utils.getLocalVersionName(MainActivity.this).equals(version)) {
                                    handler.sendEmptyMessage(UPDATE_APP);
                                }
                            }else {
                                showToast(rootJSONObject2.getString("msg"));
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
            // Failures are shown only when RUN_MODE is "debug"; in every other mode they pass
            // silently.
            if(BuildConfig.RUN_MODE.equals("debug")) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };

    /**
     * Handles an intent delivered to this running instance. setIntent makes getIntent return this
     * latest one. loginType 1 repeats the stored-credential login, 2 shows the logged-in panel
     * straight away, and any other value, including the default 0, changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int type = intent.getIntExtra("loginType", 0);
        if(type == 1) {
            loginFun();
        }else if(type == 2){
            handler.sendEmptyMessage(SHOW_LOGINED_VIEW);
        }
    }
}
