/*
 * Thin wrapper over HttpURLConnection for GET and POST. open() applies the method, 15-second
 * timeouts, no caching and the caller's headers; read() then collects the whole body as a UTF-8
 * string along with the status code. Each request opens its own connection and disconnects it in
 * finally, so calls share no state. Error statuses come back as responses instead of exceptions,
 * while I/O failures propagate as IOException.
 */
package com.dalretec.miaodou.sdk.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单 HTTP 客户端，正文按 UTF-8 读写
 */
public class HttpClient {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET 请求。params 不为空时以 urlencoded 形式追加到 url 后。
     */
    public HttpResponse2 get(String url, Map<String, String> headers, Map<String, String> params)
            throws IOException {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are both encoded, and a null value becomes the text "null"
                // through String.valueOf.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = open(fullUrl, "GET", headers);
        try {
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * POST 请求，body 为表单编码后的正文；未指定 Content-Type 时使用 application/x-www-form-urlencoded
     */
    public HttpResponse2 post(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection conn = open(url, "POST", headers);
        try {
            // The check is an exact, case-sensitive key match.
            if (headers == null || !headers.containsKey("Content-Type")) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            // Must be set before getOutputStream is called.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                // A null body is sent as an empty body.
                out.write((body == null ? "" : body).getBytes("UTF-8"));
                out.flush();
            } finally {
                out.close();
            }
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, String method, Map<String, String> headers)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    private HttpResponse2 read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Statuses of 400 and above are read from the error stream, so for example a 404 body
        // comes back as content; when that stream is null, content stays "".
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String content = "";
        if (in != null) {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    buffer.write(buf, 0, n);
                }
                content = new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        }
        return new HttpResponse2(code, content);
    }
}
