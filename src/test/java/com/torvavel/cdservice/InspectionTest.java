/*
 * Exercises equipment and area inspection, inspection history and water-meter reading, starting
 * either from home tiles or from a code scanned through ScanTest.scan. A saved inspection shows up
 * in the "( 1 )\r\n上报系统" counter of the inspection screen until a batch upload, confirmed in a
 * dialog, brings back the plain "批量上报" label. Screens started for result get their results passed
 * back by hand, through FeeTest.returnResult or receiveResult with an intent peeked before next.
 * CameraWithPicture makes a shot produce a small JPEG, so a photo can be taken, previewed,
 * uploaded and downloaded again from backend.url().
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.db.dao.EquipmentDao;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.module.camera.PreViewActivity;
import com.torvavel.cdservice.module.camera.WaterMarkCameraActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.inspection.AreaInspectDetailActivity;
import com.torvavel.cdservice.ui.activity.inspection.CanInspectionAreaActivity;
import com.torvavel.cdservice.ui.activity.inspection.EquipmentStatusDetailActivity;
import com.torvavel.cdservice.ui.activity.inspection.InspectActivity;
import com.torvavel.cdservice.ui.activity.inspection.InspectDetailActivity;
import com.torvavel.cdservice.ui.activity.inspection.InspectDetailActivity2;
import com.torvavel.cdservice.ui.activity.inspection.InspectionAlreadyDoneActivity;
import com.torvavel.cdservice.ui.activity.meterreading.BuildChooseActivity;
import com.torvavel.cdservice.ui.activity.meterreading.HouseHoldTableActivity;
import com.torvavel.cdservice.ui.activity.meterreading.TotalTableActivity;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.ui.views.LeftTextRightTextView;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import static com.torvavel.cdservice.ScanTest.clickRow;
import static com.torvavel.cdservice.ScanTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inspection home, area and equipment inspection, batch upload, history, meter reading. */
public class InspectionTest extends AppTestBase {

    @Before
    public void beepHasMediaInfo() {
        // Runs before each test. It gives every media source a 200 ms duration with no preparation
        // delay, so ShadowMediaPlayer can prepare any sound the app plays, such as a scan beep,
        // instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Taps a tile of the home tab's function grid (task tiles above it may carry the same name). */
    static void clickTile(MainActivity main, String name) throws Exception {
        // Searches only the function grid, so a task tile above it that carries the same name is
        // never clicked.
        await(() -> viewWithText(main.findViewById(R.id.rcv_more_service), name) != null);
        clickText(main.findViewById(R.id.rcv_more_service), name);
    }

    static InspectActivity openInspection(MainActivity main) throws Exception {
        clickTile(main, "工程稽查");
        // The cast fails at once if the tile opened a different screen.
        return (InspectActivity) next(main);
    }

    /** Scans an equipment code from the home tab and opens its inspection form. */
    static InspectDetailActivity scanEquipment(MainActivity main, String code) throws Exception {
        // The form is started by the capture screen, not by main, so next is asked of capture.
        CaptureActivity capture = ScanTest.scan(main, code);
        return (InspectDetailActivity) next(capture);
    }

    @Test
    public void inspectionHomeListsAreasAndEquipmentByStatus() throws Exception {
        InspectActivity inspect = openInspection(logIn("13800000001", "123456"));
        awaitText(inspect, "锦江花园-1栋-地下车库");
        // The area row counts the equipment in that area.
        assertTrue(visibleTexts(inspect.getWindow().getDecorView()).contains("共2个设备"));

        // The left radio button switches the list from areas to equipment.
        inspect.findViewById(R.id.rb_inspect_left).performClick();
        awaitText(inspect, "消防水泵");
        clickRow(inspect, "消防水泵");
        Activity detail = next(inspect);
        assertTrue(detail instanceof EquipmentStatusDetailActivity);
        awaitText(detail, "出水压力偏低");
    }

    @Test
    public void scannedEquipmentIsInspectedAndKeptForUpload() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        // The code carries a type=1 query; the form opens once its check items have loaded.
        InspectDetailActivity detail = scanEquipment(main, "SBXJ://EQ-8004?type=1");
        awaitText(detail, "指示灯正常");
        ((RadioButton) detail.findViewById(R.id.rb_problem)).setChecked(true);
        ((EditText) detail.findViewById(R.id.edit_problem_description)).setText("指示灯不亮");
        detail.findViewById(R.id.btn_upload_data_to_server).performClick();
        // A valid save finishes the form at once, without waiting on the network.
        assertTrue(detail.isFinishing());

        InspectActivity inspect = openInspection(main);
        // The counter text holds a CRLF between the count and the label, and must match exactly.
        awaitText(inspect, "( 1 )\r\n上报系统");
    }

    @Test
    public void problemWithoutDescriptionIsNotSaved() throws Exception {
        // A code without a query still opens the form.
        InspectDetailActivity detail = scanEquipment(logIn("13800000001", "123456"), "SBXJ://EQ-8004");
        ((RadioButton) detail.findViewById(R.id.rb_break_down)).setChecked(true);
        // A break-down state with no description shows a toast and keeps the form open.
        detail.findViewById(R.id.btn_upload_data_to_server).performClick();
        assertEquals("请填写状态描述", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedInspectionsAreUploadedInABatch() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        InspectDetailActivity detail = scanEquipment(main, "SBXJ://EQ-8001");
        ((RadioButton) detail.findViewById(R.id.rb_in_repair)).setChecked(true);
        ((EditText) detail.findViewById(R.id.edit_problem_description)).setText("更换\"皮带\"中");
        detail.findViewById(R.id.btn_upload_data_to_server).performClick();

        InspectActivity inspect = openInspection(main);
        awaitText(inspect, "( 1 )\r\n上报系统");
        inspect.findViewById(R.id.tv_batch_upload).performClick();
        // The upload only starts after the dialog is confirmed.
        clickText(dialog(inspect), "确定");
        // The label without a count means nothing is left pending.
        awaitText(inspect, "批量上报");

        inspect.findViewById(R.id.rb_inspect_left).performClick();
        ((TabLayout) inspect.findViewById(R.id.tab_pending_treatment_status)).getTabAt(1).select();
        awaitText(inspect, "排风机1号");
    }

    @Test
    public void inspectionHistoryShowsEachRecordWithItsPhotos() throws Exception {
        InspectActivity inspect = openInspection(logIn("13800000001", "123456"));
        inspect.findViewById(R.id.title_tv_right).performClick();
        Activity done = next(inspect);
        assertTrue(done instanceof InspectionAlreadyDoneActivity);
        // The history row states the area's device count and how many were inspected that time.
        awaitText(done, "共2个设备,当次巡检2个");
        clickRow(done, "共2个设备,当次巡检2个");
        Activity detail = next(done);
        assertTrue(detail instanceof InspectDetailActivity2);
        awaitText(detail, "出水压力偏低");
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("消防水泵"));

        ViewGroup photos = detail.findViewById(R.id.ll_image_container);
        photos.getChildAt(0).performClick();
        Activity pager = next(detail);
        assertTrue(pager instanceof ImagePagerActivity);
        // Photo URLs are built on the backend's base URL, so the pager gets an absolute address.
        assertEquals(backend.url() + "/files/inspect-9001.png", pager.getIntent().getStringArrayExtra("image_urls")[0]);
    }

    @Test
    public void pullingUpAnEmptyInspectionHistoryLoadsItAgain() throws Exception {
        // 周杰 has no inspection yet, so his history opens empty with pull-up still allowed.
        InspectActivity inspect = openInspection(logIn("13800000702", "123456"));
        inspect.findViewById(R.id.title_tv_right).performClick();
        Activity done = next(inspect);
        awaitText(done, "暂无数据");
        PullToRefreshListView list = done.findViewById(R.id.ptr_inspect_already_done_list);
        // All three events share one time t; only their actions and y positions differ.
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate, with x fixed at 10: down at 400, a move to
        // 300 (a 100-pixel drag upward) and up at 0, which together pull up from the bottom.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 0}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
        }
        // Waits for the triggered refresh to end; the empty label must then still be shown.
        await(() -> !list.isRefreshing());
        awaitText(done, "暂无数据");
    }

    /** Opens the building total water meter from the home tile and picks a building and a month. */
    static TotalTableActivity openTotalWaterMeter(String building, String month) throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        clickTile(main, "IC卡表抄表");
        Activity menu = next(main);
        menu.findViewById(R.id.ll_zongshuibiao).performClick();
        TotalTableActivity total = (TotalTableActivity) next(menu);
        total.findViewById(R.id.total_table_build).performClick();
        // The request intent is peeked before next takes the started activity, so receiveResult
        // below can match the caller's request.
        Intent pick = shadowOf(total).peekNextStartedActivityForResult().intent;
        Activity buildings = next(total);
        assertTrue(buildings instanceof BuildChooseActivity);
        awaitText(buildings, building);
        clickText(buildings.getWindow().getDecorView(), building);
        // Choosing a building finishes the picker at once.
        assertTrue(buildings.isFinishing());
        shadowOf(total).receiveResult(pick, shadowOf(buildings).getResultCode(), shadowOf(buildings).getResultIntent());
        awaitText(total, building);
        pickMonth(total, R.id.total_table_mouth, month);
        return total;
    }

    /** The months arrive after the building or house is picked; until then a tap only shows a toast. */
    static void pickMonth(Activity meter, int monthRow, String month) throws Exception {
        // A one-element array lets the lambda store the popup it found.
        final PopupWindow[] popup = new PopupWindow[1];
        await(() -> {
            // Clicks again on each try, because before the months arrive a tap only shows a toast;
            // the latest popup is then checked.
            meter.findViewById(monthRow).performClick();
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup[0] != null && viewWithText(popup[0].getContentView(), month) != null;
        });
        // The month is tapped inside the popup's own content view.
        clickText(popup[0].getContentView(), month);
    }

    @Test
    public void buildingTotalMeterReadingIsSubmitted() throws Exception {
        TotalTableActivity total = openTotalWaterMeter("1栋", "2026-12");
        // 1342.5 is the last reading shown for the building and month.
        awaitText(total, "1342.5");
        ((LeftTextRightTextView) total.findViewById(R.id.total_table_now_reading)).setRightText("1401.5");
        // Submitting 1401.5 against the last 1342.5 records 1401.5 − 1342.5 = 59.0, which the
        // reopened screen shows below.
        total.findViewById(R.id.tv_total_table_confirm).performClick();
        await(total::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        total = openTotalWaterMeter("1栋", "2026-12");
        awaitText(total, "59.0");
    }

    @Test
    public void householdMeterReadingIsSubmitted() throws Exception {
        // Uses FeeTest.tile, which returns the started menu screen directly.
        Activity menu = FeeTest.tile(logIn("13800000001", "123456"), "IC卡表抄表");
        menu.findViewById(R.id.ll_hushuibiao).performClick();
        Activity household = next(menu);
        assertTrue(household instanceof HouseHoldTableActivity);
        household.findViewById(R.id.house_hold_table_build).performClick();
        Activity rooms = next(household);
        awaitText(rooms, "1单元101");
        clickText(rooms.getWindow().getDecorView(), "1单元101");
        // The room picker's result goes back to the household screen, as it would after
        // startActivityForResult.
        FeeTest.returnResult(rooms, household);
        pickMonth(household, R.id.house_hold_table_mouth, "2026-12");
        // 56.0 is the household's last reading; the new reading 61 is above it.
        awaitText(household, "56.0");
        ((LeftTextRightTextView) household.findViewById(R.id.house_hold_table_now_reading)).setRightText("61");
        household.findViewById(R.id.tv_house_hold_confirm).performClick();
        await(household::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingBelowTheLastOneIsRefused() throws Exception {
        TotalTableActivity total = openTotalWaterMeter("2栋", "2026-12");
        awaitText(total, "860.0");
        ((LeftTextRightTextView) total.findViewById(R.id.total_table_now_reading)).setRightText("850");
        // 850 is below the last reading of 860.0, so submitting is refused.
        total.findViewById(R.id.tv_total_table_confirm).performClick();
        // Waits for the toast, whose text names the last reading, because it may arrive after the
        // click.
        await(() -> "本次读数不能小于上次读数860.0".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!total.isFinishing());
    }

    @Test
    public void aReadingOfALoneDecimalPointIsRefused() throws Exception {
        TotalTableActivity total = openTotalWaterMeter("2栋", "2026-12");
        awaitText(total, "860.0");
        ((LeftTextRightTextView) total.findViewById(R.id.total_table_now_reading)).setRightText(".");
        // A lone "." counts as no reading, so the empty-reading toast appears and the screen stays
        // open.
        total.findViewById(R.id.tv_total_table_confirm).performClick();
        assertEquals("请输入当前表读数再提交", ShadowToast.getTextOfLatestToast());
        assertTrue(!total.isFinishing());
    }

    /** The device camera: a shot hands the app's picture callback a 40x30 JPEG, as a sensor would. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * The Camera instance this shadow wraps, handed to the callback as the camera that took
         * the shot.
         */
        @RealObject
        Camera real;

        /**
         * Ignores the shutter and raw callbacks and only calls the JPEG callback, synchronously
         * within takePicture.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shot is 40 wide and 30 high; the end of the area test expects the upload to come
            // back as 30 by 40.
            Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.BLUE);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), real);
        }
    }

    @Test
    @Config(shadows = CameraWithPicture.class)
    public void scannedAreaIsInspectedWithAPhotoAndUploaded() throws Exception {
        // Registers a back-facing camera, so the app's camera screen finds one to open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        MainActivity main = logIn("13800000001", "123456");
        InspectActivity inspect = openInspection(main);
        awaitText(inspect, "锦江花园-水泵房");
        View row = viewWithText(inspect.getWindow().getDecorView(), "锦江花园-水泵房");
        // Walks up from the area's text view until it reaches the row that holds the inspect
        // button.
        while (row.findViewById(R.id.tv_inspect_btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_inspect_btn).performClick();
        clickText(dialog(inspect), "普通巡检");
        CaptureActivity capture = (CaptureActivity) next(inspect);
        // The scanned area code carries the area ID that the area screen loads.
        ScanTest.scan(capture, "SBXJ://inspect/area/702?type=2&areaID=702");
        Activity area = next(capture);
        assertTrue(area instanceof CanInspectionAreaActivity);
        awaitText(area, "变频柜");

        // Both devices start chosen; tapping the 生活水泵 state box unchooses it, leaving one, which
        // the history later reports.
        assertTrue(visibleTexts(area.getWindow().getDecorView()).contains("已选:2个设备"));
        ((View) viewWithText(screen(area), "生活水泵").getParent()).findViewById(R.id.iv_select_state).performClick();
        area.findViewById(R.id.but_entering).performClick();
        // Kept so the form's result can be returned to the area screen after the upload.
        Intent enter = shadowOf(area).peekNextStartedActivityForResult().intent;
        Activity form = next(area);
        assertTrue(form instanceof AreaInspectDetailActivity);
        ((RadioButton) form.findViewById(R.id.rb_problem)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_problem_description)).setText("水泵房积水");
        ((ViewGroup) form.findViewById(R.id.pho_add_scene_photo)).getChildAt(0).performClick();
        Activity camera = next(form);
        assertTrue(camera instanceof WaterMarkCameraActivity);
        SurfaceView surface = camera.findViewById(R.id.sfv_camera_view);
        // Iterates over a copy, since a callback may add or remove callbacks; surfaceCreated lets
        // the camera screen use the surface before a shot.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.ib_takePic).performClick();
        Activity preview = next(camera);
        assertTrue(preview instanceof PreViewActivity);
        // Advances the looper 100 ms so the preview image can be decoded and set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((ImageView) preview.findViewById(R.id.iv_preview_image)).getDrawable() != null);
        preview.findViewById(R.id.tv_select).performClick();
        // Results are passed back inner screen first: preview to camera, then camera to form.
        FeeTest.returnResult(preview, camera);
        FeeTest.returnResult(camera, form);
        form.findViewById(R.id.btn_upload_data_to_server).performClick();
        // The form's result reaches the area screen through the request intent kept earlier.
        shadowOf(area).receiveResult(enter, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        awaitText(area, "待上报");

        // Leaving the area screen asks for confirmation in a dialog.
        area.onBackPressed();
        clickText(dialog((FragmentActivity) area), "确定");
        assertTrue(area.isFinishing());
        inspect = openInspection(main);
        awaitText(inspect, "( 1 )\r\n上报系统");
        inspect.findViewById(R.id.tv_batch_upload).performClick();
        clickText(dialog(inspect), "确定");
        awaitText(inspect, "批量上报");

        // The newest inspection heads the history; its photo is the shot, turned upright by the app.
        inspect.findViewById(R.id.title_tv_right).performClick();
        Activity done = next(inspect);
        // Two devices in the area, one inspected this time, because one was unchosen.
        awaitText(done, "共2个设备,当次巡检1个");
        clickRow(done, "共2个设备,当次巡检1个");
        Activity detail = next(done);
        awaitText(detail, "水泵房积水");
        ((ViewGroup) detail.findViewById(R.id.ll_image_container)).getChildAt(0).performClick();
        String url = next(detail).getIntent().getStringArrayExtra("image_urls")[0];
        // Downloads the uploaded photo from its URL and decodes it to check its size.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(url).openStream());
        // The 40 by 30 shot comes back as 30 wide and 40 high, so the app turned it by a quarter
        // turn before uploading.
        assertEquals(30, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
    }
}
