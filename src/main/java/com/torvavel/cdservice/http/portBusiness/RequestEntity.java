/*
 * Carries one request's URL, method, cache policy, parameters and result handle for PostEngine,
 * with T tying the handle to the type ResponseCallback parses.
 */
package com.torvavel.cdservice.http.portBusiness;

import java.util.HashMap;
import java.util.Map;

public class RequestEntity<T> {
    public enum Method {
        POST("0"),GET("1"),PUT("2"),DELETE("3");
        Method(String value) {

        }
    }

    public enum CacheType {
        ONLY_NETWORK,
        ONLY_CACHED,
        CACHED_ELSE_NETWORK,
        NETWORK_ELSE_CACHED
    }

    private String url;
    private Method method;
    private Map<String,Object> params;
    private IBusinessHandle<T> handle;
    private CacheType cacheType;
    /**
     * Defaults to ONLY_NETWORK with a new empty HashMap that PostEngine signs and extends; the
     * protected constructor lets subclasses choose both.
     */
    public RequestEntity(String url, Method method, IBusinessHandle<T> handle){
        this(url,method,CacheType.ONLY_NETWORK,handle,new HashMap<String, Object>());
    }
    protected RequestEntity(String url, Method method, CacheType cacheType,IBusinessHandle<T> handle, Map<String,Object> params){
        this.url = url;
        this.method = method;
        this.cacheType = cacheType;
        this.handle = handle;
        this.params = params;
    }

    public IBusinessHandle<T> getHandle() {
        return handle;
    }

    /**
     * PostEngine calls this with the signed parameter map before building the request.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
