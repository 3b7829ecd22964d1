// Stand-in for NoHttp's com.yanzhenjie.nohttp.OkHttpNetworkExecutor (the NoHttp library is not served).
// It hands every request on to OkHttp 3 with the JVM's default proxy and SSL settings.
package com.yanzhenjie.nohttp;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 用OkHttp执行网络请求
 */
public class OkHttpNetworkExecutor {

    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");

    private OkHttpClient client;

    /**
     * 第一次使用时按NoHttp配置的超时时间创建OkHttpClient
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            NoHttp.Config config = NoHttp.getConfig();
            client = new OkHttpClient.Builder()
                    .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 创建一个请求：GET时参数拼在url后，POST时参数是表单body
     *
     * @param params  已编码的表单参数，可以为空串
     * @param headers 额外的请求头
     */
    public Call newCall(String url, RequestMethod method, String params, Map<String, String> headers) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Params always go as a URL-encoded form; NoHttp switches to a multipart body when files
        // are added, which cannot be sent here.
        if (method == RequestMethod.POST) {
            builder.url(url).post(RequestBody.create(FORM, params));
        } else {
            if (params.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
            }
            builder.url(url).get();
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return client().newCall(builder.build());
    }
}
