/*
 * Started service with no binding interface: onBind returns null, so clients can start it but not
 * bind to it.
 */
package com.brinenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * description：保持应用进程存活的服务
 */

public class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统杀死后自动重启
        return START_STICKY;
    }
}
