// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.OnResponseListener (the NoHttp library is not served).
package com.yanzhenjie.nohttp.rest;

/**
 * 请求回调，都在主线程：onStart，onSucceed或onFailed，onFinish
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
