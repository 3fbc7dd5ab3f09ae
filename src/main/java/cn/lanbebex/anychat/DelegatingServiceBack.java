/*
 * Wraps another AnychatServiceBack and forwards each of the five callbacks to it unchanged, with
 * the same arguments and on the calling thread.
 */
package cn.lanbebex.anychat;

/* ------------------- 委托回调接口 ------------------- */
final class DelegatingServiceBack implements AnychatServiceBack
{
    /**
     * Set once in the constructor and must be non-null, since every forwarding method calls it
     * directly.
     */
    private final AnychatServiceBack delegate;   // 真正干活的实现

    DelegatingServiceBack(LDChatUtil outer, AnychatServiceBack delegate)
    {
        this.delegate = delegate;
    }

    @Override public void onCallStart()
    {
        delegate.onCallStart();
    }

    @Override public void onCallEvent(int userId, String userStr, int roomId)
    {
        delegate.onCallEvent(userId, userStr, roomId);
    }

    @Override public void onStatusMessage(String status)
    {
        delegate.onStatusMessage(status);
    }

    @Override public void onCallEnd()
    {
        delegate.onCallEnd();
    }

    @Override public void onRingStart()
    {
        delegate.onRingStart();
    }
}
