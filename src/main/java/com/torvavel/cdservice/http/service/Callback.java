/*
 * Delivers service results as one CallbackInfo. The info holds an error flag with a code and
 * message, plus either a single object in mt or a list in mts. Callers check bError before reading
 * any data.
 */
package com.torvavel.cdservice.http.service;

import java.util.List;

/**
 * 网络请求统一回调接口(非主线程)
 * 
 */
public interface Callback {
    public void callback(CallbackInfo<?> info);

    public class CallbackInfo<T> {
        public boolean bError;
        public int errorCode;
        public String errorMsg;

        // 根据实际情况，返回的数据可以是单个对象
        public T mt;
        // 返回的数据，也可以是列表
        public List<T> mts;

        @Override
        public String toString() {
            return "CallbackInfo [bError=" + bError + ", errorCode="
                    + errorCode + ", errorMsg=" + errorMsg + ", mt=" + mt
                    + ", mts=" + mts + "]";
        }

    }
    
}
