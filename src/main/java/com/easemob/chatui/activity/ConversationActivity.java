/*
 * Shows the signed-in user's chat conversations, newest first, and opens the right screen when a
 * row is tapped. refresh rebuilds conversationList in place from the chat SDK, and the adapter
 * built in onCreate displays that same list. Between onResume and onStop the activity is
 * registered as an SDK event listener, and message or conversation events post a refresh to the UI
 * thread. Tapping a row routes by username to the notice screen, the work-order screen or a chat.
 * Long-pressing a row opens a menu that deletes that conversation.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.adapter.ConversationAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WorkOrderConversationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * 会话列表
 */
public class ConversationActivity extends BaseActivity implements EMEventListener
{
    /**
     * Request code for the work-order screen; onActivityResult refreshes the list only when that
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_WORK_ORDER=9;
    /**
     * The same list object is handed to the adapter in onCreate, so refresh must clear and refill
     * it rather than replace it.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;

    @Override
    protected void initTitle()
    {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.session);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any non-OK result, including a cancel, returns here before the switch, so super never
        // sees those results either.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch(requestCode)
        {
            case REQUEST_WORK_ORDER:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // delete_message passes true (remove the conversation and its messages) and
        // delete_conversation passes false.
        boolean deleteMessage = false;
        boolean handled = false;
        if (item.getItemId() == R.id.delete_message)
        {
            deleteMessage = true;
            handled = true;
        }
        else if (item.getItemId() == R.id.delete_conversation)
        {
            deleteMessage = false;
            handled = true;
        }
        // The row comes from the position in the adapter's context-menu info, and deletion runs
        // whichever menu item was chosen.
        EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // 删除此会话
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        adapter.remove(tobeDeleteCons);
        adapter.notifyDataSetChanged();
        // For items other than the two delete entries, super gets a chance; false is returned only
        // when super also declines.
        if (!handled)
        {
            if (!super.onContextItemSelected(item))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.list);
        RelativeLayout systemMsgLayout = (RelativeLayout) findViewById(R.id.rl_system_msg);
        adapter = new ConversationAdapter(this, 1, conversationList);
        // 设置adapter
        listView.setAdapter(adapter);
        // A long press on a row opens the menu inflated in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                EMConversation conversation = adapter.getItem(position);
                if (conversation == null)
                {
                    return;
                }
                String username = conversation.getUserName();
                // Routing uses fixed usernames: "zanjiahao-gonggao" opens CommunityNoticeActivity,
                // "zanjiahao-task" opens WorkOrderMessageActivity, and any other name opens
                // ChatActivity.
                if ("zanjiahao-gonggao".equals(username))
                {
                    startActivity(new Intent(ConversationActivity.this, CommunityNoticeActivity.class));
                }
                else if ("zanjiahao-task".equals(username))
                {
                    // The last message's JSON becomes the extra; when it is missing or empty, the
                    // screen opens without one. It starts for a result so a RESULT_OK return
                    // triggers refresh.
                    WorkOrderConversationBean bean = getLastWorkOrderConversationBean(conversation);
                    Intent intent = new Intent(ConversationActivity.this, WorkOrderMessageActivity.class);
                    if(bean != null)
                    {
                        intent.putExtra("work_order_bean", bean);
                    }
                    startActivityForResult(intent, REQUEST_WORK_ORDER);
                }
                else
                {
                    // 进入聊天页面
                    Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                    // Chat rooms and ordinary groups both pass the username as groupId and differ
                    // only in chatType; one-to-one chats pass it as userId.
                    if (conversation.isGroup())
                    {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                        {
                            intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
                            intent.putExtra("groupId", username);
                        }
                        else
                        {
                            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                            intent.putExtra("groupId", username);
                        }

                    }
                    else
                    {
                        intent.putExtra("userId", username);
                    }
                    startActivity(intent);
                }
                // Runs after the launch for every branch; conversationList is the list the adapter
                // shows, so the position matches the tapped row.
                conversationList.get(position).markAllMessagesAsRead();
            }
        });

        systemMsgLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ConversationActivity.this, SystemNoticeActivity.class));
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public void onEvent(EMNotifierEvent event)
    {
        // Each handled event yields a runnable that refreshes the list; any other event returns
        // without touching the UI.
        Runnable tRun;
        switch (event.getEvent())
        {
            case EventNewMessage:
                EMMessage msg = (com.easemob.chat.EMMessage) event.getData();
                // A new message also goes to the SDK helper's notifier before the list is
                // refreshed.
                HXSDKHelper.getInstance().getNotifier().onNewMsg(msg);
                tRun = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refresh();
                    }
                };
                break;
            case EventOfflineMessage:
                tRun = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refresh();
                    }
                };
                break;
            case EventConversationListChanged:
                tRun = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refresh();
                    }
                };
                break;
            default:
                return;
        }
        // refresh changes the adapter's list, so it is posted to the UI thread whichever thread
        // delivered the event.
        runOnUiThread(tRun);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshing before registering makes the list current on return, since events that
        // arrived while stopped were not received.
        refresh();
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The listener is removed in onStop, so events are not handled while the activity is
        // hidden; onResume catches up.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Builds the display order. "zanjiahao-guanjia1" and "zanjiahao-task" are left out,
     * "zanjiahao-gonggao" goes first, and conversations with no messages or of chat-room type are
     * dropped. The rest are sorted by last-message time, newest first.
     */
    private List<EMConversation> loadConversationsWithRecentChat()
    {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        conversations.containsKey("zanjiahao-gonggao");
        List<Pair<Long, EMConversation>> sortLst = new LinkedList<>();
        List<EMConversation> list = new ArrayList<EMConversation>();
        // 过滤掉messages seize为0的conversation
        synchronized (conversations)
        {
            for (String username : conversations.keySet())
            {
                if ("zanjiahao-guanjia1".equals(username))
                {
                    continue;
                }
                if("zanjiahao-gonggao".equals(username))
                {
                    // Only sorted items are appended after the loop, so this conversation always
                    // ends up at index 0, even when it has no messages.
                    list.add(list.size(), conversations.get(username));
                    continue;
                }
                if ("zanjiahao-task".equals(username))
                {
                    continue;
                }
                EMConversation conversation = conversations.get(username);
                // Skipping empty conversations means every pair below is built from a conversation
                // that has at least one message.
                if (conversation.getAllMessages().size() == 0
                        || conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                {
                    continue;
                }
                // The last-message time is read once into the pair, so sorting compares fixed
                // values.
                sortLst.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
            }
        }
        // If sorting throws, the error is only logged and the pairs are still shown in the table's
        // iteration order.
        try
        {
            sortConversationByLastChatTime(sortLst);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        for (Pair<Long, EMConversation> sortItem : sortLst)
        {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * Returns null when there is no last message or its "message_body" attribute is missing or
     * empty (the default is ""); otherwise Gson parses that JSON into the bean.
     */
    private WorkOrderConversationBean getLastWorkOrderConversationBean(EMConversation workOrderConversation)
    {
        EMMessage msg = workOrderConversation.getLastMessage();
        if(msg != null)
        {
            String msgBody = msg.getStringAttribute("message_body", "");
            if(!TextUtils.isEmpty(msgBody))
            {
                return new Gson().fromJson(msgBody, new TypeToken<WorkOrderConversationBean>(){}.getType());
            }
        }
        return null;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList)
    {
        // Sorts in descending order. For times 100 and 200, compare(100, 200) returns 1, so 200
        // sorts first.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>()
        {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2)
            {
                // The times are boxed Longs, so equals compares values where == would compare
                // references.
                if (con1.first.equals(con2.first))
                {
                    return 0;
                } else if (con2.first > con1.first)
                {
                    return 1;
                } else
                {
                    return -1;
                }
            }
        });
    }
    @Override
    protected int getContentRes()
    {
        return R.layout.activity_conversation_history;
    }
    /**
     * 刷新页面
     */
    public void refresh()
    {
        conversationList.clear();
        // The list is cleared first and then refilled, so a failed or empty load leaves an empty
        // list rather than stale rows.
        List<EMConversation> list = loadConversationsWithRecentChat();
        if (list != null)
            conversationList.addAll(list);
        // adapter is only null if refresh runs before onCreate has built it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
