/*
 * Builds a GET request: params are appended to the query string of the resolved URL, and there is
 * no body.
 */
package com.torvavel.cdservice.http.okhttp.builder;

import com.torvavel.cdservice.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET请求，参数编码进查询串
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse. Any query already
        // in the URL is kept, and params are added after it.
        HttpUrl.Builder urlBuilder = HttpUrl.get(resolveUrl()).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys and values are percent-encoded here, in the order they were added.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();
        return new RequestCall(request);
    }
}
