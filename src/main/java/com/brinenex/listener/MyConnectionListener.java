/*
 * Turns chat-server disconnect codes into toasts on the given activity: a removed account, a login
 * on another device, and any other code as a general lost connection. Connecting shows nothing.
 */
package com.brinenex.listener;

import android.app.Activity;
import android.widget.Toast;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

/**
 * description：监听聊天服务器连接状态
 */

public class MyConnectionListener implements EMConnectionListener {

    private Activity activity;

    public MyConnectionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(final int error) {
        // The toast is posted to the activity's UI thread, because the thread that calls this
        // listener is not chosen here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == EMError.USER_REMOVED) {
                    // 帐号已经被移除
                    Toast.makeText(activity, "帐号已经被移除", Toast.LENGTH_SHORT).show();
                } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    // 帐号在其他设备登录
                    Toast.makeText(activity, "帐号在其他设备登录", Toast.LENGTH_SHORT).show();
                } else {
                    // 连接不到聊天服务器或已退出登录
                    Toast.makeText(activity, "聊天服务器连接已断开", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
