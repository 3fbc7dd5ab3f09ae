/*
 * Builds a PUT whose params are sent as a URL-encoded form body rather than in the query string.
 */
package com.torvavel.cdservice.http.okhttp.builder;

import com.torvavel.cdservice.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * PUT请求，参数以表单提交
 */
public class PutBuilder extends OkHttpRequestBuilder<PutBuilder> {

    @Override
    public RequestCall build() {
        // A FormBody is always built, so a PUT with no params still sends an empty form body.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(resolveUrl()).tag(tag).put(form.build()).build();
        return new RequestCall(request);
    }
}
