/*
 * Relays data change events: onChange may run on any thread and posts to this Handler's Looper,
 * where onChangeOnUiThread receives an IDOperation naming the affected id and operation.
 */
package com.torvavel.cdservice.db.dao;

import android.os.Handler;

public abstract class DataObserver extends Handler {
    public void onChange(final IDOperation idOperation)  {
        post(new Runnable() {
            @Override
            public void run() {
                onChangeOnUiThread(idOperation);
            }
        });
    }

    //在主线程被调用
    public abstract void onChangeOnUiThread(IDOperation idOperation);

    public static class IDOperation {
        public Long id;
        public DataOperation operation;
    }

    public static enum DataOperation {
        INSERT,
        DELETE,
        UPDATE,

        NOTIFY_CHANGE, SWITCH_VILLAGE;
    }

}
