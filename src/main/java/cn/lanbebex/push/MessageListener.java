package cn.lanbebex.push;

/**
 * 推送连接收到呼叫、开门等消息时的回调
 */
public interface MessageListener {

    /** message 为服务器发来的原始消息 */
    void onMessage(String message);
}
