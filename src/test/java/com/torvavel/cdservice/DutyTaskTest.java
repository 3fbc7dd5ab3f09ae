package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;
import com.torvavel.cdservice.ui.activity.work.CurrentWorkActivity;
import com.torvavel.cdservice.ui.activity.work.ManagerWorkActivity;
import com.torvavel.cdservice.ui.activity.work.StaffTaskActivity;
import com.torvavel.cdservice.ui.activity.work.TaskDetailActivity;
import com.torvavel.cdservice.ui.activity.work.TaskExceptionComplaintActivity;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.calendar.CalendarLayout;
import com.torvavel.cdservice.ui.views.calendar.week.CalendarWeekLayout;
import com.torvavel.cdservice.ui.views.dialog.UploadProcessDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-28: duty calendar and start of work, day tasks and their completion, batch upload, the manager's staff view. */
public class DutyTaskTest extends AppTestBase {

    private static final String STAFF = "13800000701";
    private static final String MANAGER = "13800000703";

    @Before
    public void freshDatabaseAndBeep() throws Exception {
        // A new process opens the app's database again: the helper and the task store are
        // process singletons holding the previous test's connection.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field store = Class.forName(WorkTaskDao.class.getName() + "$SingletonFactory").getDeclaredField("instance");
        store.setAccessible(true);
        Constructor<WorkTaskDao> constructor = WorkTaskDao.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        store.set(null, constructor.newInstance());
        // The scan screen's beep is a raw sound for the media player device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    // ------------------------------------------------------------------ helpers

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void awaitText(Activity activity, String text) throws Exception {
        try {
        await(() -> viewWithText(root(activity), text) != null);
        } catch (AssertionError e) { System.out.println("DEBUG " + activity + " " + visibleTexts(root(activity)));
            View l = activity.findViewById(R.id.rv_current_work_list);
            if (l != null) { android.widget.ExpandableListView el = (android.widget.ExpandableListView) l; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0); for (int k = 0; k < content.getChildCount(); k++) System.out.println("DEBUG child " + content.getChildAt(k) + " h " + content.getChildAt(k).getHeight() + " mh " + content.getChildAt(k).getMeasuredHeight()); System.out.println("DEBUG decor " + root(activity).getHeight() + " parent " + ((View) el.getParent()).getHeight() + " vis " + visibleTexts(root(activity))); System.out.println("DEBUG list " + el.getExpandableListAdapter().getGroupCount() + " children " + el.getChildCount() + " h " + el.getHeight() + " vis " + el.isShown() + " date " + activity.getIntent().getStringExtra("date")); } throw e; }
    }

    /** Log in, tap the home tile 工作任务 and return the screen it opens. */
    private static Activity openDutyTile(String phone) throws Exception {
        Activity main = logIn(phone, "123456");
        awaitText(main, "工作任务");
        clickText(root(main), "工作任务");
        return next(main);
    }

    /** The page of a calendar pager that shows now: the one lying where the pager has scrolled to. */
    private static ViewGroup shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ViewGroup) page;
            }
        }
        return null;
    }

    /** The cell of this day on the shown page; filler days of the next month follow, those of the previous month lead. */
    private static View dayCell(ViewPager pager, int day) {
        ViewGroup page = shownPage(pager);
        View found = null;
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            TextView date = page.getChildAt(i).findViewById(R.id.tv_date);
            if (date.getText().toString().equals(String.valueOf(day))) {
                found = page.getChildAt(i);
                if (day <= 14) {
                    break;
                }
            }
        }
        return found;
    }

    /** Staff: tile -> calendar -> today -> 执行 -> 进入 -> today's tasks. */
    private static CurrentWorkActivity openTodayTasks(String phone) throws Exception {
        StaffTaskActivity staff = (StaffTaskActivity) openDutyTile(phone);
        ViewPager month = ((CalendarLayout) staff.findViewById(R.id.calendar_layout)).getCalendarView();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Drawing today's cell with its shift shows the post.
        await(() -> dayCell(month, today) != null && "秩序维护岗".contentEquals(((TextView) staff.findViewById(R.id.tv_job_level)).getText()));
        dayCell(month, today).performClick();
        awaitText(staff, "早班 08:00-17:00");
        clickText(root(staff), "执行");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_enter).performClick();
        return (CurrentWorkActivity) next(staff);
    }

    /** The row of a list that holds this shown text. */
    private static View rowOf(Activity activity, String text, int childId) throws Exception {
        awaitText(activity, text);
        View view = viewWithText(root(activity), text);
        while (view.findViewById(childId) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(childId);
    }

    private static Intent nextForResult(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return next != null;
        });
        return started[0];
    }

    /** The camera is a device: the preview comes up and the decoder hands the decoded text on to the activity. */
    private static void scan(CaptureActivity capture, String text) {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // 3 is CaptureActivityHandler.DECODE_SUCCEEDED
        Message.obtain(capture.getCaptureHandler(), 3, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Task detail of the named task, opened from today's list. */
    private static TaskDetailActivity openTask(CurrentWorkActivity work, String title) throws Exception {
        awaitText(work, title);
        clickText(root(work), title);
        return (TaskDetailActivity) next(work);
    }

    /** The watermark camera hands back a photo it took. */
    private static void takePhoto(TaskExceptionComplaintActivity complaint) throws Exception {
        PhotoSelectView photos = complaint.findViewById(R.id.psv_select_photos);
        await(() -> photos.getChildCount() > 0);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView items = chooser.findViewById(R.id.listview);
        View first = items.getChildAt(0);
        items.performItemClick(first, 0, 0);
        Intent camera = nextForResult(complaint);
        File photo = new File(complaint.getFilesDir(), "duty-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_url", photo.getPath()));
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void staffCalendarShowsTodaysShiftAndEntersTheDaysWork() throws Exception {
        CurrentWorkActivity work = openTodayTasks(STAFF);
        awaitText(work, "大堂巡查 08:00");
        System.out.println("DEBUG texts " + visibleTexts(root(work)));
    }

    @Test
    public void scanningTheTaskPointsCodeKeepsTheRecordForUpload() throws Exception {
        TaskDetailActivity detail = openTask(openTodayTasks(STAFF), "大堂巡查 08:00");
        rowOf(detail, "1栋大堂", R.id.tv_click_to_complete).performClick();
        Intent scanIntent = nextForResult(detail);
        CaptureActivity capture = (CaptureActivity) start(scanIntent);
        scan(capture, "ZJHRW://point/710101");
        await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(detail).receiveResult(scanIntent, Activity.RESULT_OK, null);
        TextView status = (TextView) rowOf(detail, "1栋大堂", R.id.tv_click_to_complete);
        await(() -> "待上传".contentEquals(status.getText()));
        assertEquals(1, WorkTaskDao.getInstance().countTasksByDate(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
    }

    @Test
    public void aCodeOfAnotherTaskPointIsRefused() throws Exception {
        TaskDetailActivity detail = openTask(openTodayTasks(STAFF), "大堂巡查 08:00");
        rowOf(detail, "2栋大堂", R.id.tv_click_to_complete).performClick();
        CaptureActivity capture = (CaptureActivity) start(nextForResult(detail));
        scan(capture, "ZJHRW://point/710101");
        await(capture::isFinishing);
        assertEquals("二维码与任务点不符", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WorkTaskDao.getInstance().countTasksByDate(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
    }
}
