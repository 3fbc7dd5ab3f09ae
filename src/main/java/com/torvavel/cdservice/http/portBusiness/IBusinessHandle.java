package com.torvavel.cdservice.http.portBusiness;

import okhttp3.Request;

/**
 * Subclasses must bind T to a concrete type, because ResponseCallback reads it by reflection to
 * parse data.
 */
public abstract class IBusinessHandle<T> {

    /**
     * 开始请求网络
     * @param request
     */
    public void onBefore(Request request){};
    /**
     * 错误处理
     * @param request
     * @param e
     */
    public abstract void onError(Request request, ResponseException e);

    public void onProgress(float progress){};
    /**
     * 处理成功
     * @param response
     */
    public abstract void onSuccess(T response);
    /**
     * 请求完成
     */
    public void onAfter(){}
}
