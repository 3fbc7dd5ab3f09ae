/*
 * Provides one app-wide background thread named "LocalAsyncTask", and post() queues Runnables to
 * run on it in order.
 */
package com.torvavel.cdservice.module.async;

/**
 * 本地异步任务
 */
public class LocalAsyncTask extends FLocalAsyncTask {

    private LocalAsyncTask() {

        super("LocalAsyncTask");
    }

    public static LocalAsyncTask getInstance() {

        return SingletonFactory.instance;
    }

    /** 在后台线程中执行任务 **/
    public void post(Runnable r) {

        getInstance().getHandler().post(r);
    }

    /**
     * 创建一个内部工厂类，一是对象的延迟加载，二是做好同步控制
     */
    private static class SingletonFactory {

        /**
         * The JVM initializes this holder class once, on the first getInstance call, under its
         * class-initialization lock, so the thread is created lazily and only once.
         */
        private static LocalAsyncTask instance = new LocalAsyncTask();
    }
}
