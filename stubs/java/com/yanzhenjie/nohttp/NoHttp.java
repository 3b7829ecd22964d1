// Stand-in for NoHttp's com.yanzhenjie.nohttp.NoHttp (the NoHttp library is not served).
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

/**
 * NoHttp入口：初始化配置，创建请求和队列
 */
public class NoHttp {

    private static Config sConfig;

    /**
     * The context is dropped, so nothing here can hand it back the way NoHttp.getContext does.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    /**
     * 当前配置，没有初始化时用默认配置
     */
    public static synchronized Config getConfig() {
        if (sConfig == null) {
            sConfig = new Config();
        }
        return sConfig;
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    /**
     * 初始化配置
     */
    public static class Config {

        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        /**
         * This store is kept but never read, so a DBCacheStore caches nothing here, unlike NoHttp,
         * which serves cached responses from it.
         */
        private DBCacheStore cacheStore;
        private OkHttpNetworkExecutor networkExecutor = new OkHttpNetworkExecutor();

        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public OkHttpNetworkExecutor getNetworkExecutor() {
            return networkExecutor;
        }
    }
}
