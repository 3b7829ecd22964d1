// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.Request (the NoHttp library is not served).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 一个请求：url、请求方式、参数、取消标记，子类负责解析结果
 */
public abstract class Request<T> {

    /**
     * Params are strings only. There are no request headers, file uploads or cache modes, all of
     * which NoHttp's Request supports. parseResponse gets the body as a String, where NoHttp
     * passes bytes.
     */
    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile Call call;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, double value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, boolean value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    /**
     * 参数按UTF-8编码成 key=value&key=value
     */
    public String encodeParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (String[] param : params) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param[0], "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    /**
     * 取消请求，取消后不再回调
     */
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 记下正在执行的Call，以便取消
     */
    void setCall(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }

    /**
     * 把响应body解析成结果
     */
    public abstract T parseResponse(Headers headers, String body) throws Exception;
}
