/*
 * Walks through work orders and repair requests: opening the order sheet from a home tile and
 * switching its status tabs, closing and charging orders from their detail, creating and assigning
 * a new order, confirming a finished order through the bridge, and filing a repair with a photo.
 * The helpers act as a finger would and then idle the main looper so posted work runs before the
 * next step; photos go through the real add button and dialog, with a small generated JPEG
 * returned as the gallery result. Results between activities are handed over with receiveResult.
 * Two tests host fragments that no screen shows in the main screen's container to reach their
 * pages.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvavel.cdservice.module.jscall.JsCallFactory;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;
import com.torvavel.cdservice.ui.activity.repair.CreateRepairWorksheetDetailActivity;
import com.torvavel.cdservice.ui.activity.repair.RepairCreateActivity;
import com.torvavel.cdservice.ui.activity.repair.RepairCreateHistoryActivity;
import com.torvavel.cdservice.ui.activity.user.WorksheetHistoryListActivity;
import com.torvavel.cdservice.ui.activity.worksheet.MouthEvaluateActivity;
import com.torvavel.cdservice.ui.activity.worksheet.UserInfoFragment;
import com.torvavel.cdservice.ui.activity.worksheet.WorkSheetMainFragment;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;
import com.torvavel.cdservice.ui.activity.user.WorksheetDetailActivity;
import com.torvavel.cdservice.ui.activity.worksheet.CreateWorksheetActivity;
import com.torvavel.cdservice.ui.activity.worksheet.SelectPersonActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorkOrderAlreadyDoneActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorkOrderCompleteConfirmActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorkSheetActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorksheetAllocateActivity;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work orders and repairs. A tall screen lets a list show several orders at once. */
@Config(qualifiers = "w360dp-h2000dp")
public class WorkOrderTest extends AppTestBase {

    /** Clicks as a finger would and lets the click's posts run. */
    private static void tap(View view) {
        // performClick runs the listener at once, but anything it posts waits in the main looper;
        // idling runs those posts so the next step sees their effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed posts (the sheet's first tab selection) run as time passes. */
    private static void pass(long millis) {
        // idleFor advances the virtual clock, so posts delayed by up to that time run; a plain
        // idle runs only posts already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in and opens the work-order sheet from the home tile with this id. */
    private static WorkSheetActivity openSheet(int tileId) throws Exception {
        // Every caller of openSheet uses this seeded account.
        return sheetFromTile(logIn("13800000001", "123456"), tileId);
    }

    /** Opens the work-order sheet from the home tile with this id (unhandled, in progress, handled). */
    private static WorkSheetActivity sheetFromTile(final MainActivity main, final int tileId) throws Exception {
        // The tile is clicked only when it is both shown and has a click listener, which it gets
        // after the home data loads.
        await(() -> main.findViewById(tileId).isShown() && main.findViewById(tileId).hasOnClickListeners());
        main.findViewById(tileId).performClick();
        WorkSheetActivity sheets = (WorkSheetActivity) next(main);
        // 200 ms of virtual time lets the delayed first-tab selection run, so later tab switches
        // and list waits start from a settled sheet.
        pass(200);
        return sheets;
    }

    /** Selects a status tab of the sheet as a finger on its title would. */
    private static void tab(WorkSheetActivity sheets, int index) {
        ((TabLayout) sheets.findViewById(R.id.tab_work_order_main_table)).getTabAt(index).select();
        // Selecting fires the tab listener; idling lets the list load it starts and its posts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row with this text in the list dialog that shows now. */
    private static void pickInListDialog(FragmentActivity activity, String text) throws Exception {
        // The list dialog is added as a fragment after the tap, so the test waits for its tag
        // before looking into it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG) != null);
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG);
        View row = viewWithText(list.getDialog().getWindow().getDecorView(), text);
        // Climbs from the matching text view to the row that is a direct child of the ListView,
        // since performItemClick needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView listView = (ListView) row.getParent();
        // getPositionForView maps the row back to its adapter position; the id argument is 0.
        listView.performItemClick(row, listView.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a photo to the screen's photo grid through its add button and the gallery picker. */
    private static void addPhoto(Activity activity, int photoViewId) throws Exception {
        ViewGroup photos = (ViewGroup) activity.findViewById(photoViewId);
        // The last child of the photo grid is its add button, which opens the choice dialog.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView items = (ListView) choose.findViewById(R.id.listview);
        // Position 1 of the dialog's list is the gallery choice, which starts
        // MultiSelectImageActivity for a result.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiSelectImageActivity.class.getName(), picker.getComponent().getClassName());
        // A real 8 by 8 JPEG is written so the app gets a readable image file to show and upload.
        File photo = File.createTempFile("photo", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picked path goes back under MultiSelectImageActivity.EXTRA_RESULT as a string list;
        // idling lets the grid show it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT, picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTileOpensOrdersByStatusTab() throws Exception {
        // The unhandled tile: tab 0 lists one seeded order and tab 1 another, so each tab shows
        // its own orders.
        final WorkSheetActivity sheets = openSheet(R.id.rl_untreated);
        awaitText(sheets, "3栋2单元楼道灯不亮");
        tab(sheets, 1);
        awaitText(sheets, "4栋地下车库照明故障");
    }

    @Test
    public void detailClosesWithRemarkAndCollectsFeeByQr() throws Exception {
        // The in-progress tile lists an order that can still be closed from its detail.
        final WorkSheetActivity sheets = openSheet(R.id.rl_processing);
        awaitText(sheets, "1栋502卫生间漏水");
        clickText(screen(sheets), "1栋502卫生间漏水");
        final Activity detail = next(sheets);
        assertTrue(detail instanceof WorksheetDetailActivity);
        // Button texts are read from resources, so the test follows the app's strings rather than
        // copies of them.
        String close = detail.getString(R.string.close_worksheet);
        awaitText(detail, close);
        clickText(screen(detail), close);
        // Closing opens an input dialog; the remark typed there goes with the close request when
        // confirm is tapped.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_inout_dialog_content)).setText("业主已自行修好");
        tap(input.findViewById(R.id.tv_confirm));
        // The right title button hides once the close has gone through, which is the sign the test
        // waits for.
        await(() -> !detail.findViewById(R.id.title_tv_right).isShown());

        // Tab 2 holds a handled order with a fee; its detail offers payment by QR code.
        tab(sheets, 2);
        awaitText(sheets, "2栋301空调不制冷");
        clickText(screen(sheets), "2栋301空调不制冷");
        final Activity paid = next(sheets);
        String pay = paid.getString(R.string.qrcode_payment);
        awaitText(paid, pay);
        clickText(screen(paid), pay);
        Activity qr = next(paid);
        assertTrue(qr instanceof ScanPayActivity);
        // The QR screen must show the fee formatted by pay_money with "80.00".
        assertTrue(visibleTexts(screen(qr)).contains(qr.getString(R.string.pay_money, "80.00")));
    }

    @Test
    public void newOrderIsAllocatedAndShowsAsUnhandled() throws Exception {
        final MainActivity home = logIn("13800000001", "123456");
        await(() -> home.findViewById(R.id.tv_untreated).isShown());
        // The unhandled count is read before creating, so the end can expect exactly one more,
        // e.g. 3 before gives "4" after.
        final int unhandled = Integer.parseInt(((TextView) home.findViewById(R.id.tv_untreated)).getText().toString());
        final WorkSheetActivity sheets = sheetFromTile(home, R.id.rl_untreated);
        sheets.findViewById(R.id.tv_create_worker).performClick();
        final CreateWorksheetActivity create = (CreateWorksheetActivity) next(sheets);
        ((EditText) create.findViewById(R.id.et_content_property_address)).setText("8栋电梯厅");
        ((EditText) create.findViewById(R.id.et_content_problem_description)).setText("8栋电梯按钮失灵");
        // Address and description must be filled for the next step; createWithoutAddressIsRefused
        // shows the refusal when they are not.
        tap(create.findViewById(R.id.btn_next_step));
        final WorksheetAllocateActivity allocate = (WorksheetAllocateActivity) next(create);
        // The urgency choices are filled after data loads; waiting for one of their texts means
        // the form is ready.
        await(() -> viewWithText(screen(allocate), "紧急") != null);
        tap(allocate.findViewById(R.id.tv_service_type));
        // The type is picked before the detail; each pick waits for the list dialog found by its
        // tag.
        pickInListDialog(allocate, "维修服务");
        tap(allocate.findViewById(R.id.tv_service_detail));
        pickInListDialog(allocate, "水电维修");
        ((RadioButton) viewWithText(allocate.findViewById(R.id.rg_urgency_radio_group), "紧急")).performClick();
        ((RadioButton) viewWithText(allocate.findViewById(R.id.rg_serious_radio_group), "轻微")).performClick();
        tap(allocate.findViewById(R.id.tv_select_time));
        // A second idle lets the calendar dialog fragment finish attaching before it is looked up
        // by "calendar_tag".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment calendar = (DialogFragment) allocate.getSupportFragmentManager().findFragmentByTag("calendar_tag");
        // Confirming right away keeps whatever date the calendar opens with.
        tap(calendar.getDialog().findViewById(R.id.tv_repair_calendar_confirm));
        tap(allocate.findViewById(R.id.tv_select_person));
        // peek leaves the started intent in place, so next(allocate) still returns the person
        // screen and the intent stays available for receiveResult.
        Intent pickPerson = shadowOf(allocate).peekNextStartedActivityForResult().intent;
        final Activity person = next(allocate);
        assertTrue(person instanceof SelectPersonActivity);
        clickText(screen(person), "陈静");
        tap(person.findViewById(R.id.title_tv_right));
        // The person screen's result is handed back to the assign screen, which then shows the
        // chosen name in its person field.
        shadowOf(allocate).receiveResult(pickPerson, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        assertEquals("陈静", ((TextView) allocate.findViewById(R.id.tv_select_person)).getText().toString());
        tap(allocate.findViewById(R.id.btn_create_worksheet));

        // Creating the order returns to the main screen, where the unhandled count is checked.
        final MainActivity main = (MainActivity) next(allocate);
        // Waits for the count to grow by exactly one, since the tile loads its number again.
        await(() -> String.valueOf(unhandled + 1).equals(((TextView) main.findViewById(R.id.tv_untreated)).getText().toString()));
        WorkSheetActivity again = sheetFromTile(main, R.id.rl_untreated);
        awaitText(again, "8栋电梯按钮失灵");
    }

    @Test
    public void serviceTabBridgeConfirmsOrderFinishedWithPhoto() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.tab_service_workorder_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof WebBrowserFragment);
        // What the service page's link hands to the bridge, as the WebView would.
        new JsCallFactory(main).handleUrl("zjh://app?action=workorderFinish&order_id=5004&type=0");
        // The bridge URL with order_id=5004 and type=0 starts the confirm screen for that order.
        final WorkOrderCompleteConfirmActivity confirm = (WorkOrderCompleteConfirmActivity) next(main);
        ((EditText) confirm.findViewById(R.id.et_work_order_complete_description_input)).setText("更换了读卡器");
        addPhoto(confirm, R.id.psv_repair_image_upload);
        tap(confirm.findViewById(R.id.btn_work_order_confirm_done));
        // The confirm screen finishes only after its request is done, so the wait also covers the
        // photo upload.
        await(confirm::isFinishing);

        ((RadioButton) main.findViewById(R.id.tab_management_office_btn)).setChecked(true);
        // The confirmed order now appears in the list of the handled tile, opened from the
        // management office tab.
        awaitText(sheetFromTile(main, R.id.rl_processed), "5栋门禁无法刷卡");
        // My completed orders: its only link is the footer of the unreached "responsible" list.
        Activity done = start(new Intent(main, WorkOrderAlreadyDoneActivity.class));
        // The completed-orders screen is started by class and must list the same order.
        awaitText(done, "5栋门禁无法刷卡");
    }

    @Test
    public void ratingsAndHistoryFromTheUnreachedUserInfoPage() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // UserInfoFragment is declared but nothing shows it; it is hosted
        // where the main screen hosts its tab pages.
        main.getSupportFragmentManager().beginTransaction().add(R.id.village_user_data_container, new UserInfoFragment()).commitNow();
        // The page's header loads the seeded name, the rating "4.1" and a count of 3 formatted by
        // kuo_hao_string.
        await(() -> visibleTexts(screen(main)).containsAll(Arrays.asList("张伟", "4.1", main.getString(R.string.kuo_hao_string, "3"))));

        // The page's rows start their screens from the main activity, since the fragment lives
        // there.
        tap(main.findViewById(R.id.rl_worksheet_evaluate));
        final Activity ratings = next(main);
        assertTrue(ratings instanceof MouthEvaluateActivity);
        // The ratings list shows both seeded comments and a top value of 1.
        await(() -> visibleTexts(screen(ratings)).containsAll(Arrays.asList("上门及时，修得很好", "来得有点晚", ratings.getString(R.string.top, "1"))));

        tap(main.findViewById(R.id.rl_worksheet_history));
        final Activity history = next(main);
        assertTrue(history instanceof WorksheetHistoryListActivity);
        // The history list shows the seeded order and a wealth_ranking value of 1.
        await(() -> visibleTexts(screen(history)).containsAll(Arrays.asList("青羊小区北门垃圾清运", history.getString(R.string.wealth_ranking, "1"))));
    }

    @Test
    public void unreachedWorksheetMainPageListsOrdersByTab() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // commitNow attaches the fragment at once, so its views exist before the wait below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.village_user_data_container, new WorkSheetMainFragment()).commitNow();
        awaitText(main, "3栋2单元楼道灯不亮");
        // the unread count the main screen broadcasts shows on the page's message icon
        main.sendBroadcast(new Intent("action_update_userinfo_msg_count").putExtra("update_coming_msg_count", 3));
        // The message icon shares a parent with the back button, so the count is searched for only
        // in that parent.
        final View messages = (View) main.findViewById(R.id.iv_back).getParent();
        await(() -> viewWithText(messages, "3") != null);
    }

    @Test
    public void repairRequestWithPhotoShowsInHistoryAndDetail() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // FeeTest.tile opens the home tile with this label and returns the screen it starts.
        final Activity repair = FeeTest.tile(main, "报修管理");
        assertTrue(repair instanceof RepairCreateActivity);
        tap(repair.findViewById(R.id.ll_room_num));
        // As with the person picker, peek keeps the intent for receiveResult while next still
        // returns the room list.
        Intent pickRoom = shadowOf(repair).peekNextStartedActivityForResult().intent;
        final Activity rooms = next(repair);
        assertTrue(rooms instanceof ConventionFeeActivivy);
        awaitText(rooms, "1单元101");
        clickText(screen(rooms), "1单元101");
        // The room list finishes itself after a row tap; its result then fills the owner's name
        // into the repair screen.
        await(rooms::isFinishing);
        shadowOf(repair).receiveResult(pickRoom, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        assertTrue(visibleTexts(screen(repair)).contains("刘洋"));
        ((EditText) repair.findViewById(R.id.et_create_repair_description)).setText("1栋1单元101阳台漏雨");
        addPhoto(repair, R.id.psv_create_repair_photos);
        // Uploading finishes the repair screen and shows the upload_success toast.
        tap(repair.findViewById(R.id.btn_create_repair_upload));
        await(repair::isFinishing);
        assertEquals(repair.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

        // The tile is opened again so the history is reached from a new repair screen.
        final Activity again = FeeTest.tile(main, "报修管理");
        clickText(screen(again), again.getString(R.string.record_history));
        final Activity history = next(again);
        assertTrue(history instanceof RepairCreateHistoryActivity);
        awaitText(history, "1栋1单元101阳台漏雨");
        clickText(screen(history), "1栋1单元101阳台漏雨");
        Activity detail = next(history);
        assertTrue(detail instanceof CreateRepairWorksheetDetailActivity);
        awaitText(detail, "1栋1单元101阳台漏雨");
    }

    @Test
    public void createWithoutAddressIsRefused() throws Exception {
        final WorkSheetActivity sheets = openSheet(R.id.rl_untreated);
        sheets.findViewById(R.id.tv_create_worker).performClick();
        CreateWorksheetActivity create = (CreateWorksheetActivity) next(sheets);
        // With both fields empty the address check refuses first, and the create screen stays
        // open.
        tap(create.findViewById(R.id.btn_next_step));
        assertEquals(create.getString(R.string.please_input_property_address), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
