// Stand-in for NoHttp's com.yanzhenjie.nohttp.Headers (the NoHttp library is not served).
package com.yanzhenjie.nohttp;

/**
 * 响应码和响应头
 */
public class Headers {

    private final int responseCode;
    private final okhttp3.Headers headers;

    public Headers(int responseCode, okhttp3.Headers headers) {
        this.responseCode = responseCode;
        this.headers = headers;
    }

    /**
     * 服务器响应码，请求没有到达服务器时为0
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 某个响应头的值，没有时为null
     */
    public String getValue(String name) {
        return headers.get(name);
    }
}
