/*
 * Robolectric UI tests walk from login into the learning resources, the offline lesson cache and
 * report detail pages. Each download is checked by comparing the saved file byte for byte with
 * what the test backend serves, then by the view or player intent that follows. Before each test
 * the phone is set on Wi-Fi, and a created download service's binder is registered, so the app's
 * bind calls reach that instance. The helpers openSchool, openCacheList and openReport repeat the
 * same tap path for each test. The last test deletes its file afterwards, because downloaded files
 * stay on storage after a test ends.
 */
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
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.webschool.CacheVideoActivity;
import com.torvavel.cdservice.ui.activity.webschool.DownloadListActivity;
import com.torvavel.cdservice.ui.activity.webschool.OnlineCoursesFragment;
import com.torvavel.cdservice.ui.activity.webschool.WebSchoolActivity;
import com.torvavel.cdservice.ui.activity.webschool.WebSchoolBrowerActivity;
import com.torvavel.cdservice.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course resources with the offline video cache, and file downloads with a notification. */
public class DownloadTest extends AppTestBase {

    /**
     * The phone is on Wi-Fi, and binding a download service reaches the service as the system would.
     */
    @Before
    public void onWifiWithServices() {
        Context app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network is the default: the report download below starts without
        // asking, while the mobile-data case further down asks for confirmation first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // buildService(...).create() runs the service's onCreate, so the binder handed out below
        // belongs to a service that is already set up.
        AppDownLoadService service = Robolectric.buildService(AppDownLoadService.class).create().get();
        // Registering the component with this binder makes any bindService call for
        // AppDownLoadService connect to this one instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppDownLoadService.class), service.onBind(new Intent(app, AppDownLoadService.class)));
    }

    @Test
    public void courseResourceDownloadsAndOpens() throws Exception {
        final WebSchoolActivity school = openSchool();
        // The online courses tab is the school's page; a course link opens in the school browser.
        WebView courses = null;
        // If no OnlineCoursesFragment is among the fragments, courses stays null and the URL
        // assertion below fails.
        for (Fragment f : school.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlineCoursesFragment) {
                courses = WebTest.webViewIn(f.getView());
            }
        }
        // The course page URL carries the logged-in account's ids as query parameters: village
        // 101, user 10001, company 1.
        assertEquals(backend.url() + "/school/course?fromPhone=android&village_id=101&userId=10001&company_id=1", shadowOf(courses).getLastLoadedUrl());
        WebTest.clickLink(courses, "前台接待");
        Activity lesson = next(school);
        assertTrue(lesson instanceof WebSchoolBrowerActivity);
        assertEquals(backend.url() + "/school/lesson?id=11", shadowOf(WebTest.webViewIn(lesson.getWindow().getDecorView())).getLastLoadedUrl());

        ((TabLayout) school.findViewById(R.id.tab_web_school)).getTabAt(1).select();
        await(() -> viewWithText(school.getWindow().getDecorView(), "物业服务规范.pdf") != null);
        // The parent of the file name is taken as the row, so the later 下载 and 打开 lookups stay
        // inside this row and cannot match another file's button.
        View row = (View) viewWithText(school.getWindow().getDecorView(), "物业服务规范.pdf").getParent();
        clickText(row, "下载");
        // The confirmation is a DialogFragment tagged "simple_dialog"; the test waits for it
        // because fragment transactions are not committed at once.
        await(() -> school.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
        Dialog confirm = ((DialogFragment) school.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).toString().contains("物业服务规范.pdf"));
        clickText(confirm.getWindow().getDecorView(), "确定");

        // The row's button text changes to 打开 once the file is saved, and that change is the sign
        // that the download finished.
        await(() -> viewWithText(row, "打开") != null);
        clickText(row, "打开");
        Intent open = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file behind the view intent must match the served PDF exactly, so a truncated or
        // partial write fails here.
        assertArrayEquals(WebTest.fetchBytes(backend.url() + "/files/green-manual.pdf"), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
    }

    @Test
    public void cachedLessonVideoPausesResumesAndPlaysFromTheCacheList() throws Exception {
        Activity cache = openCacheList();
        final View list = cache.getWindow().getDecorView();

        // A tap starts the download and a second tap at once pauses it; the row then offers to go on.
        clickText(row(list, "第一课 前台接待"), "下载");
        row(list, "第一课 前台接待").findViewById(R.id.ll_item_download_list_download_progress).performClick();
        await(() -> viewWithText(row(list, "第一课 前台接待"), "继续下载") != null);
        // A moment passes before the next tap, as with a person: the paused transfer winds down.
        Thread.sleep(2000);
        clickText(row(list, "第一课 前台接待"), "继续下载");
        await(() -> viewWithText(row(list, "第一课 前台接待"), "已完成") != null);
        View row = row(list, "第一课 前台接待");
        assertTrue(visibleTexts(row).contains("100%"));

        clickText(row, "已完成");
        Intent play = shadowOf(cache).getNextStartedActivity();
        assertEquals(CacheVideoActivity.class.getName(), play.getComponent().getClassName());
        // The extra holds a file URI. Only its path is used to read the cached video, which must
        // match the served file.
        File video = new File(Uri.parse(play.getStringExtra("VEDIO_FILE_URL")).getPath());
        assertArrayEquals(WebTest.fetchBytes(backend.url() + "/files/course-1.avi"), Files.readAllBytes(video.toPath()));
        // The player is started from that intent; it must not finish at once after being given the
        // cached file.
        Activity player = start(play);
        assertFalse(player.isFinishing());
    }

    @Test
    public void deletingWithNothingPickedSaysNoVideoIsPicked() throws Exception {
        Activity cache = openCacheList();
        // 编辑 switches the list to edit mode, where 删除 appears; nothing is ticked, so the toast
        // below is expected.
        clickText(cache.getWindow().getDecorView(), "编辑");
        clickText(cache.getWindow().getDecorView(), "删除");
        assertEquals("没有选中任何视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAllOnACacheListThatCouldNotLoadDoesNothing() throws Exception {
        Activity school = openSchool();
        // The server cannot be reached when the cache list asks for its lessons.
        Constants.ENV.apiUrl = "http://127.0.0.1:1";
        clickText(school.getWindow().getDecorView(), "下载列表");
        final Activity cache = next(school);
        assertTrue(cache instanceof DownloadListActivity);
        // The test waits for the loading dialog to close, which means the failed request is over,
        // before tapping 全部开始 on the empty list.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        clickText(cache.getWindow().getDecorView(), "全部开始");
        // The test passes if 全部开始 on a list with no lessons neither crashes nor closes the screen.
        assertFalse(cache.isFinishing());
    }

    /** Logs in and opens the learning resources from the me tab. */
    private static WebSchoolActivity openSchool() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        await(() -> viewWithText(main.getWindow().getDecorView(), "学习资源") != null);
        clickText(main.getWindow().getDecorView(), "学习资源");
        return (WebSchoolActivity) next(main);
    }

    /** Opens the school's download list once its lessons show. */
    private static Activity openCacheList() throws Exception {
        Activity school = openSchool();
        clickText(school.getWindow().getDecorView(), "下载列表");
        final Activity cache = next(school);
        assertTrue(cache instanceof DownloadListActivity);
        await(() -> viewWithText(cache.getWindow().getDecorView(), "第一课 前台接待") != null);
        return cache;
    }

    /** Logs in and opens a report from the service page's report link. */
    private static Activity openReport(String link, final String title) throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        WebTest.clickLink(WebTest.serviceTabWebView(main), link);
        final Activity list = next(main);
        await(() -> viewWithText(list.getWindow().getDecorView(), title) != null);
        clickText(list.getWindow().getDecorView(), title);
        return next(list);
    }

    /** The list row whose title is this one. */
    private static View row(View list, String title) {
        // This helper only works where the title text sits directly inside the row layout.
        return (View) viewWithText(list, title).getParent();
    }

    @Test
    public void reportAttachmentDownloadsWithANotificationAndOpens() throws Exception {
        final Activity detail = openReport("满意度报告", "2023年度满意度调查");
        clickText(detail.getWindow().getDecorView(), "下载附件");

        final NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda store the match, because a local variable used in a
        // lambda must be effectively final.
        final Notification[] done = new Notification[1];
        await(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                // Every poll scans all notifications and keeps the one whose text reads 下载成功.
                if ("下载成功".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    done[0] = n;
                }
            }
            // The test waits for both the notification and the 打开文件 button, since either may
            // appear first.
            return done[0] != null && viewWithText(detail.getWindow().getDecorView(), "打开文件") != null;
        });
        assertEquals("satisfaction-report-1.pdf", String.valueOf(done[0].extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(100, done[0].extras.getInt(Notification.EXTRA_PROGRESS));
        // The file is saved under DOWNLOAD_PATH with the server's file name, and it is not removed
        // afterwards.
        File file = new File(Constants.FILE.DOWNLOAD_PATH, "satisfaction-report-1.pdf");
        assertArrayEquals(WebTest.fetchBytes(backend.url() + "/files/satisfaction-report-1.pdf"), Files.readAllBytes(file.toPath()));

        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void attachmentDownloadWithoutANetworkOrDeclinedCanStillBeConfirmedLater() throws Exception {
        final Activity detail = openReport("跟进报告", "2024年1月回访报告");
        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline: the tap only shows a toast, and no 正在下载 state
        // appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickText(detail.getWindow().getDecorView(), "下载附件");
        assertEquals("网络连接不可用...", ShadowToast.getTextOfLatestToast());
        assertNull(viewWithText(detail.getWindow().getDecorView(), "正在下载"));

        // On mobile data the download asks first: declined once, then confirmed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        clickText(detail.getWindow().getDecorView(), "下载附件");
        // The first prompt is declined, and the second tap must ask again rather than remember the
        // refusal.
        clickText(dialog((FragmentActivity) detail), "取消");
        clickText(detail.getWindow().getDecorView(), "下载附件");
        clickText(dialog((FragmentActivity) detail), "确定");
        await(() -> viewWithText(detail.getWindow().getDecorView(), "打开文件") != null);
        // Removed again: storage outlives the test, and WebTest finds this report not yet downloaded.
        assertTrue(new File(Constants.FILE.DOWNLOAD_PATH, "followup-report-1.pdf").delete());
    }
}
