/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): listener for message events. */
package com.easemob;

/**
 * 消息事件监听，通过 EMChatManager.registerEventListener 注册。
 */
public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
