/*
 * Lists the messages of the community notice conversation and opens a web page for a notice whose
 * message carries a push id. Each resume runs refresh, which marks the conversation read and
 * refills noticeList in reverse order. NoticeAdapter draws that list, and the click listener reads
 * the same list by position. A click parses the message's em_apns_ext JSON for push_id and, when
 * it is above zero, starts WebBrowserActivity with the detail URL.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.TimeUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区公告：公告账号 "zanjiahao-gonggao" 会话中的消息，最新的在前。
 * 点击一条公告时，若消息扩展 em_apns_ext 中带有 push_id，打开该公告的详情网页。
 */
public class CommunityNoticeActivity extends BaseActivity {

    /**
     * ConversationAdapter keeps the same account value to give this conversation its own name and
     * icon, so the two values must change together.
     */
    private static final String NOTICE_USERNAME = "zanjiahao-gonggao";

    /**
     * Shared by the adapter and the click listener; refresh clears and refills it in place rather
     * than replacing it, so the adapter keeps reading the same list object.
     */
    private final List<EMMessage> noticeList = new ArrayList<EMMessage>();
    private NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into noticeList because the adapter's items are
                // that list in the same order.
                long pushId = getPushId(noticeList.get(position));
                // A message without a usable push_id yields 0, so clicking it does nothing.
                if (pushId > 0) {
                    openNoticeDetail(pushId);
                }
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.chat_activity_community_notice;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.chat_community_notice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only at creation, picks up notices that arrived while
        // another screen was in front, including after returning from the detail page.
        refresh();
    }

    /**
     * 重新读取公告会话的消息（最新的在前），并全部标为已读。
     */
    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(NOTICE_USERNAME);
        // Marking read before listing clears this conversation's unread count, which the
        // conversation list shows as a badge.
        conversation.markAllMessagesAsRead();
        noticeList.clear();
        List<EMMessage> messages = conversation.getAllMessages();
        // Copies from the end backwards, so a conversation ordered [a, b, c] is shown as [c, b,
        // a].
        for (int i = messages.size() - 1; i >= 0; i--) {
            noticeList.add(messages.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 消息扩展 em_apns_ext（JSON）中的 push_id；没有扩展、不是 JSON 或没有该字段时为 0。
     */
    private long getPushId(EMMessage message) {
        try {
            // Any failure, such as a missing attribute or text that is not JSON, is caught and
            // gives 0; optLong also gives 0 when the key is absent.
            JSONObject obj = new JSONObject(message.getStringAttribute("em_apns_ext"));
            return obj.optLong("push_id", 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 打开公告详情网页，已登录时带上 userID 参数。
     */
    private void openNoticeDetail(long pushId) {
        // The id is appended as text, so push id 42 yields the detail base URL followed by 42.
        String url = Constants.URL.ANNOUNCEMENT_DETAIL + pushId;
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
        // The userID parameter is added only when both the login info and its user id exist;
        // otherwise appendParams receives an empty map.
        if (bean != null && bean.getUserID() != null) {
            params.put("userID", bean.getUserID());
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra_url", HttpHelper.appendParams(url, params));
        startActivity(intent);
    }

    private static class ViewHolder {
        TextView time;
        TextView content;
    }

    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return noticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is made once per inflated row and kept as the row's tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(CommunityNoticeActivity.this, R.layout.chat_row_community_notice, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_notice_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMMessage message = getItem(position);
            holder.time.setText(TimeUtils.formatRelativeDate(message.getMsgTime()));
            // Text notices keep emoticon keys in their body and getSmiledText draws them as emoji;
            // other message types show a short type label.
            holder.content.setText(SmileUtils.getSmiledText(CommunityNoticeActivity.this,
                    CommonUtils.getMessageDigest(message, CommunityNoticeActivity.this)));
            return convertView;
        }
    }
}
