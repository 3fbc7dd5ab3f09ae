/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): in-memory chat manager (login, conversations, messages, listeners). No network. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天管理：登录状态、内存中的会话与消息、事件与连接监听。
 * 服务器推送的消息由 receiveXxx 方法送入（测试也可直接调用），监听在调用线程上收到事件。
 */
public class EMChatManager {

    /**
     * The stub keeps everything in memory and contacts no server, so login, sending and contacts
     * never touch the network as the Easemob SDK does, and incoming messages or events arrive only
     * through the receiveXxx methods.
     */
    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    /** setAppInited 之前产生的事件 */
    private final List<EMNotifierEvent> pendingEvents = new ArrayList<EMNotifierEvent>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * 当前登录账号，未登录时为 null。
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * 登录。账号或密码为空时回调 onError，否则登录成功并通知连接监听 onConnected。
     * 换账号登录时清空上一个账号的会话。
     */
    public void login(String username, String password, EMCallBack callback) {
        // Any non-empty password is accepted and the callback runs at once on the calling thread,
        // whereas the Easemob SDK checks the account with the server before calling back.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD_USERNAME, "username or password is empty");
            return;
        }
        if (!username.equals(currentUser)) {
            conversations.clear();
            EMContactManager.getInstance().clear();
        }
        currentUser = username;
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /**
     * 同步登出，清空会话和好友。
     */
    public void logout() {
        currentUser = null;
        conversations.clear();
        EMContactManager.getInstance().clear();
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * 单聊会话，不存在时创建。
     */
    public EMConversation getConversation(String username) {
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    /**
     * 指定类型的会话，不存在时创建。
     */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username, type);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * 所有会话（以对方账号为键），返回的就是内部表，遍历时需同步该对象。
     */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * 删除会话。内存实现中会话与消息一起删除，isRemoveMessages 只为保持接口。
     *
     * @return 会话是否存在
     */
    public boolean deleteConversation(String username, boolean isGroup, boolean isRemoveMessages) {
        boolean removed = conversations.remove(username) != null;
        if (removed) {
            dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
        }
        return removed;
    }

    /**
     * 所有会话的未读消息数之和。
     */
    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * 发送消息：未登录时失败；否则加入对方的会话，状态置为 SUCCESS 并回调 onSuccess。
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        // Sending completes at once with status SUCCESS and nothing leaves the device, unlike the
        // SDK's network send, which first passes through INPROGRESS.
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(EMError.UNAUTHORIZED, "not logged in");
            }
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        conversationOf(message).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 同意好友申请：对方加入好友列表。
     *
     * @throws EaseMobException 未登录时
     */
    public void acceptInvitation(String username) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException(EMError.UNAUTHORIZED, "not logged in");
        }
        EMContactManager.getInstance().addContact(username);
    }

    /**
     * 拒绝好友申请。
     *
     * @throws EaseMobException 未登录时
     */
    public void refuseInvitation(String username) throws EaseMobException {
        // Only the login check is done here; no refusal is sent to the other user as the SDK would
        // do.
        if (currentUser == null) {
            throw new EaseMobException(EMError.UNAUTHORIZED, "not logged in");
        }
    }

    /**
     * 收到一条消息。透传消息（CmdMessageBody）不进会话，派发 EventNewCMDMessage；
     * 其它消息加入会话并派发 EventNewMessage。
     */
    public void receiveMessage(EMMessage message) {
        if (message.getBody() instanceof CmdMessageBody) {
            dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
            return;
        }
        conversationOf(message).addMessage(message);
        dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    /**
     * 登录后收到的一批离线消息，加入各自会话后以列表派发 EventOfflineMessage。
     */
    public void receiveOfflineMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            conversationOf(message).addMessage(message);
        }
        dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, messages));
    }

    /**
     * 对方已收到自己发出的消息。
     */
    public void receiveDeliveryAck(EMMessage message) {
        message.isDelivered = true;
        dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message));
    }

    /**
     * 对方已读自己发出的消息。
     */
    public void receiveReadAck(EMMessage message) {
        message.isAcked = true;
        dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventReadAck, message));
    }

    /**
     * 与服务器的连接断开，error 见 {@link EMError}。
     */
    public void receiveDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /**
     * 派发 setAppInited 之前暂存的事件。
     */
    void flushPendingEvents() {
        List<EMNotifierEvent> events;
        synchronized (pendingEvents) {
            events = new ArrayList<EMNotifierEvent>(pendingEvents);
            pendingEvents.clear();
        }
        for (EMNotifierEvent event : events) {
            dispatch(event);
        }
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case ChatRoom:
                type = EMConversation.EMConversationType.ChatRoom;
                break;
            default:
                type = EMConversation.EMConversationType.Chat;
                break;
        }
        return getConversationByType(message.getConversationName(), type);
    }

    private void dispatch(EMNotifierEvent event) {
        if (!EMChat.getInstance().isAppInited()) {
            synchronized (pendingEvents) {
                pendingEvents.add(event);
            }
            return;
        }
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }
}
