/*
 * Runs messages on the main looper and passes each one to a callback that is held only weakly, so
 * a pending or delayed message cannot keep the callback's owner alive. handleMessage reads the
 * reference again for every message. wrap(null) unsets the callback and empties the queue.
 */
package com.torvavel.cdservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只以弱引用持有消息回调，避免页面被延时消息持有而无法回收。
 * 页面销毁时调用 {@code wrap(null)}，会清掉所有未执行的消息和任务。
 */
public class WeakHandler extends Handler {

    private WeakReference<Handler.Callback> callbackRef;

    public WeakHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * 设置处理消息的回调；传 null 时移除所有未执行的消息和任务
     */
    public void wrap(Handler.Callback callback) {
        if (callback == null) {
            callbackRef = null;
            removeCallbacksAndMessages(null);
        } else {
            callbackRef = new WeakReference<>(callback);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the callback was unset or collected is dropped without
        // effect.
        Handler.Callback callback = callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
