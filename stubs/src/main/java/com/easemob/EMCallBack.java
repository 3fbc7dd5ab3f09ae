/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): result callback of asynchronous SDK calls. */
package com.easemob;

/**
 * 异步操作（登录、登出、发送消息）的结果回调。
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
