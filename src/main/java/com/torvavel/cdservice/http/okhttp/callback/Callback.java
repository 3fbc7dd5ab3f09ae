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
     * 在工作线程中把响应解析为结果，抛出的异常交给onError。
     */
    public abstract T parseResponse(Response response) throws Exception;

    /**
     * 请求失败或解析失败
     */
    public abstract void onError(Request request, Exception e);

    /**
     * 解析成功
     */
    public abstract void onSuccess(T response);
}
