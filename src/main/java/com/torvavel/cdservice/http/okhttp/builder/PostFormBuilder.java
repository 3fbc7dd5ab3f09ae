/*
 * Builds a POST whose params go in the body. With no files added it sends a URL-encoded form; once
 * any file is added it switches to multipart, with the params as text parts first and the files
 * after them. Each file's part type is guessed from the filename it is sent under. The URL is
 * resolved at build time and gets no query parameters.
 */
package com.torvavel.cdservice.http.okhttp.builder;

import com.torvavel.cdservice.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST表单。没有文件时以application/x-www-form-urlencoded提交，有文件时以multipart/form-data提交。
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * addFile only appends, so the same field name may appear several times, each as its own part.
     * The list is never cleared, and a second build still includes the same files.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // A builder with only params produces application/x-www-form-urlencoded, which carries no
        // files.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            // setType(FORM) makes the body multipart/form-data; without it OkHttp would use its
            // default multipart/mixed type.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (FileInput input : files) {
                // The type comes from the filename string, not from the file on disk, so sending a
                // file under a different name changes its declared type.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(input.filename)), input.file);
                multipart.addFormDataPart(input.name, input.filename, fileBody);
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(resolveUrl()).tag(tag).post(body).build();
        return new RequestCall(request);
    }

    /**
     * A filename the platform's type map does not recognise falls back to
     * application/octet-stream.
     */
    private static String guessMimeType(String filename) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * name is the form field, filename is the name sent to the server (it may differ from
     * file.getName()), and file supplies the bytes.
     */
    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
