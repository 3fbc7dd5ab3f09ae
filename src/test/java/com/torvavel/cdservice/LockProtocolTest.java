package com.torvavel.cdservice;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.opendoors.OpenDoorsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import cn.lanbebex.ble.AutoOpenServices;
import cn.lanbebex.ble.BTUtils;
import cn.lanbebex.ble.UartService;
import stubs.backend.DoorApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-tap open in a village of Bluetooth locks (cn.lanbebex.ble): the app searches, finds the lock of
 * its key, connects over GATT and answers the lock's challenge; the lock opens or refuses.
 */
public class LockProtocolTest extends AppTestBase {

    /** The lock of 金牛苑南门 (key 4C0001A2B3C4, password 5A3C9E71) at MAC 4C:11:A2:B3:C4:D5. */
    private static final String LOCK_MAC = "4C:11:A2:B3:C4:D5";
    private static final String LOCK_ID = "4C0001A2B3C4";

    private ServiceController<AutoOpenServices> bleService;
    private MainActivity main;

    @Before
    public void bluetoothOn() throws Exception {
        DoorTest.freshDoorState();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // The door-open sound (raw/door_open) as the media player would find it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        // The system binds AutoOpenServices to the app's UartService.
        Application app = RuntimeEnvironment.getApplication();
        IBinder uart = Robolectric.buildService(UartService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UartService.class),
                new ComponentName(app, UartService.class), uart);
        // As on a phone, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void stopBleService() {
        if (bleService != null) {
            bleService.destroy();
        }
    }

    @Test
    public void oneTapOpensTheLockAfterItsChallenge() throws Exception {
        LanbebexLock lock = new LanbebexLock(LOCK_MAC, LOCK_ID, "5A3C9E71");

        JsonObject record = oneTap(lock, "金牛苑南门开门成功");

        assertTrue(lock.opened);
        assertEquals("金牛苑南门", record.get("lock_name").getAsString());
        assertEquals("0000", record.get("error_code").getAsString());
    }

    @Test
    public void lockWithAnotherPasswordRefusesAndTheKeyListOpens() throws Exception {
        LanbebexLock lock = new LanbebexLock(LOCK_MAC, LOCK_ID, "11223344");

        JsonObject record = oneTap(lock, "发送蓝牙信息失败");

        assertTrue(!lock.opened);
        assertEquals("-2020", record.get("error_code").getAsString());
        assertTrue(next(main) instanceof OpenDoorsActivity);
    }

    @Test
    public void daHaoDoorFromTheKeyListIsRefusedWithoutItsVendorLibrary() throws Exception {
        oneTap(new LanbebexLock(LOCK_MAC, LOCK_ID, "11223344"), "发送蓝牙信息失败");
        OpenDoorsActivity keys = (OpenDoorsActivity) next(main);
        final View screen = keys.getWindow().getDecorView();
        DoorTest.awaitTicking(() -> viewWithText(screen, "金牛苑东门") != null);
        // The refused open's own time limit still runs out after the refusal.
        DoorTest.awaitTicking(() -> ShadowToast.showedToast("开门超时，请重试"));

        // An offline key goes to the DaHao SDK, whose stand-in cannot start without the vendor library:
        // the open is refused at once instead of waiting out its time, nothing is opened or recorded.
        final int before = DoorApi.openRecords(11401).size();
        DoorTest.openRow(screen, "金牛苑东门");
        assertTrue(!keys.mProgressUtils.isShowing());
        assertEquals(before, DoorApi.openRecords(11401).size());
    }

    /**
     * Logs in as the staff of 金牛苑 and taps the home tile 开门 with the lock in range, hosting the services the
     * app starts, until the toast shows; returns the open record the app posted.
     */
    private JsonObject oneTap(final LanbebexLock lock, final String toast) throws Exception {
        main = logIn("13800001401", "123456");
        final int before = DoorApi.openRecords(11401).size();
        DoorTest.tapDoorTile(main);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        DoorTest.awaitTicking(() -> {
            Intent started;
            while ((started = app.getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(AutoOpenServices.class.getName())) {
                    if (bleService == null) {
                        bleService = Robolectric.buildService(AutoOpenServices.class, started).create();
                    }
                    bleService.withIntent(started).startCommand(0, 1);
                }
            }
            lock.advertise();
            return ShadowToast.showedToast(toast);
        });
        DoorTest.awaitTicking(() -> DoorApi.openRecords(11401).size() == before + 1);
        return DoorApi.openRecords(11401).get(before);
    }

    /**
     * A lock of the cn.lanbebex family in range: it advertises to running LE scans, takes GATT connections
     * with the UART service (write 1e4d, notify 6daa), and answers the app's frames: an open request
     * (1D 1C 06 01) gets a challenge (1D 1C 0C 02 hi lo ...), and a response (1D 1C 0E 03 + 10 bytes) whose
     * CRC holds and whose block is the challenge sealed with this lock's password and id opens it (status 01);
     * anything else is refused (status 02). Frames end in a CRC-16 (XMODEM) of the bytes before it.
     */
    static final class LanbebexLock {
        static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
        static final UUID WRITE = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
        static final UUID NOTIFY = UUID.fromString("49535343-6daa-4d02-abf6-19569aca69fe");
        static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        final BluetoothDevice device;
        final String secret;
        final Handler air = new Handler(Looper.getMainLooper());
        int challenge = -1;
        boolean opened;

        LanbebexLock(String mac, String id, String password) {
            secret = password + id;
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            shadowOf(device).setGattConnectionInterceptor(this::accept);
        }

        void advertise() {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -52, new byte[]{2, 1, 6});
            }
        }

        private void accept(final BluetoothGatt gatt) {
            final ShadowBluetoothGatt link = shadowOf(gatt);
            BluetoothGattService uart = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            uart.addCharacteristic(write);
            uart.addCharacteristic(notify);
            link.addDiscoverableService(uart);
            link.allowCharacteristicNotification(notify);
            final BluetoothGattCallback app = link.getGattCallback();
            link.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    final byte[] answer = answer(c.getValue());
                    if (answer != null) {
                        air.post(() -> {
                            notify.setValue(answer);
                            app.onCharacteristicChanged(g, notify);
                        });
                    }
                }
            });
            air.post(() -> link.notifyConnection(device.getAddress()));
        }

        private byte[] answer(byte[] frame) {
            if (frame == null || frame.length < 4 || (frame[0] & 0xFF) != 0x1D || (frame[1] & 0xFF) != 0x1C
                    || frame.length != (frame[2] & 0xFF) + 2 || crc(frame, frame.length - 2) != word(frame, frame.length - 2)) {
                return null;
            }
            if (frame[3] == 0x01) {
                challenge = new SecureRandom().nextInt(0x10000);
                return framed(0x02, challenge >> 8, challenge & 0xFF, 0x4C, 0x00, 0x01, 0xA2, 0xB3, 0xC4);
            }
            if (frame[3] == 0x03 && frame.length == 16 && challenge >= 0) {
                int[] key = new int[secret.length() / 2];
                for (int i = 0; i < key.length; i++) {
                    key[i] = Integer.parseInt(secret.substring(i * 2, i * 2 + 2), 16);
                }
                int[] expected = new int[10];
                BTUtils.encodeBlock(challenge, key, expected, 10);
                boolean match = true;
                for (int i = 0; i < 10; i++) {
                    match &= (frame[4 + i] & 0xFF) == (expected[i] & 0xFF);
                }
                challenge = -1;
                opened = match;
                return framed(0x04, match ? 0x01 : 0x02, 0x00);
            }
            return null;
        }

        private static byte[] framed(int command, int... payload) {
            byte[] frame = new byte[payload.length + 6];
            frame[0] = 0x1D;
            frame[1] = 0x1C;
            frame[2] = (byte) (frame.length - 2);
            frame[3] = (byte) command;
            for (int i = 0; i < payload.length; i++) {
                frame[4 + i] = (byte) payload[i];
            }
            int crc = crc(frame, frame.length - 2);
            frame[frame.length - 2] = (byte) (crc >> 8);
            frame[frame.length - 1] = (byte) crc;
            return frame;
        }

        private static int word(byte[] b, int at) {
            return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
        }

        private static int crc(byte[] b, int n) {
            int crc = 0;
            for (int i = 0; i < n; i++) {
                crc ^= (b[i] & 0xFF) << 8;
                for (int bit = 0; bit < 8; bit++) {
                    crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
                }
            }
            return crc;
        }
    }
}
