/*
 * Immutable pair of status code and decoded body text; as built by HttpClient, content is "" when
 * the response had no body stream.
 */
package com.dalretec.miaodou.sdk.common.http;

/**
 * HTTP 响应：状态码和响应正文
 */
public class HttpResponse2 {

    private final int statusCode;
    private final String content;

    public HttpResponse2(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
