/*
 * Process-wide holder of one NoHttp request queue and one download queue, both created on the
 * first getInstance call. Requests and downloads are handed on unchanged; the sign set on a
 * request lets cancelBySign stop a whole group, which BaseActivity uses per activity.
 */
package com.brinenex.utils;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 请求队列和下载队列，全局单例
 */
public class CallServer {

    private static CallServer callServer;

    // 请求队列
    private RequestQueue requestQueue;

    // 下载队列
    private DownloadQueue downloadQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
        downloadQueue = NoHttp.newDownloadQueue();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each with its own
     * pair of queues.
     */
    public synchronized static CallServer getInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加一个请求到请求队列
     *
     * @param what     用来标识请求，回调时原样返回
     * @param request  请求对象
     * @param listener 结果回调
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    /**
     * 添加一个下载任务
     */
    public void download(int what, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
    }

    /**
     * 取消这个标记的所有请求
     */
    public void cancelBySign(Object sign) {
        // Only the request queue is searched; downloads are left running.
        requestQueue.cancelBySign(sign);
    }
}
