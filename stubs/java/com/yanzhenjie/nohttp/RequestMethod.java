// Stand-in for NoHttp's com.yanzhenjie.nohttp.RequestMethod (the NoHttp library is not served).
package com.yanzhenjie.nohttp;

/**
 * 请求方式
 */
public enum RequestMethod {
    GET,
    POST
}
