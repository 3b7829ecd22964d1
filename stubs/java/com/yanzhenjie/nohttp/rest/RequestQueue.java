// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.RequestQueue (the NoHttp library is not served).
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;

/**
 * 请求队列：请求在子线程执行，回调在主线程
 */
public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Set<Request<?>> requests = Collections.synchronizedSet(new HashSet<Request<?>>());

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(what, request, listener);
                } finally {
                    requests.remove(request);
                }
            }
        });
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            return;
        }
        post(request, new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        Logger.d(request.getRequestMethod() + " " + request.url());

        Headers headers = new Headers(0, okhttp3.Headers.of());
        T result = null;
        Exception exception = null;
        try {
            Call call = NoHttp.getConfig().getNetworkExecutor().newCall(request.url(), request.getRequestMethod(),
                    request.encodeParams(), new HashMap<String, String>());
            request.setCall(call);
            okhttp3.Response okResponse = call.execute();
            try {
                headers = new Headers(okResponse.code(), okResponse.headers());
                String body = okResponse.body().string();
                if (okResponse.isSuccessful()) {
                    result = request.parseResponse(headers, body);
                } else {
                    // 非2xx照样回调onSucceed，由调用方判断响应码，body不一定能解析
                    try {
                        result = request.parseResponse(headers, body);
                    } catch (Exception ignored) {
                    }
                }
            } finally {
                okResponse.close();
            }
        } catch (Exception e) {
            exception = e;
            Logger.d(request.url() + " failed: " + e);
        }

        final Response<T> response = new Response<>(result, headers, exception);
        post(request, new Runnable() {
            @Override
            public void run() {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                if (!request.isCanceled()) {
                    listener.onFinish(what);
                }
            }
        });
    }

    /**
     * 在主线程执行，请求已取消时不执行
     */
    private void post(final Request<?> request, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * 取消所有取消标记为sign的请求
     */
    public void cancelBySign(Object sign) {
        for (Request<?> request : snapshot()) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    private List<Request<?>> snapshot() {
        synchronized (requests) {
            return new ArrayList<Request<?>>(requests);
        }
    }
}
