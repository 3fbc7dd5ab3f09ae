/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): contact change listener. */
package com.easemob.chat;

import java.util.List;

/**
 * 好友变化监听，通过 EMContactManager.setContactListener 设置。
 */
public interface EMContactListener {

    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
