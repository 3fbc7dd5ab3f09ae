/*
 * Binds one conversation per row of the conversation list: display name, avatar, an unread badge,
 * and the last message's digest and time. The notice conversation is recognised by its account and
 * gets a fixed name and icon. One-to-one chats look up a local contact by converting the account
 * to a numeric user id. Group chats and unknown accounts fall back to the raw account name and the
 * default avatar.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

/**
 * 会话列表的适配器：头像、名字、未读数、最后一条消息的摘要和时间。
 * 列表直接使用调用方传入的 List，调用方改动它之后调用 notifyDataSetChanged 即可。
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

    /**
     * 社区公告会话的账号
     */
    private static final String NOTICE_USERNAME = "zanjiahao-gonggao";

    /**
     * The resource id goes to ArrayAdapter, but rows come from chat_row_conversation because
     * getView inflates its own layout.
     */
    public ConversationAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and stored in the view tag, so recycled rows
        // reuse the looked-up views.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.chat_row_conversation, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.tv_unread_count);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        if (NOTICE_USERNAME.equals(username)) {
            holder.name.setText(R.string.chat_community_notice);
            holder.avatar.setImageResource(R.drawable.ic_launcher);
        } else {
            // 单聊的账号即用户 id，能在本地好友中找到时显示昵称和头像
            User user = conversation.isGroup() ? null
                    : ContactService.getInstance().getUserById(
                    com.torvavel.cdservice.utils.CommonUtils.toLong(username));
            // user is null for group chats, which skip the lookup, and for accounts not found
            // among local contacts.
            if (user != null) {
                String nickname = user.getNickname();
                // A null or empty nickname falls back to the login account.
                holder.name.setText(nickname == null || nickname.length() == 0 ? user.getAccount() : nickname);
                ImageLoaderUtils.displayImage(user.userPhoto, holder.avatar, R.drawable.ic_user_defaut);
            } else {
                holder.name.setText(username);
                holder.avatar.setImageResource(R.drawable.ic_user_defaut);
            }
        }

        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            // Counts above 99 are capped, so 5 shows as 5 and 150 shows as 99+.
            holder.unreadCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between read and unread.
            holder.unreadCount.setVisibility(View.INVISIBLE);
        }

        EMMessage lastMessage = conversation.getLastMessage();
        // A conversation with no messages clears both fields; otherwise a recycled row would keep
        // the previous conversation's text.
        if (lastMessage != null) {
            holder.message.setText(SmileUtils.getSmiledText(getContext(),
                    CommonUtils.getMessageDigest(lastMessage, getContext())));
            holder.time.setText(TimeUtils.formatRelativeDate(lastMessage.getMsgTime()));
        } else {
            holder.message.setText("");
            holder.time.setText("");
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView unreadCount;
        TextView message;
        TextView time;
    }
}
