/*
 * Builds a POST whose whole body is one file streamed as octet-stream. The file's own name and any
 * params travel in the query string, because the body holds nothing but the file bytes.
 */
package com.torvavel.cdservice.http.okhttp.builder;

import com.torvavel.cdservice.http.okhttp.request.RequestCall;
import com.torvavel.cdservice.http.okhttp.utils.Exceptions;

import java.io.File;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以文件内容作为请求体POST，文件名放在查询参数filename里
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    /**
     * A single shared media type, since every upload here is sent as raw bytes.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // Checked before the URL is built, so a missing file fails first even when url is also
        // unset.
        if (file == null) {
            Exceptions.throwIllegalArgument("the file can not be null !");
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(resolveUrl()).newBuilder();
        // filename is added before the params, and addQueryParameter appends rather than replaces,
        // so a param also named filename yields two filename values.
        urlBuilder.addQueryParameter("filename", file.getName());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag)
                .post(RequestBody.create(MEDIA_TYPE_STREAM, file)).build();
        return new RequestCall(request);
    }
}
