/*
 * UI tests for a staff account and a manager account work through the duty screens from the home
 * tile 工作任务. For staff, the path goes openDutyTile, then the month calendar (openCalendar), then
 * today's cell and 执行 or 进入 (enterToday), then a task (openTask), then a task point row, which
 * leads to a scan screen or a photo and note screen. Screens that are started for a result are
 * launched by hand with start, and their result is passed back with receiveResult. Records kept
 * locally are counted through WorkTaskDao by today's date: finishing a point adds one, and a batch
 * upload brings the count back to zero. Some steps depend on the current day of the month and day
 * of the week, so the calendar lookups handle both of these.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Duty calendar and start of work, day tasks and their completion, batch upload, the manager's staff view. */
public class DutyTaskTest extends AppTestBase {

    /**
     * Phone numbers of the staff and manager test accounts; both log in with password 123456 in
     * openDutyTile.
     */
    private static final String STAFF = "13800000701";
    private static final String MANAGER = "13800000703";

    @Before
    public void beep() throws Exception {
        // The scan screen's beep is a raw sound for the media player device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the shown text, then lets the screen settle as between two taps of a finger. */
    private static void tap(View root, String text) {
        clickText(root, text);
        // idle() runs the tasks already queued on the main looper without moving its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like await, with the clock running: delayed messages (the upload's end) come due. */
    private static void awaitWithClock(Callable<Boolean> condition) throws Exception {
        await(() -> {
            // Each poll moves the main looper's clock forward by 100 ms, so postDelayed messages
            // fire. A plain await would never reach them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static String today() {
        // Today's date as eight digits, year then month then day, is the form passed to
        // countTasksByDate.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Log in, tap the home tile 工作任务 and return the screen it opens. */
    private static Activity openDutyTile(String phone) throws Exception {
        Activity main = logIn(phone, "123456");
        awaitText(main, "工作任务");
        tap(screen(main), "工作任务");
        return next(main);
    }

    /** The page of a calendar pager that shows now: the one lying where the pager has scrolled to. */
    private static ViewGroup shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays its pages side by side, so the page on screen is the one whose left
            // edge equals the scroll offset. The result is null while no page lines up, for
            // example mid-scroll.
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
        // A null page ends the loop and returns null, so an await on dayCell simply tries again.
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            TextView date = page.getChildAt(i).findViewById(R.id.tv_date);
            if (date.getText().toString().equals(String.valueOf(day))) {
                found = page.getChildAt(i);
                // A month grid can show a day number twice. For day 14 or below, the first match
                // is this month's cell, since next-month fillers only trail. For a later day, such
                // as 30, the previous month's leading filler 30 can come first, so the loop goes
                // on and keeps the last match.
                if (day <= 14) {
                    break;
                }
            }
        }
        return found;
    }

    /** Staff: tile -> the month calendar, once this month's shifts are in. */
    private static StaffTaskActivity openCalendar(String phone) throws Exception {
        StaffTaskActivity staff = (StaffTaskActivity) openDutyTile(phone);
        // Drawing today's cell with its shift shows the post.
        await(() -> dayCell(month(staff), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) != null
                && "秩序维护岗".contentEquals(((TextView) staff.findViewById(R.id.tv_job_level)).getText()));
        return staff;
    }

    private static ViewPager month(StaffTaskActivity staff) {
        return ((CalendarLayout) staff.findViewById(R.id.calendar_layout)).getCalendarView();
    }

    /** Staff: tile -> calendar -> today -> 执行 -> 进入 -> today's tasks. */
    private static CurrentWorkActivity openTodayTasks(String phone) throws Exception {
        return enterToday(openCalendar(phone));
    }

    private static CurrentWorkActivity enterToday(StaffTaskActivity staff) throws Exception {
        dayCell(month(staff), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        TextView shift = staff.findViewById(R.id.tv_job_time);
        // The shift line starting with 早班 08:00-17:00 shows that today's details loaded before the
        // tap on 执行 or 进入.
        await(() -> shift.isShown() && shift.getText().toString().startsWith("早班 08:00-17:00"));
        // 执行 appears only when today's work has not started. Otherwise the day offers 进入, so the
        // helper works in either state.
        if (viewWithText(screen(staff), "执行") != null) {
            // Not started yet: the start-of-work dialog comes first.
            tap(screen(staff), "执行");
            View enter = null;
            // Of the shown dialogs, the test picks one that is showing and has bt_enter; if there
            // is none, enter stays null and performClick throws.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.bt_enter) != null) {
                    enter = dialog.findViewById(R.id.bt_enter);
                }
            }
            enter.performClick();
        } else {
            tap(screen(staff), "进入");
        }
        return (CurrentWorkActivity) next(staff);
    }

    /** The row of a list that holds this shown text. */
    private static View rowOf(Activity activity, String text, int childId) throws Exception {
        awaitText(activity, text);
        View view = viewWithText(screen(activity), text);
        // The test climbs from the text until an ancestor contains childId. That ancestor is the
        // row, so the returned view belongs to the same row as the text.
        while (view.findViewById(childId) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(childId);
    }

    private static Intent nextForResult(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            // getNextStartedActivityForResult removes the start it returns, so each started screen
            // is handed out only once.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return next != null;
        });
        return started[0];
    }

    /** Task detail of the named task, opened from today's list. */
    private static TaskDetailActivity openTask(CurrentWorkActivity work, String title) throws Exception {
        awaitText(work, title);
        tap(screen(work), title);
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
        // The first chooser item leads to the camera screen, which is started for a result.
        items.performItemClick(first, 0, 0);
        Intent camera = nextForResult(complaint);
        // System.nanoTime gives each photo file its own name, even across repeated calls.
        File photo = new File(complaint.getFilesDir(), "duty-" + System.nanoTime() + ".jpg");
        // A 16×16 black JPEG is a real image file that the complaint screen can load.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The photo path goes back under "image_url", the extra the complaint screen reads its
        // photo from.
        shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_url", photo.getPath()));
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void staffCalendarShowsTodaysShiftAndEntersTheDaysWork() throws Exception {
        StaffTaskActivity staff = openCalendar(STAFF);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // On the first of the month there is no earlier day in this month's grid, so the yesterday
        // check is skipped.
        if (today > 1) {
            // Yesterday's shift was done: it can only be watched.
            dayCell(month(staff), today - 1).performClick();
            awaitText(staff, "早班 08:00-17:00 已完成");
            assertTrue(visibleTexts(screen(staff)).contains("观看"));
        }
        CurrentWorkActivity work = enterToday(staff);
        awaitText(work, "大堂巡查 08:00");
        // The third shown text is the 必做任务 heading, so this check depends on the order of texts on
        // the screen.
        assertTrue(visibleTexts(screen(work)).get(2).startsWith("必做任务（"));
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

        // The result is passed back with no data; the screen then reads the kept record itself and
        // shows 待上传.
        shadowOf(detail).receiveResult(scanIntent, Activity.RESULT_OK, null);
        TextView status = (TextView) rowOf(detail, "1栋大堂", R.id.tv_click_to_complete);
        await(() -> "待上传".contentEquals(status.getText()));
        // Exactly one local record for today means the scan was stored but not uploaded.
        assertEquals(1, WorkTaskDao.getInstance().countTasksByDate(today()));
    }

    @Test
    public void scanPointsAskForAPhotoOrStartTheSkyEyeCamera() throws Exception {
        CurrentWorkActivity work = openTodayTasks(STAFF);
        awaitText(work, "大堂巡查 08:00");
        ListView tasks = work.findViewById(R.id.rv_current_work_list);
        // Selecting the last item scrolls the list so that the 16:00 task row is laid out and can
        // be tapped.
        tasks.setSelection(tasks.getCount() - 1);
        TaskDetailActivity detail = openTask(work, "机房巡检 16:00");
        rowOf(detail, "配电房", R.id.tv_click_to_complete).performClick();
        // The photo point's scan screen is taken with next, and it opens the upload screen itself
        // after a scan.
        CaptureActivity photoScan = (CaptureActivity) next(detail);
        scan(photoScan, "ZJHRW://point/710401");
        TaskExceptionComplaintActivity upload = (TaskExceptionComplaintActivity) next(photoScan);
        awaitText(upload, "扫码位置：配电房");
        assertTrue(visibleTexts(screen(upload)).contains("上传任务完成"));

        // A scan started for result is also in the plain list of started screens: it comes last here.
        rowOf(detail, "监控室", R.id.tv_click_to_complete).performClick();
        Intent scanIntent = nextForResult(detail);
        CaptureActivity camera = (CaptureActivity) start(scanIntent);
        scan(camera, "ZJHRW://point/710402");
        awaitText(dialog(camera), "扫码后将启动天眼录像1小时30分钟，是否继续？");
        tap(dialog(camera), "确定");
        // Confirming the 天眼 prompt ends the scan screen at once with RESULT_OK.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(detail).receiveResult(scanIntent, Activity.RESULT_OK, null);
        TextView status = (TextView) rowOf(detail, "监控室", R.id.tv_click_to_complete);
        // This point goes straight to 已处理 instead of 待上传.
        await(() -> "已处理".contentEquals(status.getText()));
    }

    @Test
    public void aCodeOfAnotherTaskPointIsRefused() throws Exception {
        TaskDetailActivity detail = openTask(openTodayTasks(STAFF), "大堂巡查 08:00");
        rowOf(detail, "2栋大堂", R.id.tv_click_to_complete).performClick();
        CaptureActivity capture = (CaptureActivity) start(nextForResult(detail));
        // Code 710101 belongs to 1栋大堂, as the scan test above shows, so scanning it at 2栋大堂 is
        // refused and nothing is kept.
        scan(capture, "ZJHRW://point/710101");
        await(capture::isFinishing);
        assertEquals("二维码与任务点不符", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WorkTaskDao.getInstance().countTasksByDate(today()));
    }

    @Test
    public void photoAndNoteAreKeptThenBatchUploadedToTheServer() throws Exception {
        CurrentWorkActivity work = openTodayTasks(STAFF);
        TaskDetailActivity detail = openTask(work, "消防通道检查 10:00");
        rowOf(detail, "地库消防通道", R.id.tv_click_to_complete).performClick();
        TaskExceptionComplaintActivity photo = (TaskExceptionComplaintActivity) next(detail);
        takePhoto(photo);
        ((EditText) photo.findViewById(R.id.et_task_upload_content)).setText("通道畅通");
        tap(screen(photo), "完成");
        assertTrue(photo.isFinishing());
        assertEquals("任务保存成功，请及时上传", ShadowToast.getTextOfLatestToast());

        tap(screen(detail), "补充说明");
        TaskExceptionComplaintActivity note = (TaskExceptionComplaintActivity) next(detail);
        tap(screen(note), "上传完成说明");
        // An empty description is refused with a toast, and the note screen stays open.
        assertEquals("请输入异常投诉描述", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.et_task_upload_content)).setText("3号门有杂物，已通知保洁");
        tap(screen(note), "上传完成说明");
        assertTrue(note.isFinishing());
        // Two records are kept: the point's photo and the supplementary note.
        assertEquals(2, WorkTaskDao.getInstance().countTasksByDate(today()));

        clickText(screen(work), "批量上传");
        // Pending transactions are run so the upload dialog fragment can be found at once.
        work.getSupportFragmentManager().executePendingTransactions();
        DialogFragment upload = (DialogFragment) work.getSupportFragmentManager().findFragmentByTag(UploadProcessDialog.TAG);
        // The progress view is taken while the dialog still shows, so its last text can be read
        // after the dialog closes.
        TextView progress = upload.getDialog().findViewById(R.id.tv_upload_message);
        awaitWithClock(() -> work.getSupportFragmentManager().findFragmentByTag(UploadProcessDialog.TAG) == null);
        // The last message reads 0 remaining out of 2, so both records were sent.
        assertEquals("正在上传，剩余 0 个任务，共 2 个", progress.getText().toString());
        assertEquals(0, WorkTaskDao.getInstance().countTasksByDate(today()));
        View count = rowOf(work, "消防通道检查 10:00", R.id.tv_work_task_count);
        // The task's count turns to 1/1 once the server holds the completion.
        await(() -> "1/1".contentEquals(((TextView) count).getText()));

        TaskDetailActivity uploaded = openTask(work, "消防通道检查 10:00");
        // The batch sends both at once, so the server may list either record first: each is looked for along the list.
        RecyclerView records = uploaded.findViewById(R.id.rv_task_detail_item_list);
        for (String text : new String[] {"通道畅通", "3号门有杂物，已通知保洁"}) {
            await(() -> {
                for (int i = 0; i < records.getAdapter().getItemCount(); i++) {
                    records.scrollToPosition(i);
                    // The short clock step lets the RecyclerView lay out the position it scrolled
                    // to before the text lookup.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    if (viewWithText(screen(uploaded), text) != null) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void batchUploadWithNothingKeptSaysSo() throws Exception {
        CurrentWorkActivity work = openTodayTasks(STAFF);
        awaitText(work, "大堂巡查 08:00");
        tap(screen(work), "批量上传");
        // Both conditions are needed: the toast reports nothing to upload, and no upload dialog is
        // left showing.
        awaitWithClock(() -> "没有已完成的任务需要上传".equals(ShadowToast.getTextOfLatestToast())
                && work.getSupportFragmentManager().findFragmentByTag(UploadProcessDialog.TAG) == null);
    }

    @Test
    public void aWeekOnInTheManagersDayPagerTurnsTheWeekRow() throws Exception {
        ManagerWorkActivity manager = (ManagerWorkActivity) openDutyTile(MANAGER);
        awaitText(manager, "周杰");
        ViewPager week = ((CalendarWeekLayout) manager.findViewById(R.id.calendar_layout)).getCalendarView();
        ViewPager days = manager.findViewById(R.id.viewpager);
        int thisWeek = week.getCurrentItem();
        // Moving the day pager seven pages ahead should carry the week row one page forward.
        days.setCurrentItem(days.getCurrentItem() + 7);
        await(() -> week.getCurrentItem() == thisWeek + 1);
    }

    @Test
    public void managerSeesTheDaysStaffAndCancelsADuty() throws Exception {
        ManagerWorkActivity manager = (ManagerWorkActivity) openDutyTile(MANAGER);
        awaitText(manager, "周杰");

        // Another day of the week row: the day pager follows it.
        ViewPager week = ((CalendarWeekLayout) manager.findViewById(R.id.calendar_layout)).getCalendarView();
        ViewPager days = manager.findViewById(R.id.viewpager);
        int todayPage = days.getCurrentItem();
        // On a Sunday the other day is the Saturday before; on any other day it is the next day.
        // The code treats Sunday as the last day of the week row, so the other day stays in the
        // same row.
        int step = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? -1 : 1;
        Calendar other = Calendar.getInstance();
        other.add(Calendar.DAY_OF_MONTH, step);
        await(() -> dayCell(week, other.get(Calendar.DAY_OF_MONTH)) != null);
        dayCell(week, other.get(Calendar.DAY_OF_MONTH)).performClick();
        // The day pager follows the tapped cell, one page per day of difference.
        await(() -> days.getCurrentItem() == todayPage + step);
        dayCell(week, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        await(() -> days.getCurrentItem() == todayPage);

        tap(screen(manager), "周杰");
        // The manager opens a staff member's day for a result, and that result refreshes the list
        // below.
        Intent open = nextForResult(manager);
        CurrentWorkActivity day = (CurrentWorkActivity) start(open);
        awaitText(day, "大堂巡查 08:00");
        assertTrue(visibleTexts(screen(day)).contains("中班"));
        // Cancelling the duty asks for confirmation; once confirmed, the day screen finishes with
        // RESULT_OK.
        tap(screen(day), "取消工单");
        tap(dialog(day), "确定");
        await(day::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());

        // Handing the result back reloads the day's staff: 周杰's cancelled duty disappears, and 马超
        // stays.
        shadowOf(manager).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> viewWithText(screen(manager), "周杰") == null);
        assertTrue(visibleTexts(screen(manager)).contains("马超"));
    }
}
