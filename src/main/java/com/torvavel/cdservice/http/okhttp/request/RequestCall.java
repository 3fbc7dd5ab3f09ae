/*
 * Holds one built OkHttp Request and passes it, with an optional cache policy applied, to the
 * shared OkHttpUtils instance, which runs it and reports back through the Callback.
 */
package com.torvavel.cdservice.http.okhttp.request;

import com.torvavel.cdservice.http.okhttp.OkHttpUtils;
import com.torvavel.cdservice.http.okhttp.callback.Callback;

import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * 由builder构建好的一次请求，execute后异步执行，结果在主线程回调。
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void execute(Callback callback) {
        execute(callback, null);
    }

    /**
     * @param cacheControl 为null时按请求本身的缓存策略
     */
    public void execute(Callback callback, CacheControl cacheControl) {
        Request req = request;
        if (cacheControl != null) {
            // Request is immutable, so newBuilder makes a copy and the stored request keeps its
            // own cache policy for later calls.
            req = request.newBuilder().cacheControl(cacheControl).build();
        }
        OkHttpUtils.getInstance().execute(req, callback);
    }
}
