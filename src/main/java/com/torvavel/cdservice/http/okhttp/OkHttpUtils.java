/*
 * Single process-wide holder of one OkHttpClient, which has an in-memory cookie jar and fixed
 * timeouts, and a Handler on the main looper. The static factories hand out fresh builders; their
 * build produces a RequestCall whose execute comes back to execute here. That method posts
 * onBefore, enqueues the call, runs parseResponse on OkHttp's worker thread, then posts onSuccess
 * or onError followed by onAfter to the main thread. cancelTag reaches the same client's
 * dispatcher to cancel queued and running calls by tag, and cancelled calls get no callbacks.
 */
package com.torvavel.cdservice.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.torvavel.cdservice.http.okhttp.builder.GetBuilder;
import com.torvavel.cdservice.http.okhttp.builder.PostFileBuilder;
import com.torvavel.cdservice.http.okhttp.builder.PostFormBuilder;
import com.torvavel.cdservice.http.okhttp.builder.PutBuilder;
import com.torvavel.cdservice.http.okhttp.callback.Callback;
import com.torvavel.cdservice.http.okhttp.cookie.MemoryCookieStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp的封装：一个共享的OkHttpClient和Cookie，请求的回调都切到主线程。
 */
public class OkHttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final MemoryCookieStore cookieStore;
    private final Handler delivery;

    private OkHttpUtils() {
        // The cookie store is kept as a field so callers can read or clear the same jar the client
        // uses.
        cookieStore = new MemoryCookieStore();
        // Connections time out after 15 seconds; reads and writes time out after 30 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieStore)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Every callback except parseResponse runs through this Handler, so it runs on the UI
        // thread whichever thread called execute.
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a new builder, so requests share no params or files. The singleton is
     * touched only when the built call executes.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PutBuilder put() {
        return new PutBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public MemoryCookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * 异步执行请求。callback在主线程收到onBefore，然后是onSuccess或onError，最后onAfter；
     * 被cancelTag取消的请求不再回调。
     */
    public void execute(final Request request, Callback callback) {
        final Callback cb = callback;
        if (cb != null) {
            // onBefore is posted before enqueue, and the result is later posted to the same
            // Handler, which runs posts in order, so onBefore always runs before onSuccess or
            // onError.
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    cb.onBefore(request);
                }
            });
        }
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call returns silently, with no onError and no onAfter, so UI that
                // waits for onAfter must not rely on it after cancelTag.
                if (call.isCanceled()) {
                    return;
                }
                sendFailResult(request, e, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    // With no callback nothing is parsed; sendSuccessResult then returns at once.
                    Object result = cb == null ? null : cb.parseResponse(response);
                    sendSuccessResult(result, cb);
                } catch (Exception e) {
                    // Any exception thrown by parseResponse goes to onError, just like a network
                    // failure.
                    sendFailResult(request, e, cb);
                } finally {
                    // The body is closed in every path: success, parse failure or cancellation.
                    // parseResponse must therefore read everything it needs before it returns,
                    // because the main-thread callbacks get only its result.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Callback is used raw, so the result reaches onSuccess as an unchecked Object.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object result, final Callback callback) {
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
                callback.onAfter();
            }
        });
    }

    private void sendFailResult(final Request request, final Exception e, final Callback callback) {
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    /**
     * 取消所有以tag标记、尚未完成的请求
     */
    public void cancelTag(Object tag) {
        // Both the queue and the running set are scanned, so a request is cancelled whether or not
        // it has started. The tag is compared with equals, and requests built without a tag carry
        // null and never match.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
