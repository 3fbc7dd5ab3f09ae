/*
 * Exercises the parking screens, rendered at a 900dp height: the home's pay QR, manual gate
 * opening with text and voice remarks, cash fee collection and release at a gate. Each test starts
 * from park(tileId), which logs in, opens the parking tile and then opens one tile of the parking
 * home. typePlate enters plates through the app's own keyboard dialog, and releaseAt holds the
 * shared release steps. The voice test binds PlayerService by hand. It captures the media player's
 * data source through reflection and compares the played file with the local recording byte for
 * byte.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.service.PlayerService;
import com.torvavel.cdservice.ui.activity.park.CollectFeesListActivity;
import com.torvavel.cdservice.ui.activity.park.ManualOperationActivity;
import com.torvavel.cdservice.ui.activity.park.ManualOperationListActivity;
import com.torvavel.cdservice.ui.activity.park.ParkCollectFeesActivity;
import com.torvavel.cdservice.ui.activity.park.ParkMainActivity;
import com.torvavel.cdservice.ui.activity.park.ParkReleasingActivity;
import com.torvavel.cdservice.ui.activity.park.TextRemarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.torvavel.cdservice.FeeTest.texts;
import static com.torvavel.cdservice.FeeTest.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parking home and its QR, manual gate opening with remarks, cash parking fees, release at a gate. */
@Config(qualifiers = "h900dp")
public class ParkingTest extends AppTestBase {

    /** Logs in, opens the parking tile and, given a tile of the parking home, that screen. */
    private static Activity park(int tileId) throws Exception {
        // tile clicks 停车管理 on the logged-in main screen and returns the screen that opens, which
        // must be the parking home.
        Activity park = tile(logIn("13800000001", "123456"), "停车管理");
        assertTrue(park instanceof ParkMainActivity);
        // 0 means stay on the parking home. Android resource ids are never 0, so no tile id can
        // collide with it.
        if (tileId == 0) {
            return park;
        }
        park.findViewById(tileId).performClick();
        // next returns the activity that the tile's click started.
        return next(park);
    }

    private static void touch(View view, int action) {
        // The down time and event time are both the current uptime. The point (1,1) lies inside
        // the view, and meta state 0 means no modifier keys.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** Types a plate on the app's own plate keyboard: the province key, then the rest. */
    private static void typePlate(Activity screen, int provinceField, String plate) throws Exception {
        EditText province = (EditText) screen.findViewById(provinceField);
        // The field is focused before the press so the app's keyboard shows for it. Idling the
        // main looper runs the posted work, which lets the dialog fragment attach before it is
        // looked up by the tag keyboardDialog.
        province.requestFocus();
        touch(province, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment keyboard = (DialogFragment) screen.getFragmentManager().findFragmentByTag("keyboardDialog");
        // Each character is one key. Every key is awaited before it is clicked, because the keys
        // shown after the province key may differ.
        for (char c : plate.toCharArray()) {
            awaitText(keyboard.getDialog().getWindow().getDecorView(), String.valueOf(c));
            clickText(keyboard.getDialog().getWindow().getDecorView(), String.valueOf(c));
        }
    }

    @Test
    public void parkingHomeShowsTheVillagePayQr() throws Exception {
        final Activity park = park(0);
        // The QR bitmap is set after loading, so the test waits until the ImageView holds a
        // BitmapDrawable.
        await(() -> ((ImageView) park.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(park).contains("锦江花园"));
    }

    @Test
    public void manualOpenWithATextRemarkIsListed() throws Exception {
        Activity manual = park(R.id.ll_left);
        assertTrue(manual instanceof ManualOperationActivity);
        awaitText(manual, "西门出口");
        // A gate must be selected before a remark; voiceRemarkWithoutAGateIsRefused covers the
        // other case.
        clickText(manual.getWindow().getDecorView(), "西门出口");
        manual.findViewById(R.id.tv_text_remarks).performClick();
        Activity remark = next(manual);
        assertTrue(remark instanceof TextRemarkActivity);
        ((EditText) remark.findViewById(R.id.et)).setText("送货车辆临时通行");
        remark.findViewById(R.id.but).performClick();
        // The 操作成功 toast confirms the manual open with its text remark.
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        manual.findViewById(R.id.tv_top_right).performClick();
        Activity list = next(manual);
        assertTrue(list instanceof ManualOperationListActivity);
        awaitText(list, "送货车辆临时通行");
        assertTrue(texts(list).containsAll(Arrays.asList("西门出口", "锦江花园")));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // In the list, the entry two places before the gate name must start with the current year.
        // The message shows the whole text list if it fails.
        assertTrue(texts(list).toString(), texts(list).get(texts(list).indexOf("西门出口") - 2).startsWith(year));
    }

    @Test
    public void manualOpenWithAVoiceRemarkPlaysItBack() throws Exception {
        Activity manual = park(R.id.ll_left);
        awaitText(manual, "东门入口");
        clickText(manual.getWindow().getDecorView(), "东门入口");
        manual.findViewById(R.id.tv_voice_remarks).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        View button = voice.findViewById(R.id.im_voice_switch);
        // Press-and-hold recording: idleFor advances the main looper clock by 3 seconds between
        // down and up, and the dialog then shows the length as 3秒. A further press is then
        // followed by the upload toast.
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(voice.getWindow().getDecorView()).contains("3秒"));
        touch(button, MotionEvent.ACTION_DOWN);
        await(() -> "录音上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Takes the first .mp3 in the app's files directory as the recording to compare against
        // later.
        File recording = manual.getFilesDir().listFiles((dir, name) -> name.endsWith(".mp3"))[0];

        // Playback goes through PlayerService; Robolectric hands the bound service's binder to the screen.
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder is registered for PlayerService's component, so the list screen's
        // bindService receives it.
        IBinder binder = Robolectric.buildService(PlayerService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
        List<String> played = new ArrayList<>();
        // Every data source the player opens is recorded. Each one is reported as 3000 ms long,
        // which lets playback end within looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(dataSourceText(source));
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });

        manual.findViewById(R.id.tv_top_right).performClick();
        Activity list = next(manual);
        awaitText(list, "录音");
        list.findViewById(R.id.iv_right_bottom).performClick();
        awaitText(list, "播放中");
        // Playback must come from the backend's /files/10001- URL, not from the local file.
        assertTrue(played.get(0), played.get(0).startsWith(backend.url() + "/files/10001-"));
        // Downloads the played URL and requires its bytes to equal the local recording, so what is
        // played is the uploaded file.
        try (InputStream in = new URL(played.get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(recording.toPath()), readAll(in));
        }
        // 4 seconds exceeds the 3000 ms duration, so playback has finished and 播放中 must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(!texts(list).contains("播放中"));
    }

    /** The path or URL a ShadowMediaPlayer data source was made from. */
    private static String dataSourceText(DataSource source) {
        try {
            // ShadowMediaPlayer's DataSource keeps its source in the private field dataSource,
            // read here by reflection. String.valueOf turns a null into the text "null", and a
            // reflection failure fails the test as an AssertionError.
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; each chunk is copied up to the
        // count actually read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void voiceRemarkWithoutAGateIsRefused() throws Exception {
        Activity manual = park(R.id.ll_left);
        // The gate list has loaded, but no gate is clicked, so asking for a voice remark shows a
        // toast instead of the dialog.
        awaitText(manual, "东门入口");
        manual.findViewById(R.id.tv_voice_remarks).performClick();
        assertEquals("请选择一个门闸", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parkingFeeIsCollectedInCashAndListed() throws Exception {
        final Activity collect = park(R.id.ll_middle);
        assertTrue(collect instanceof ParkCollectFeesActivity);
        // Types the province key 川 and then B66666 on the app's keyboard.
        typePlate(collect, R.id.et_province_code, "川B66666");
        collect.findViewById(R.id.but_query).performClick();
        // 3 yuan an hour begun; 5 yuan were paid in advance, so 5 less is due
        final TextView due = (TextView) collect.findViewById(R.id.tv_amount_to_be_paid);
        await(() -> due.getText().toString().startsWith("￥"));
        // The due text reads ￥N. Adding the 5 paid in advance gives the whole fee, which must be a
        // multiple of 3. For example, ￥4 gives 9, that is, 3 begun hours.
        int fee = Integer.parseInt(due.getText().toString().substring(1)) + 5;
        assertEquals(0, fee % 3);
        collect.findViewById(R.id.but_collect_fees).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Collecting asks for confirmation; confirming opens the fee list.
        confirm.findViewById(R.id.but_confirm).performClick();
        Activity fees = next(collect);
        assertTrue(fees instanceof CollectFeesListActivity);
        awaitText(fees, "川B66666");
        // The listed amount is the collected sum, fee minus 5, marked 未入账.
        assertTrue(texts(fees).containsAll(Arrays.asList(String.valueOf(fee - 5), "未入账")));
    }

    @Test
    public void parkingFeeQueryWithoutAPlateIsRefused() throws Exception {
        Activity collect = park(R.id.ll_middle);
        // No plate was typed, so the query is refused with a toast before any lookup.
        collect.findViewById(R.id.but_query).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
    }

    /** At the release screen picks the gate, sees the car waiting there and releases it. */
    private static Activity releaseAt(String gate, String identity, String toast) throws Exception {
        // The right tile opens the release screen.
        Activity release = park(R.id.ll_right);
        assertTrue(release instanceof ParkReleasingActivity);
        awaitText(release, gate);
        clickText(release.getWindow().getDecorView(), gate);
        awaitText(release, identity);
        // 解锁放行 asks to release the car shown at the selected gate; the given toast reports the
        // outcome.
        clickText(release.getWindow().getDecorView(), "解锁放行");
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return release;
    }

    @Test
    public void monthlyCarIsReleasedAtItsGate() throws Exception {
        // After the release, the screen shows no text containing 测试, and the province field holds
        // 川.
        Activity release = releaseAt("地库出口", "月卡用户", "放行成功");
        assertTrue(!texts(release).toString().contains("测试"));
        assertEquals("川", ((EditText) release.findViewById(R.id.et_province_code)).getText().toString());
    }

    @Test
    public void unpaidCarIsNotReleased() throws Exception {
        // The car waiting at 东门出口 is 非月卡用户, and its release fails with 放行失败.
        releaseAt("东门出口", "非月卡用户", "放行失败");
    }
}
