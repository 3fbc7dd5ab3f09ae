package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvavel.cdservice.download.AppDownLoadService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 64 and 65: course resources with the offline video cache, and file downloads with a notification. */
public class DownloadTest extends AppTestBase {

    /** The phone is on Wi-Fi, and binding a download service reaches the service as the system would. */
    @Before
    public void onWifiWithServices() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDownLoadService service = Robolectric.buildService(AppDownLoadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppDownLoadService.class), service.onBind(new Intent(app, AppDownLoadService.class)));
    }

    @Test
    public void reportAttachmentDownloadsWithANotificationAndOpens() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        WebTest.clickLink(WebTest.serviceTabWebView(main), "满意度报告");
        final Activity list = next(main);
        await(() -> viewWithText(list.getWindow().getDecorView(), "2023年度满意度调查") != null);
        clickText(list.getWindow().getDecorView(), "2023年度满意度调查");
        final Activity detail = next(list);
        clickText(detail.getWindow().getDecorView(), "下载附件");

        final NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] done = new Notification[1];
        await(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ("下载成功".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    done[0] = n;
                }
            }
            return done[0] != null && viewWithText(detail.getWindow().getDecorView(), "打开文件") != null;
        });
        assertEquals("satisfaction-report-1.pdf", String.valueOf(done[0].extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(100, done[0].extras.getInt(Notification.EXTRA_PROGRESS));
        File file = new File(Constants.FILE.DOWNLOAD_PATH, "satisfaction-report-1.pdf");
        assertArrayEquals(WebTest.fetchBytes(backend.url() + "/files/satisfaction-report-1.pdf"), Files.readAllBytes(file.toPath()));

        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }
}
