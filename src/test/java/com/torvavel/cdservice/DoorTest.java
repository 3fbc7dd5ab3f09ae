package com.torvavel.cdservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralerex.blwy.opendoorqcode.XXTEA;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothScanner;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.opendoors.OpenDoorsActivity;
import com.torvavel.cdservice.ui.views.dialog.ScanQrCodeDialog;
import com.torvavel.cdservice.ui.views.dialog.TianDingScanQrCodeDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.DoorApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The key list and opening by device type with open records, the one-tap open, the QR keys. */
public class DoorTest extends AppTestBase {

    /** The Miaodou lock of 锦江花园北门 (its key's door id), advertising while it is in range. */
    static final String MIAODOU_LOCK = "A1:B2:C3:D4:E5:A0";

    @Before
    public void bluetoothOn() throws Exception {
        freshDoorState();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    @Test
    public void shakeOpenIsRefusedByTheDoorSdkAndHandsOnToTheKeyList() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        final int before = DoorApi.openRecords(10001).size();
        // The phone's accelerometer; the main screen listens to it while it shows.
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(shadowOf(sensors).hasListener(main));

        // A shake: about 70 m/s² of change a little over 70 ms after the last reading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        Thread.sleep(80);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{50f, 50f, 9.8f}).build());
        // No key is stored yet, so they are fetched; the shake's further readings start no second fetch.
        assertTrue(MainActivity.isOpening);
        OpenDoorsActivity keys = refusedToKeyList(main);

        // No MIAODOU_APP_KEY in the manifest: the SDK refuses the open (-1000), and the app counts it as a failure.
        awaitTicking(() -> DoorApi.openRecords(10001).size() == before + 1);
        assertEquals("-1000", DoorApi.openRecords(10001).get(before).get("error_code").getAsString());
        assertTrue(visibleTexts(keys.getWindow().getDecorView()).contains("我的钥匙"));
    }

    @Test
    public void keyListShowsTheVillageKeysAndOpensByDeviceType() throws Exception {
        OpenDoorsActivity keys = oneTapToKeyList(logIn("13800000001", "123456"));
        final View screen = keys.getWindow().getDecorView();
        awaitTicking(() -> viewWithText(screen, "锦江花园北门") != null);
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.contains("锦江花园东门"));
        assertTrue(texts.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1893456000000L))));
        int before = DoorApi.openRecords(10001).size();

        // Type 1 in a type 1 village opens through the Miaodou SDK, which refuses without its app key.
        openRow(screen, "锦江花园北门");
        awaitTicking(() -> ShadowToast.showedToast("开门失败，请重试"));
        awaitTicking(() -> DoorApi.openRecords(10001).size() == before + 1);
        assertEquals("-1000", DoorApi.openRecords(10001).get(before).get("error_code").getAsString());
    }

    @Test
    public void expiredKeyIsNotOpenedAndLeavesTheNextKeyFree() throws Exception {
        OpenDoorsActivity keys = oneTapToKeyList(logIn("13800000001", "123456"));
        final View screen = keys.getWindow().getDecorView();
        awaitTicking(() -> viewWithText(screen, "锦江花园东门") != null);
        int before = DoorApi.openRecords(10001).size();

        openRow(screen, "锦江花园旧侧门");
        awaitTicking(() -> ShadowToast.showedToast("钥匙已过期，请重新申请"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, DoorApi.openRecords(10001).size());

        // A valid key tapped right after goes on to the lock SDK, and its refused open is recorded.
        openRow(screen, "锦江花园北门");
        awaitTicking(() -> DoorApi.openRecords(10001).size() == before + 1);
        assertFalse(ShadowToast.showedToast("正在开门，请稍候"));
    }

    @Test
    public void qrKeysShowCodesThatAGateReadsBack() throws Exception {
        OpenDoorsActivity keys = oneTapToKeyList(logIn("13800000001", "123456"));
        View screen = keys.getWindow().getDecorView();
        awaitTicking(() -> viewWithText(screen, "锦江花园地库") != null);

        // Type 2: the code names the key and carries its own check value.
        openRow(screen, "锦江花园地库");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanQrCodeDialog);
        String[] fields = readQr(dialog).split(",");
        assertEquals(6, fields.length);
        assertEquals("K101-2", fields[1]);
        assertEquals("10", fields[3]);
        dialog.findViewById(R.id.close).performClick();

        // Type 4: user id and user key in the clear, the rest XXTEA-sealed with the user and device keys of
        // the key data; the gate opens it and finds its own MAC tail.
        openRow(screen, "锦江花园西门");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TianDingScanQrCodeDialog);
        String code = readQr(dialog);
        assertTrue(code.startsWith("10001|"));
        String body = code.substring("10001|".length());
        int blocks = Integer.parseInt(body.substring(8, 10), 16);
        assertEquals("1a2b3c4d", body.substring(12, 20));
        String sealed = body.substring(20);
        assertEquals(blocks * 8, sealed.length());
        int[] v = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            v[i] = (int) Long.parseLong(sealed.substring(i * 8, i * 8 + 8), 16);
        }
        XXTEA.decrypt(v, new int[]{0x1A2B3C4D, 0x5E6F7081, 0x1A2B3C4D, 0x5E6F7081}, blocks);
        StringBuilder open = new StringBuilder();
        for (int x : v) {
            open.append(String.format("%08x", x));
        }
        assertTrue(open.toString(), open.toString().endsWith("01a1b2c3"));
    }

    /**
     * The door SDKs keep their state in statics of the process; each test starts as a new process
     * would, without the scan, open or init state of an earlier test.
     */
    static void freshDoorState() throws Exception {
        forget(MiaodouKeyAgent.class, "scanning", "connecting", "openingDoor", "pickingKey", "shakeMode", "retried",
                "initialized", "bluetoothRegistered", "shakeEnabled", "foundKey", "currentKey", "keyList",
                "actionListener", "bluetoothManager", "receivedBytes", "lastDiscoveryTime");
        forget(MDBluetoothManager.class, "instance", "listener");
        forget(BluetoothScanner.class, "instance");
        forget(MainActivity.class, "isOpening", "pendingOpen", "currentKey");
        forget(OpenDoorsActivity.class, "currentKey");
    }

    private static void forget(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            field.set(null, t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : null);
        }
    }

    /** Taps the home tile 开门; the Miaodou lock is in range; the refused open hands on to the key list. */
    static OpenDoorsActivity oneTapToKeyList(final MainActivity main) throws Exception {
        tapDoorTile(main);
        return refusedToKeyList(main);
    }

    /** The Miaodou lock is in range of the scan the open starts; its refused open hands on to the key list. */
    static OpenDoorsActivity refusedToKeyList(final MainActivity main) throws Exception {
        final BluetoothDevice lock = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MIAODOU_LOCK);
        awaitTicking(() -> {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(lock, -58, new byte[]{2, 1, 6});
            }
            return ShadowToast.showedToast("一键开门失败，\n请选择钥匙开门");
        });
        Activity next = next(main);
        assertTrue(next instanceof OpenDoorsActivity);
        return (OpenDoorsActivity) next;
    }

    /** Taps the home tile 开门, scrolling the function grid to it as a finger would. */
    static void tapDoorTile(MainActivity main) throws Exception {
        final View home = main.getWindow().getDecorView();
        awaitTicking(() -> viewWithText(home, "签到打卡") != null);
        View tile = viewWithText(home, "签到打卡");
        while (!(tile instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        RecyclerView grid = (RecyclerView) tile;
        for (int i = 0; i < grid.getAdapter().getItemCount() && viewWithText(home, "开门") == null; i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        clickText(home, "开门");
    }

    /** Scrolls the key list to the row of this key, as a finger would, and clicks its 开门. */
    static void openRow(View screen, String keyName) {
        ListView list = screen.findViewById(R.id.view_simple_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (keyName.equals(((BluetoothKeyBean) list.getItemAtPosition(i)).getKey_name())) {
                list.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = viewWithText(screen, keyName);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_open_door).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like await, and lets the main looper's clock run on so delayed steps come due. */
    static void awaitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time; shown: " + shownTexts());
    }

    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            texts.addAll(visibleTexts(root));
        }
        return texts;
    }

    /** Reads the QR code the dialog shows, as a gate's camera would. */
    static String readQr(Dialog dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
    }
}
