/*
 * Runs at process start: stores the Application in a static context, then configures the VM
 * policy, NoHttp networking, loggers, Umeng analytics and Hyphenate chat via EaseUIHelper, in that
 * order, and starts KeepAliveService last. appContext is the only state it shares with the rest of
 * the app.
 */
package com.brinenex.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import com.brinenex.service.KeepAliveService;
import com.brinenex.utils.EaseUIHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.orhanobut.logger.AndroidLogAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;

public class MyApplication extends Application {

    // 全局context
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so it is non-null for code the later steps reach; it is null before onCreate
        // runs.
        appContext = this;

        // 先更改了虚拟机的配置，再进行配置初始化
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with no detections enabled replaces the process VM policy, so on API 24
            // and up no VM violations are checked.
            StrictMode.setVmPolicy(builder.build());
        }

        // Connect and read timeouts are 30 * 1000 = 30,000 ms each; the database cache store is
        // created but disabled.
        NoHttp.initialize(this, new NoHttp.Config()
                .setConnectTimeout(30 * 1000)
                .setReadTimeout(30 * 1000)
                .setCacheStore(new DBCacheStore(this).setEnable(false))
                .setNetworkExecutor(new OkHttpNetworkExecutor())
        );
        // 关闭NoHttp的debug模式
        Logger.setDebug(false);
        Logger.setTag("NoHttpLog");

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());//默认：底部线条+各种配置

        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);

        EMOptions options = new EMOptions();
        // 添加好友时自动接受邀请
        options.setAcceptInvitationAlways(true);
        EaseUIHelper easeUIHelper = new EaseUIHelper(this);
        easeUIHelper.init(options);
        EMClient.getInstance().setDebugMode(true);

        Intent intent = new Intent(this, KeepAliveService.class);
        startService(intent);
    }
}
