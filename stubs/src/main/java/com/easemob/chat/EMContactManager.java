/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): in-memory contact list of the logged-in user. No network. */
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前账号的好友列表。服务器推送的好友事件由 receiveXxx 方法送入（测试也可直接调用）。
 */
public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    /**
     * The list lives only in memory and is filled only by addContact, so getContactUserNames never
     * fetches the roster from a server as the SDK does.
     */
    private final List<String> contacts = new ArrayList<String>();
    private EMContactListener contactListener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }

    public void removeContactListener() {
        this.contactListener = null;
    }

    /**
     * @throws EaseMobException 未登录时
     */
    public synchronized List<String> getContactUserNames() throws EaseMobException {
        if (!EMChat.getInstance().isLoggedIn()) {
            throw new EaseMobException(EMError.UNAUTHORIZED, "not logged in");
        }
        return new ArrayList<String>(contacts);
    }

    /**
     * 加为好友并通知 onContactAdded。
     */
    void addContact(String username) {
        synchronized (this) {
            if (contacts.contains(username)) {
                return;
            }
            contacts.add(username);
        }
        if (contactListener != null) {
            contactListener.onContactAdded(Collections.singletonList(username));
        }
    }

    /**
     * 登出时清空好友列表。
     */
    synchronized void clear() {
        contacts.clear();
    }

    /**
     * 收到好友申请。
     */
    public void receiveInvitation(String username, String reason) {
        if (contactListener != null) {
            contactListener.onContactInvited(username, reason);
        }
    }

    /**
     * 对方同意了好友申请：加为好友。
     */
    public void receiveAgreed(String username) {
        if (contactListener != null) {
            contactListener.onContactAgreed(username);
        }
        addContact(username);
    }

    /**
     * 对方拒绝了好友申请。
     */
    public void receiveRefused(String username) {
        if (contactListener != null) {
            contactListener.onContactRefused(username);
        }
    }

    /**
     * 被对方删除好友。
     */
    public void receiveDeleted(String username) {
        synchronized (this) {
            contacts.remove(username);
        }
        if (contactListener != null) {
            contactListener.onContactDeleted(Collections.singletonList(username));
        }
    }
}
