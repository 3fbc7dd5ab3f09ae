/*
 * Owns a named HandlerThread and a Handler bound to its looper, so work posted to the Handler runs
 * one item at a time, in order, on that background thread.
 */
package com.torvavel.cdservice.module.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Handler 超类
 */
public class FLocalAsyncTask {

    protected Handler handler;

    protected HandlerThread thread;

    protected HandlerCallBack callback;

    protected FLocalAsyncTask(String name) {

        thread = new HandlerThread(name);

        // The thread must be started first, because getLooper returns null for a HandlerThread
        // that is not alive.
        startThread();

        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // This runs only for plain Messages. Runnables given to post() run directly and
                // skip this callback. Returning false lets the Handler's own handleMessage run
                // afterwards.
                callback.onMessage();

                return false;
            }
        });
    }

    private void startThread() {

        thread.start();
    }

    public Handler getHandler() {

        return handler;
    }

    public interface HandlerCallBack {

        void onMessage();
    }
}
