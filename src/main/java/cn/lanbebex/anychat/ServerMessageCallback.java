/*
 * Listener that ServiceHandler attaches to the push CallClient; it only logs each message and
 * ignores its constructor argument.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.push.MessageListener;
import cn.lanbebex.utils.MyLog;

final class ServerMessageCallback implements MessageListener {
    ServerMessageCallback(ServiceHandler serviceHandler) {
    }

    @Override
    public final void onMessage(String message) {
        MyLog.verbose("AnychatService", "服务器线程池返回信息：" + message);
    }
}
