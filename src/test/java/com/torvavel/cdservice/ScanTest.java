/*
 * Drives the QR scan flow end to end under Robolectric. Each test logs in, opens the scan screen
 * through the home title bar's popup, feeds it a text, and checks which screen or message follows.
 * The prefix of the scanned text picks the route: a bare or pass-prefixed code goes to the pass
 * detail, another prefix goes to the pick-up detail, another to an inspection area after a type
 * dialog, and another to the invoice check page. The helpers build on each other: openScan is used
 * by scan, and scan is used by scanFromHome.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.creditscore.GetAndRepayDetailActivity;
import com.torvavel.cdservice.ui.activity.creditscore.GetAndRepayRecordActivity;
import com.torvavel.cdservice.ui.activity.inspection.CanInspectionAreaActivity;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;
import com.torvavel.cdservice.ui.activity.user.LetPassDetailActivity;
import com.torvavel.cdservice.ui.activity.user.PassActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan and its routing (an inspection area's code among them), passes, borrowing and returning, e-invoice check. */
public class ScanTest extends AppTestBase {

    /**
     * Registers, for any data source, media info of 200 ms duration and no preparation delay, so
     * the scan screen's player can be prepared in every test.
     */
    @Before
    public void beepHasMediaInfo() {
        // The beep is a raw sound for the media player device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Opens the scan screen from the home tab's scan button. */
    static CaptureActivity openScan(MainActivity main) throws Exception {
        // The icon is clicked only once it is shown; the popup it opens is then read back as the
        // application's latest popup window.
        await(() -> main.titleRightImage.isShown());
        main.titleRightImage.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), "扫一扫");
        // The cast holds only if the scan entry of the popup started the capture screen.
        return (CaptureActivity) next(main);
    }

    /**
     * Logs in with a fixed test account, scans the text and returns whatever screen the scan
     * screen started next.
     */
    static Activity scanFromHome(String text) throws Exception {
        CaptureActivity capture = scan(logIn("13800000001", "123456"), text);
        return next(capture);
    }

    static CaptureActivity scan(MainActivity main, String text) throws Exception {
        CaptureActivity capture = openScan(main);
        scan(capture, text);
        return capture;
    }

    /** Taps the list row that shows this text. */
    static void clickRow(Activity activity, String text) {
        View row = viewWithText(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text view until its direct parent is the ListView, so that row
        // is the item view itself; a text with no ListView ancestor ends in a cast failure, and
        // text that is not found ends in a null dereference.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // Fires the list's item click listener with the row's adapter position from
        // getPositionForView; the id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void scannedTextWithoutPrefixLooksUpThePass() throws Exception {
        // A code with no scheme prefix is still treated as a pass code and opens the pass detail.
        Activity detail = scanFromHome("P3002");
        assertTrue(detail instanceof LetPassDetailActivity);
        awaitText(detail, "周敏");
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("已通过"));
    }

    @Test
    public void validPassIsReleasedAndShowsInTheReleaseRecords() throws Exception {
        // The same kind of code with the pass prefix; once the pass is valid, the bottom button
        // releases it and opens the release records.
        Activity detail = scanFromHome("FKSQ://P3001");
        awaitText(detail, "二维码有效");
        detail.findViewById(R.id.detail_bottom_sure).performClick();
        Activity records = next(detail);
        assertTrue(records instanceof PassActivity);
        awaitText(records, "锦江花园1栋2单元301");
        assertTrue(visibleTexts(records.getWindow().getDecorView()).contains("锦江花园3栋1单元502"));
    }

    @Test
    public void unknownPassCodeIsRefusedWithTheServersMessage() throws Exception {
        // For an unknown pass, the scan screen finishes itself, and the server's refusal text
        // becomes the latest toast.
        CaptureActivity capture = scan(logIn("13800000001", "123456"), "FKSQ://P9999");
        await(capture::isFinishing);
        assertEquals("无效的通行证二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void borrowRecordsFromTheHomeTileOpenTheirDetail() throws Exception {
        // The record list is reached from the home tile, without scanning.
        MainActivity main = logIn("13800000001", "123456");
        awaitText(main, "归行取酬");
        clickText(main.getWindow().getDecorView(), "归行取酬");
        Activity records = next(main);
        assertTrue(records instanceof GetAndRepayRecordActivity);
        awaitText(records, "电钻");
        assertFalse(visibleTexts(records.getWindow().getDecorView()).contains("您没有取件记录哦~"));
        clickRow(records, "电钻");
        Activity detail = next(records);
        assertTrue(detail instanceof GetAndRepayDetailActivity);
        awaitText(detail, "钱进");
        // Opened from the list, the detail hides its confirm button; a scanned pick-up shows it.
        assertFalse(detail.findViewById(R.id.tv_confirm_botton).isShown());

        // The returned tab marks the drill, brought back after its due time, as overdue.
        ((ViewPager) records.findViewById(R.id.vp_get_repay_record)).setCurrentItem(1);
        awaitText(records, "逾期");
    }

    @Test
    public void scannedPickUpIsConfirmedAndListedAsTaken() throws Exception {
        // A pick-up code opens the item's detail with a confirm button.
        Activity detail = scanFromHome("BMGJ://4003/1");
        assertTrue(detail instanceof GetAndRepayDetailActivity);
        awaitText(detail, "推车");
        detail.findViewById(R.id.tv_confirm_botton).performClick();
        View dialog = dialog((FragmentActivity) detail);
        assertTrue(visibleTexts(dialog).contains("取件成功"));
        clickText(dialog, "确定");
        Activity records = next(detail);
        // After a confirmed pick-up, the records open on their first tab, which is position 0.
        assertEquals(0, records.getIntent().getIntExtra("position", -1));
        awaitText(records, "推车");
    }

    @Test
    public void pickUpAtAnotherVillageIsRefused() throws Exception {
        // This item belongs to another project, so the confirm dialog refuses it instead of
        // confirming.
        Activity detail = scanFromHome("BMGJ://4005/1");
        awaitText(detail, "雨伞");
        detail.findViewById(R.id.tv_confirm_botton).performClick();
        assertTrue(visibleTexts(dialog((FragmentActivity) detail)).contains("非指定项目，请前往指定项目取件"));
    }

    @Test
    public void areaCodeAsksTheInspectionTypeAndOpensTheArea() throws Exception {
        // Both the area id 702 and the type come from the code, and the dialog then asks which
        // inspection kind to run.
        CaptureActivity capture = scan(logIn("13800000001", "123456"), "SBXJ://inspect/area/702?type=2&areaID=702");
        clickText(dialog(capture), "临时巡检");
        Activity area = next(capture);
        assertTrue(area instanceof CanInspectionAreaActivity);
        assertEquals(702, area.getIntent().getIntExtra("area_id", -1));
        // Choosing temporary inspection sets is_temp_check to 1, and area_id carries the 702 from
        // the code.
        assertEquals(1, area.getIntent().getIntExtra("is_temp_check", -1));
    }

    @Test
    public void invoiceCodeOpensTheCheckResultPage() throws Exception {
        Activity page = scanFromHome("DZFP://INV-044031900111-00123456");
        assertTrue(page instanceof WebBrowserActivity);
        // The part after INV- is split at its dash: INV-044031900111-00123456 gives
        // code=044031900111 and no=00123456, appended to the stub backend's url plus
        // /elec/invoice.
        assertEquals(backend.url() + "/elec/invoice?code=044031900111&no=00123456", page.getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void unknownInvoiceIsNotSupported() throws Exception {
        // An invoice code with nothing after a second dash has no number to send.
        scan(logIn("13800000001", "123456"), "DZFP://INV-000");
        // The toast is awaited rather than read at once, so the test does not depend on when the
        // refusal is shown.
        await(() -> "不支持此二维码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
