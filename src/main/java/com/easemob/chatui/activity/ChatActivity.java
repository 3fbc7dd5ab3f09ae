/*
 * Shows one conversation as a scrolling list of chat bubbles and sends typed text into it.
 * onCreate finds the conversation from the intent before calling the base class, because the base
 * class builds the title, and the title needs the peer id. The adapter reads the conversation's
 * message list on every call, so each refresh is just notifyDataSetChanged. From onResume to
 * onStop the activity receives SDK events: new messages for this conversation mark it read and
 * scroll to the end, while others go to the notifier. Sent messages are added locally first and
 * redrawn when the send callback reports success or failure.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

/**
 * 聊天页面：一个会话的消息列表和文本输入框。
 * <p>
 * intent 参数：chatType 为 {@link #CHATTYPE_SINGLE}（默认）时对方账号在 "userId"，
 * 为 {@link #CHATTYPE_GROUP} 或 {@link #CHATTYPE_CHATROOM} 时群 id 在 "groupId"。
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * 相邻两条消息相隔超过该时长（毫秒）时，在后一条上方显示时间
     */
    private static final long TIME_INTERVAL = 5 * 60 * 1000;

    private int chatType;
    /**
     * 对方账号或群 id
     */
    private String toChatUsername;
    private EMConversation conversation;

    private ListView listView;
    private EditText messageEditText;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先取出会话对象，initTitle（在 super.onCreate 中调用）要用到
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    EMConversation.EMConversationType.Chat);
        } else {
            // Any chatType other than CHATTYPE_SINGLE reads "groupId", and any value other than
            // CHATTYPE_GROUP then maps to a ChatRoom conversation.
            toChatUsername = getIntent().getStringExtra("groupId");
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                            : EMConversation.EMConversationType.ChatRoom);
        }
        // Must come after conversation and toChatUsername are set, since the title is built inside
        // this call.
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.list);
        messageEditText = (EditText) findViewById(R.id.et_sendmessage);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(messageEditText.getText().toString());
            }
        });
        // Marking on open clears the unread count for messages that were already there.
        conversation.markAllMessagesAsRead();
        // The adapter exists by now, so this both draws and scrolls; earlier calls return at the
        // null check.
        refreshSelectLast();
    }

    @Override
    protected int getContentRes() {
        return R.layout.chat_activity_chat;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText(getTitleText());
    }

    /**
     * 标题：单聊时为对方昵称（本地好友中没有时为账号），群聊时为群 id。
     */
    private String getTitleText() {
        // Only one-to-one chats look up a nickname; group and room titles show the raw id.
        if (chatType == CHATTYPE_SINGLE) {
            User user = ContactService.getInstance().getUserById(
                    com.torvavel.cdservice.utils.CommonUtils.toLong(toChatUsername));
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                return user.getNickname();
            }
        }
        return toChatUsername;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 不在前台期间到达的消息在这里补上
        refreshSelectLast();
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 发送文本消息。空内容不发送；消息先加入会话再发送，发送失败的消息也留在列表中并标明失败。
     */
    private void sendText(String content) {
        // Only a zero-length string is rejected; whitespace-only text is still sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // A one-to-one chat keeps the chat type that createSendMessage sets.
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.addBody(new TextMessageBody(content));
        // The recipient is the peer account or the group id, matching how the conversation was
        // looked up.
        message.setReceipt(toChatUsername);
        // Added before sending so the bubble appears at once; the callbacks redraw it, and the
        // failure marker shows only when its status ends as FAIL.
        conversation.addMessage(message);
        messageEditText.setText("");
        refreshSelectLast();
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // refreshOnUiThread posts through runOnUiThread, so this works whichever thread
                // the SDK uses for the callback.
                refreshOnUiThread();
            }

            @Override
            public void onError(int code, String error) {
                refreshOnUiThread();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                // The conversation key is the sender for one-to-one messages and the recipient,
                // the group id, otherwise, matching toChatUsername for each chat type.
                String username = message.getChatType() == EMMessage.ChatType.Chat
                        ? message.getFrom() : message.getTo();
                if (!TextUtils.equals(username, toChatUsername)) {
                    // 其它会话的消息只发通知
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    return;
                }
                // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
                // the adapter is only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.markAllMessagesAsRead();
                        refreshSelectLast();
                    }
                });
                break;
            // Offline messages are not filtered by conversation; the current one is marked read
            // and redrawn whatever they belong to.
            case EventOfflineMessage:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.markAllMessagesAsRead();
                        refreshSelectLast();
                    }
                });
                break;
            case EventDeliveryAck:
            case EventReadAck:
                // Acks only redraw; nothing is marked read.
                refreshOnUiThread();
                break;
            default:
                break;
        }
    }

    private void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新列表并滚到最后一条消息。
     */
    private void refreshSelectLast() {
        // Returns early until onCreate has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            // Scrolls to the last index, for example position 11 for 12 messages.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Caches the row's five views in its tag so a recycled row needs no further findViewById
     * calls.
     */
    private static class ViewHolder {
        TextView time;
        LinearLayout bubbleRow;
        TextView from;
        TextView content;
        TextView status;
    }

    /**
     * 会话消息的适配器，直接读取会话的消息列表。
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the conversation's list on each call; the adapter keeps no copy, so added
            // messages appear on the next notify.
            return conversation.getAllMessages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when messages are inserted above.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.chat_row_message, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
                holder.bubbleRow = (LinearLayout) convertView.findViewById(R.id.ll_chat_bubble_row);
                holder.from = (TextView) convertView.findViewById(R.id.tv_chat_from);
                holder.content = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.status = (TextView) convertView.findViewById(R.id.tv_chat_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            List<EMMessage> messages = conversation.getAllMessages();
            EMMessage message = messages.get(position);
            // Shown for the first row or when the gap exceeds 300000 ms: message times 0 and
            // 300000 hide the second stamp, while 0 and 300001 show it.
            if (position == 0
                    || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_INTERVAL) {
                holder.time.setText(TimeUtils.formatRelativeDate(message.getMsgTime()));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in both branches, here and below, because a recycled row keeps
                // whatever state its previous message left.
                holder.time.setVisibility(View.GONE);
            }

            boolean isSend = message.direct == EMMessage.Direct.SEND;
            // Sent messages sit at the end edge and received ones at the start; END and START
            // follow the layout direction.
            holder.bubbleRow.setGravity(isSend ? Gravity.END : Gravity.START);
            holder.content.setBackgroundResource(isSend ? R.drawable.chat_bubble_send
                    : R.drawable.chat_bubble_receive);
            holder.content.setText(SmileUtils.getSmiledText(ChatActivity.this,
                    CommonUtils.getMessageDigest(message, ChatActivity.this)));
            // 群聊中收到的消息显示发送者
            if (!isSend && chatType != CHATTYPE_SINGLE) {
                holder.from.setText(message.getFrom());
                holder.from.setVisibility(View.VISIBLE);
            } else {
                holder.from.setVisibility(View.GONE);
            }
            holder.status.setVisibility(isSend && message.status == EMMessage.Status.FAIL
                    ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
