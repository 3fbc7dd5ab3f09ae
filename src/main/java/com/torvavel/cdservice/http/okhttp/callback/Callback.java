package com.torvavel.cdservice.http.okhttp.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调。parseResponse在OkHttp的工作线程里调用，其余方法都在主线程里调用，
 * 顺序为 onBefore -> (onSuccess | onError) -> onAfter。
 */
public abstract class Callback<T> {

    /**
     * 请求发出前
     */
    public void onBefore(Request request) {
    }

    /**
     * 请求结束后，成功和失败都会调用
     */
    public void onAfter() {
    }

    /**
     * 上传进度，0到1
     */
    public void onProgress(float progress) {
    }

    /**
     * 在工作线程中把响应解析为结果，抛出的异常交给onError。默认交给parseNetworkResponse。
     */
    public T parseResponse(Response response) throws Exception {
        return parseNetworkResponse(response);
    }

    /**
     * parseResponse的旧名称，供只关心成功与否的回调覆盖。默认不读取响应体，结果为null。
     */
    public T parseNetworkResponse(Response response) throws Exception {
        return null;
    }

    /**
     * 请求失败或解析失败
     */
    public abstract void onError(Request request, Exception e);

    /**
     * 解析成功。默认交给onResponse。
     */
    public void onSuccess(T response) {
        onResponse(response);
    }

    /**
     * onSuccess的旧名称
     */
    public void onResponse(T response) {
    }
}
