/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): event delivered to EMEventListener. */
package com.easemob;

/**
 * 一次事件：类型加数据。数据是一条 EMMessage，离线消息时是 List&lt;EMMessage&gt;。
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventNewCMDMessage,
        EventOfflineMessage,
        EventDeliveryAck,
        EventReadAck,
        EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
