// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.JsonObjectRequest (the NoHttp library is not served).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

/**
 * 结果为JSONObject的请求
 */
public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public JSONObject parseResponse(Headers headers, String body) throws Exception {
        return new JSONObject(body);
    }
}
