/*
 * Robolectric tests drive the rewards feed, the comment box, the detail and sender-history
 * screens, a manager's heat, freeze and work-order actions, and the staff reward reply. The
 * class-wide 400x1600 dp qualifier gives a tall window. openFeed reaches the feed and scrolls
 * until a given post shows. row climbs from that post's text up to the direct child of the
 * RecyclerView, so each test acts on a post's item by its text. Child activities are started from
 * the intents the shadows record, and their results return through receiveResult. The last two
 * tests feed chat command messages in directly and check the reply dialog and the stored reply
 * list.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.reward.ChangeToWorksheetActivity;
import com.torvavel.cdservice.ui.activity.reward.DynamicDetailActivity;
import com.torvavel.cdservice.ui.activity.reward.DynamicMainActivity;
import com.torvavel.cdservice.ui.activity.reward.FreezeDynamicActivity;
import com.torvavel.cdservice.ui.activity.reward.PersonDynamicHistoryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.torvavel.cdservice.WalletTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewards feed with comments, detail, sender history and a manager's actions; a staff reward reply. */
@Config(qualifiers = "w400dp-h1600dp")
public class RewardTest extends AppTestBase {

    /** Logs in and opens the rewards feed from its home tile; waits for the post with this text. */
    private static DynamicMainActivity openFeed(String phone, String password, final String post) throws Exception {
        final MainActivity main = logIn(phone, password);
        // settle polls the condition with the screen running, first for the home tile, then for
        // the post.
        settle(main, () -> viewWithText(screen(main), "奖惩动态") != null);
        clickText(screen(main), "奖惩动态");
        final Activity feed = next(main);
        // scrolls down the list as a finger would until the post shows
        final RecyclerView list = feed.findViewById(R.id.rv_dynamic_recycler_view);
        // Each failed poll scrolls the list 200 px further, so the feed moves down until the
        // post's text is found.
        settle(feed, () -> {
            if (viewWithText(screen(feed), post) != null) {
                return true;
            }
            list.scrollBy(0, 200);
            return false;
        });
        return (DynamicMainActivity) feed;
    }

    /** The feed row that shows this text. */
    private static View row(Activity activity, String text) {
        View view = viewWithText(screen(activity), text);
        // Walks up the parents until the next parent is the RecyclerView. It assumes the text lies
        // inside a list item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void commentShowsInTheFeedAndTheDetailFromTheSendersHistory() throws Exception {
        final String post = "张伟帮3栋业主修好了漏水的水管，给他点赞";
        final DynamicMainActivity feed = openFeed("13800000001", "123456", post);
        row(feed, post).findViewById(R.id.tv_send_comment).performClick();
        // The comment input is not inside the row. It is found by going three parents up from the
        // row and searching there; the send button sits beside it.
        EditText input = (EditText) ((View) row(feed, post).getParent().getParent().getParent()).findViewById(R.id.et_dynamic_send_message);
        input.setText("谢谢大家");
        ((View) input.getParent()).findViewById(R.id.btn_send).performClick();
        // The row is looked up again on every poll instead of being held, because list items can
        // be rebound.
        settle(feed, () -> viewWithText(row(feed, post), "谢谢大家") != null);

        // Tapping the sender's picture opens that sender's history, where the post leads to its
        // detail with the new comment.
        row(feed, post).findViewById(R.id.iv_sender_header_image).performClick();
        final Activity history = next(feed);
        assertTrue(history instanceof PersonDynamicHistoryActivity);
        settle(history, () -> viewWithText(screen(history), post) != null);
        clickText(screen(history), post);
        final Activity detail = next(history);
        assertTrue(detail instanceof DynamicDetailActivity);
        settle(detail, () -> viewWithText(screen(detail), "谢谢大家") != null);
    }

    @Test
    public void sendersHistoryThatFailsToLoadIsLoadedAgainFromItsReloadView() throws Exception {
        final String post = "张伟帮3栋业主修好了漏水的水管，给他点赞";
        final DynamicMainActivity feed = openFeed("13800000001", "123456", post);
        // The network is taken down before the history opens, so its first load fails and the
        // reload view appears.
        networkDown();
        row(feed, post).findViewById(R.id.iv_sender_header_image).performClick();
        final Activity history = next(feed);
        final View reload = history.findViewById(R.id.tv_touch_reload);
        settle(history, reload::isShown);
        // Pointing the API base URL at the test backend before the reload tap lets the second load
        // succeed.
        com.torvavel.cdservice.utils.Constants.ENV.apiUrl = backend.url();
        reload.performClick();
        settle(history, () -> viewWithText(screen(history), post) != null);
    }

    @Test
    public void managerSetsHeatFreezesAndTurnsAPostIntoAWorkOrder() throws Exception {
        final String post = "电梯广告有不当内容";
        final DynamicMainActivity feed = openFeed("13800000001", "123456", post);

        // The intervention view opens a dialog. Saving 100 as heat per person must make the row
        // show 105.
        row(feed, post).findViewById(R.id.miv_manual_intervention_view).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_heat_per_person)).setText("100");
        dialog.findViewById(R.id.tv_save).performClick();
        settle(feed, () -> viewWithText(row(feed, post), "105") != null);

        row(feed, post).findViewById(R.id.miv_manual_intervention_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_freeze_dynamic).performClick();
        // The started intent is kept so the freeze result can be paired with it later.
        Intent freezeIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        Activity freeze = start(freezeIntent);
        assertTrue(freeze instanceof FreezeDynamicActivity);
        ((EditText) freeze.findViewById(R.id.et_inout_freeze_reason)).setText("内容不实");
        freeze.findViewById(R.id.btn_upload_freeze_reason).performClick();
        settle(freeze, freeze::isFinishing);
        // The freeze screen's success is reported to the feed by hand, after which the row shows
        // the freeze icon.
        shadowOf(feed).receiveResult(freezeIntent, Activity.RESULT_OK, null);
        settle(feed, () -> row(feed, post).findViewById(R.id.iv_freeze_icon).isShown());

        row(feed, post).findViewById(R.id.miv_manual_intervention_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_to_work_order).performClick();
        Intent orderIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
        Activity order = start(orderIntent);
        assertTrue(order instanceof ChangeToWorksheetActivity);
        // a photo picked from the gallery comes back as the picker's result
        File photo = File.createTempFile("lift", ".png");
        // A real 8x8 PNG is written with the JDK's ImageIO, so the path points at a readable image
        // file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The same path is added twice, giving two entries in the picked list.
        picked.add(photo.getAbsolutePath());
        Intent result = new Intent().putStringArrayListExtra(
                com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity.EXTRA_RESULT, picked);
        android.view.ViewGroup photos = order.findViewById(R.id.ps_view_change_to_worksheet);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        android.app.Dialog choose = ShadowDialog.getLatestDialog();
        android.widget.ListView items = choose.findViewById(R.id.listview);
        // Item 1 of the add dialog is tapped, and the started picker is answered with the prepared
        // result.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, result);
        // one of the two is dropped in the deletable pager
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Tapping the first photo opens the deletable pager. Its right title action followed by
        // back ends it with a result that leaves one path.
        photos.getChildAt(0).performClick();
        Intent pager = shadowOf(order).getNextStartedActivityForResult().intent;
        Activity images = start(pager);
        images.findViewById(R.id.title_tv_right).performClick();
        images.onBackPressed();
        shadowOf(order).receiveResult(pager, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals(1, ((com.torvavel.cdservice.ui.views.PhotoSelectView) photos).getImagePathList().size());
        // Confirming finishes the order screen; its OK result then makes the row show the
        // work-order button.
        order.findViewById(R.id.btn_change_to_worksheet_ok).performClick();
        settle(order, order::isFinishing);
        shadowOf(feed).receiveResult(orderIntent, Activity.RESULT_OK, null);
        settle(feed, () -> row(feed, post).findViewById(R.id.iv_worksheet_button).isShown());
    }

    @Test
    public void replyToAPostOnlyItsRecipientsMayAnswerIsRefused() throws Exception {
        final String post = "东门垃圾桶满了没人清理";
        // A different account opens the same feed and asks to comment on a post meant for other
        // recipients.
        final DynamicMainActivity feed = openFeed("13800000005", "abc12345", post);
        row(feed, post).findViewById(R.id.tv_send_comment).performClick();
        assertEquals("您不能申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffRewardCommandOpensTheConfirmDialogAndTheReplyIsSent() throws Exception {
        final MainActivity main = logIn("13800000045", "123456");
        // A received CMD message with action employee_reward from admin carries the reward details
        // as JSON in its message_body attribute.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.addBody(new CmdMessageBody("employee_reward"));
        command.setFrom("admin");
        command.setAttribute("message_body", "{\"reward_id\":701,\"message_id\":502,\"content\":\"地库照明请尽快处理\","
                + "\"user_truename\":\"陈静\",\"money\":\"20\",\"user_photo\":\"\"}");
        EMChatManager.getInstance().receiveMessage(command);
        // Idling runs whatever the chat listener posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the dialog shows when the main screen comes back to the front
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The wait succeeds only when the latest dialog is showing and contains the reward's
        // content text.
        settle(main, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "地库照明请尽快处理") != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_reward_reply_input)).requestFocus();
        ((EditText) dialog.findViewById(R.id.et_dialog_reward_reply_input)).setText("马上去处理");
        dialog.findViewById(R.id.btn_dialog_reward_reply_confirm).performClick();
        settle(main, () -> !dialog.isShowing());
        // After the reply is sent, the reply service's stored list must be empty.
        assertTrue(com.torvavel.cdservice.http.service.RewardReplyService.getInstance().loadBeanList().isEmpty());
    }

    @Test
    public void twoStaffRewardCommandsInARowAreBothKeptForReply() throws Exception {
        logIn("13800000045", "123456");
        // both arrive before the main thread has handed the first one on
        for (long id : new long[]{711, 712}) {
            EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
            command.addBody(new CmdMessageBody("employee_reward"));
            command.setFrom("admin");
            command.setAttribute("message_body", "{\"reward_id\":" + id + ",\"message_id\":502,\"content\":\"奖励" + id + "\","
                    + "\"user_truename\":\"陈静\",\"money\":\"20\",\"user_photo\":\"\"}");
            EMChatManager.getInstance().receiveMessage(command);
        }
        // A single idle after both messages have arrived.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ArrayList<Long> kept = new ArrayList<>();
        // Collects the stored beans' reward ids; both 711 and 712 must be among them.
        for (com.torvavel.cdservice.entity.bridge.RewardReplyBean bean
                : com.torvavel.cdservice.http.service.RewardReplyService.getInstance().loadBeanList()) {
            kept.add(bean.getReward_id());
        }
        assertTrue(kept.toString(), kept.contains(711L) && kept.contains(712L));
    }
}
