/*
 * Shared state and setters for all request builders. The self-referencing type parameter lets each
 * setter return the concrete subclass, so chains such as post().url(...).addParams(...).build()
 * type-check. Subclasses read url, tag and params only inside build, and each builds its own body.
 * resolveUrl joins a relative path to the current base URL with exactly one slash between them.
 */
package com.torvavel.cdservice.http.okhttp.builder;

import com.torvavel.cdservice.http.okhttp.request.RequestCall;
import com.torvavel.cdservice.http.okhttp.utils.Exceptions;
import com.torvavel.cdservice.utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建器基类。url可以是完整地址，也可以是接口路径：路径在build时才拼上
 * 当时的Constants.ENV.apiUrl，所以运行中切换环境对之后构建的请求生效。
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    /**
     * LinkedHashMap keeps params in the order they were first added; re-adding a key replaces its
     * value but keeps its first position.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * 同名参数后加的覆盖先加的
     */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    /**
     * 每次调用都按当前状态重新构建一个请求
     */
    public abstract RequestCall build();

    /**
     * 完整地址原样返回；接口路径拼在Constants.ENV.apiUrl之后
     */
    protected String resolveUrl() {
        if (url == null) {
            Exceptions.throwIllegalArgument("url can not be null.");
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = Constants.ENV.apiUrl;
        // Examples: a base ending in "/api/" plus "/user" gives ".../api/user"; a base ending in
        // "/api" plus "user" gives ".../api/user"; when exactly one side has the slash, the two
        // are simply joined.
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }
}
