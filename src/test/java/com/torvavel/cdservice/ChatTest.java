/*
 * Tests chat, contacts and notices. It logs in through AppTestBase and feeds messages into the
 * chat library's EMChatManager as if they came from the server. It then reads screens, list rows
 * and posted notifications. The helpers build on each other: notificationIntent logs in, waits for
 * the chat user, delivers a message and returns what its notification would start;
 * openedByNotification starts that intent; centreWith delivers a message and opens the message
 * centre through the home title's popup. Waits go through WalletTest.settle with a condition, and
 * the config qualifier gives a 400 by 1600 dp screen.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ConversationActivity;
import com.easemob.chatui.activity.SystemNoticeActivity;
import com.easemob.chatui.activity.SystemNoticeDetailActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.torvavel.cdservice.WalletTest.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat session, contacts and messages, the message centre with system and community notices, chat notifications. */
@Config(qualifiers = "w400dp-h1600dp")
public class ChatTest extends AppTestBase {

    /** Home title's right icon -> popup -> 会话. */
    private static Activity openMessageCentre(final MainActivity main) throws Exception {
        // The click only goes ahead once the icon exists and is shown, so it lands on a visible
        // view.
        settle(main, () -> main.findViewById(R.id.title_iv_image_right) != null && main.findViewById(R.id.title_iv_image_right).isShown());
        main.findViewById(R.id.title_iv_image_right).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application shadow
        // as the latest popup window.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), "会话");
        return next(main);
    }

    private static EMMessage textFrom(String from, String text) {
        // Built as a received text message addressed to the logged-in chat user. getCurrentUser is
        // only useful after login, which is why every caller waits for it first.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setFrom(from);
        message.setTo(EMChatManager.getInstance().getCurrentUser());
        return message;
    }

    /** Logs in, lets the message arrive, and opens what its notification opens. */
    private static Activity openedByNotification(EMMessage message) throws Exception {
        return start(notificationIntent(message));
    }

    /** Logs in, lets the message arrive, and returns what its notification opens. */
    private static android.content.Intent notificationIntent(EMMessage message) throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        settle(main, () -> EMChatManager.getInstance().getCurrentUser() != null);
        EMChatManager.getInstance().receiveMessage(message);
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Receiving the message should post a notification. Only the first one posted is
        // inspected.
        settle(main, () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // contentIntent is a PendingIntent, and its saved intent is what a tap would start. It is
        // returned unstarted so a caller can change conditions first, as the error-view test does
        // with networkDown.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void systemNoticeListAndDetailFromTheMessageCentre() throws Exception {
        final Activity centre = openMessageCentre(logIn("13800000045", "123456"));
        assertTrue(centre instanceof ConversationActivity);
        clickText(screen(centre), "系统消息");
        final Activity notices = next(centre);
        assertTrue(notices instanceof SystemNoticeActivity);
        // The notice list and its detail fill in only after a fetch, so each step waits for its
        // text before clicking or asserting.
        settle(notices, () -> viewWithText(screen(notices), "京东卡提现成功") != null);
        clickText(screen(notices), "京东卡提现成功");
        final Activity detail = next(notices);
        assertTrue(detail instanceof SystemNoticeDetailActivity);
        settle(detail, () -> viewWithText(screen(detail), "JD8866-2026-1105") != null);
    }

    @Test
    public void communityNoticeOpensItsDetailPage() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        settle(main, () -> EMChatManager.getInstance().getCurrentUser() != null);
        EMMessage notice = textFrom("zanjiahao-gonggao", "周六上午停水检修");
        // The em_apns_ext attribute carries push_id 7 as JSON. The URL checked at the end must
        // continue the announcement detail path with that 7.
        notice.setAttribute("em_apns_ext", "{\"push_id\":7}");
        EMChatManager.getInstance().receiveMessage(notice);
        final Activity centre = openMessageCentre(main);
        settle(centre, () -> viewWithText(screen(centre), "周六上午停水检修") != null);
        ListView list = centre.findViewById(R.id.list);
        // Row 0 is clicked and must open CommunityNoticeActivity, so the notice's conversation has
        // to be the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity notices = next(centre);
        assertTrue(notices instanceof com.easemob.chatui.activity.CommunityNoticeActivity);
        settle(notices, () -> viewWithText(screen(notices), "周六上午停水检修") != null);
        ListView rows = notices.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The detail page is not started, only the intent the row click started is read. Its
        // extra_url must hold the push id and userID=10001.
        String url = shadowOf(notices).getNextStartedActivity().getStringExtra("extra_url");
        assertTrue(url, url.startsWith(com.torvavel.cdservice.utils.Constants.URL.ANNOUNCEMENT_DETAIL + "7") && url.contains("userID=10001"));
    }

    /** Lets a chat message from this colleague arrive, and opens the message centre once it lists it. */
    private static Activity centreWith(MainActivity main, String from, final String text) throws Exception {
        settle(main, () -> EMChatManager.getInstance().getCurrentUser() != null);
        EMChatManager.getInstance().receiveMessage(textFrom(from, text));
        final Activity centre = openMessageCentre(main);
        // The centre is returned only once its list shows the text, so callers can click row 0
        // straight away.
        settle(centre, () -> viewWithText(screen(centre), text) != null);
        return centre;
    }

    @Test
    public void chatMessageIsKeptInItsConversationAndShownOnReturn() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        final Activity centre = centreWith(main, "10005", "今晚谁值班？");
        ListView list = centre.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity chat = next(centre);
        assertTrue(chat instanceof ChatActivity);
        settle(chat, () -> viewWithText(screen(chat), "今晚谁值班？") != null);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我值班");
        chat.findViewById(R.id.btn_send).performClick();
        // The reply is sent and the chat finished at once. The reopened centre must still list the
        // reply, which shows the send was stored in the conversation and not only drawn on screen.
        chat.finish();

        final Activity again = openMessageCentre(main);
        settle(again, () -> viewWithText(screen(again), "我值班") != null);
    }

    @Test
    public void conversationIsDeletedFromItsLongPressMenu() throws Exception {
        final Activity centre = centreWith(logIn("13800000001", "123456"), "10005", "明天换班吗？");
        ListView list = centre.findViewById(R.id.list);
        // showContextMenuForChild opens the row's long-press menu as an AlertDialog. Idling lets
        // the menu's list lay out before its item is looked up by text.
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View item = viewWithText(menu, "删除会话和聊天记录");
        // getPositionForView maps the found item back to its adapter position, which
        // performItemClick needs.
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        settle(centre, () -> viewWithText(screen(centre), "明天换班吗？") == null);
        // The row leaving the screen is not enough: the chat library must also hold no messages
        // for that conversation.
        assertTrue(EMChatManager.getInstance().getConversation("10005").getAllMessages().isEmpty());
    }

    @Test
    public void workOrderMessageNotificationOpensTheWorkOrderMessages() throws Exception {
        // Messages from this sender open the work-order message screen. Its two rows come from the
        // server, so both texts are waited for.
        final Activity messages = openedByNotification(textFrom("zanjiahao-task", "工单有新进展"));
        assertTrue(messages instanceof com.easemob.chatui.activity.WorkOrderMessageActivity);
        settle(messages, () -> viewWithText(screen(messages), "3栋2单元楼道灯不亮") != null
                && viewWithText(screen(messages), "业主咨询停车月卡办理") != null);
    }

    @Test
    public void workOrderMessagesThatFailToLoadAreLoadedAgainFromTheErrorView() throws Exception {
        android.content.Intent opens = notificationIntent(textFrom("zanjiahao-task", "工单有新进展"));
        // The intent is taken while the network works, because login needs it. Requests then go to
        // a closed port so that the screen's first load fails.
        networkDown();
        final Activity messages = start(opens);
        final String error = messages.getString(R.string.view_loading_error);
        await(() -> viewWithText(screen(messages), error) != null);
        // apiUrl is pointed back before the click, so the reload started from the error view
        // reaches the backend.
        com.torvavel.cdservice.utils.Constants.ENV.apiUrl = backend.url();
        clickText(screen(messages), error);
        settle(messages, () -> viewWithText(screen(messages), "3栋2单元楼道灯不亮") != null);
    }

    @Test
    public void agreedFriendInvitationAddsTheContactWithItsProfile() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        settle(main, () -> EMChatManager.getInstance().getCurrentUser() != null);
        com.easemob.chat.EMContactManager.getInstance().receiveInvitation("10005", "一起值班");
        // nothing in the app starts the invitation list; it is opened as it is declared
        final Activity invites = start(new android.content.Intent(main, com.easemob.chatui.activity.NewFriendsMsgActivity.class));
        settle(invites, () -> viewWithText(screen(invites), "一起值班") != null);
        invites.findViewById(R.id.btn_agree).performClick();
        // The agreed string replacing the row's state marks the invitation as handled. The contact
        // list must then hold 10005.
        settle(invites, () -> viewWithText(screen(invites), main.getString(R.string.agreed)) != null);
        assertTrue(EMChatManager.getInstance().getCurrentUser() != null
                && com.easemob.chat.EMContactManager.getInstance().getContactUserNames().contains("10005"));
        // the contact's profile came from the server: the chat title shows the nickname
        final Activity chat = start(new android.content.Intent(main, ChatActivity.class).putExtra("userId", "10005"));
        settle(chat, () -> viewWithText(screen(chat), "静静") != null);
        // the contact picker (nothing in the app starts it) lists the contact and hands its account back
        final Activity picker = start(new android.content.Intent(main, com.easemob.chatui.activity.PickContactNoCheckboxActivity.class));
        settle(picker, () -> viewWithText(screen(picker), "静静") != null);
        ListView list = picker.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The picker finishes with a result whose username extra is the chosen contact's account,
        // not the nickname shown in the row.
        org.junit.Assert.assertEquals("10005", shadowOf(picker).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void incomingChatMessagePostsANotificationThatOpensTheChat() throws Exception {
        // A chat message from a colleague posts a notification that opens ChatActivity, which must
        // show the message itself.
        final Activity chat = openedByNotification(textFrom("10002", "东门需要支援"));
        assertTrue(chat instanceof ChatActivity);
        settle(chat, () -> viewWithText(screen(chat), "东门需要支援") != null);
    }
}
