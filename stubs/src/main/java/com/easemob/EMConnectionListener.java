/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): connection state listener. */
package com.easemob;

/**
 * 与聊天服务器的连接状态监听。
 */
public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error 断开原因，见 {@link EMError}
     */
    void onDisconnected(int error);
}
