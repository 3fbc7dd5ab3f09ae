/*
 * Shows a staff member's monthly duty calendar and the selected day's shift, and starts or opens
 * that day's work. Duty data is fetched one month at a time by the static loadMonth and cached in
 * workDatesByMonth. The fetch reaches the screen through the static instance field, which onCreate
 * sets and onDestroy clears. The calendar adapter reads the cache through findWorkDate to pick
 * cell layouts and marks; tapping a day runs showDayStatus, which records selectedWork and sets
 * the shift text and button. The button starts work through startWork, and returning from the work
 * screen forces a reload of that month.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.WorkDateBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.calendar.CaledarAdapter;
import com.torvavel.cdservice.ui.views.calendar.CalendarBean;
import com.torvavel.cdservice.ui.views.calendar.CalendarDateView;
import com.torvavel.cdservice.ui.views.calendar.CalendarFactory;
import com.torvavel.cdservice.ui.views.calendar.CalendarLayout;
import com.torvavel.cdservice.ui.views.calendar.CalendarView;
import com.torvavel.cdservice.ui.views.dialog.WorkEnterDialog;
import com.torvavel.cdservice.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class StaffTaskActivity extends BaseActivity {

    /**
     * Cache keyed by year and month joined with an underscore, e.g. "2019_3"; a stored null counts
     * as not loaded.
     */
    HashMap<String, List<WorkDateBean>> workDatesByMonth = new HashMap<>();
    @BindView(R.id.layout)
    CalendarLayout layout;
    @BindView(R.id.rl_job_container)
    RelativeLayout mJobContainer;
    @BindView(R.id.tv_job_time)
    TextView tvJobTime;
    @BindView(R.id.bt_watch)
    Button btWatch;
    @BindView(R.id.tv_job_level)
    TextView tvJobLevel;

    /**
     * Day chosen by the last calendar tap, or null when that day had no duty; the button and
     * onActivityResult act on it.
     */
    private WorkDateBean selectedWork = null;

    /**
     * Lets the static loadMonth callback reach the live screen; null once destroyed, so late
     * responses are dropped.
     */
    private static StaffTaskActivity instance;


    /**
     * Looks up the duty entry for a calendar cell; any cell with a nonzero monthFlag, or in a
     * month not yet cached, gets null.
     */
    private WorkDateBean findWorkDate(CalendarBean bean) {
        //	根据本月日期,找到工作日期信息
        if(bean.monthFlag != 0)
            return null;

        String key = bean.year + "_" + bean.month;
        List<WorkDateBean> workDates = workDatesByMonth.get(key);
        if(workDates == null)
            return null;

        // The probe carries day, year and month so indexOf can match a cached entry through
        // WorkDateBean's equals; loadMonth stamps year and month onto every cached entry for this.
        WorkDateBean probe = new WorkDateBean();
        probe.duty_date = bean.day;
        probe.year = bean.year;
        probe.month = bean.month;

        int index = workDates.indexOf(probe);
        if(index < 0)
            return null;

        return workDates.get(index);
    }

    private String formatDutyDate(WorkDateBean workDateBean) {
        // Zero-padded yyyyMMdd: year 2019, month 3, duty day 7 gives "20190307".
        return String.format("%1$04d%2$02d%3$02d",workDateBean.year, workDateBean.month, workDateBean.duty_date);
    }

    /**
     * Requests a month only when no list is cached for it, so paging back to a loaded month sends
     * nothing.
     */
    private void loadMonthIfNeeded(CalendarBean bean) {
        //	找到相同的排班日期
        String key = bean.year + "_" + bean.month;
        List<WorkDateBean> workDates = workDatesByMonth.get(key);
        if(workDates != null)
            return;

        loadMonth(bean);

    }

    /**
     * Static, so the callback reaches the screen only through instance when the answer arrives.
     * Always hits the server, replacing any cached list for that month.
     */
    private static void loadMonth(final CalendarBean month) {
        LoginJsonBean.Village village = UserService.getInstance().getDefaultVillage();
        if (village == null) {
            ToastUtils.showToast("没有关联物业");
            return;
        }

        // Year and two-digit month, e.g. 2019 and 3 give "201903".
        String yearMonth = String.format("%1$4d%2$02d", month.year, month.month);
        String villageId = "" + village.getVillageID();

        RequestAction.getInstance().getWorkDates(villageId,yearMonth,
            new IBusinessHandle<List<WorkDateBean>>() {
            @Override
            public void onSuccess(List<WorkDateBean> response) {

                // Each entry gets the requested year and month, which findWorkDate's probe and
                // formatDutyDate rely on.
                if(response != null){
                    for(int i = 0 ; i < response.size() ; i++){
                        WorkDateBean workDateBean = response.get(i);
                        workDateBean.year = month.year;
                        workDateBean.month = month.month;
                    }
                }

                StaffTaskActivity activity = instance;
                // A response arriving after onDestroy, or while finishing, is discarded.
                if(activity == null || activity.isFinishing())
                    return;
                try {
                    String key = month.year + "_" + month.month;
                    // A null response is stored as null, so the month counts as unloaded and is
                    // requested again on the next page change.
                    activity.workDatesByMonth.put(key,response);
                    // Redraws the calendar so getView re-reads the cache.
                    activity.layout.notifyDataChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures cache nothing, leaving the month to be retried when its page is shown
            // again.
            @Override
            public void onError(Request request, ResponseException e) {
            }
        });
    }

    /**
     * Updates the detail panel for a tapped day; a day without duty hides the panel and clears
     * selectedWork.
     */
    private void showDayStatus(CalendarBean calendar) {
        //	根据点击日期,显示对应的工作内容
        WorkDateBean bean = findWorkDate(calendar);
        selectedWork = bean;

        if(bean == null){
            mJobContainer.setVisibility(View.INVISIBLE);
            return;
        }

        mJobContainer.setVisibility(View.VISIBLE);
        // The button is made visible first because the future-day branch below hides it; status
        // values outside 0 to 3 keep whatever text and style the button already had.
        btWatch.setVisibility(View.VISIBLE);

        /*状态0：未开始 1:进行中 2:已完成 3:未完成*/
        switch (bean.duty_status){
            default:break;
            case 0:{
                // Branches follow their labels: 0 today, 1 later, any other value past.
                int dayType = calendar.computeDayType();
                switch (dayType){
                    default:{//过去
                        btWatch.setText(R.string.task_watch);
                        btWatch.setTextColor(Color.BLACK);
                        btWatch.setBackgroundResource(R.drawable.ic_to_view_nor);
                        tvJobTime.setText(bean.shift_name + " " + bean.shift_time);
                    }
                    break;
                    case 0:{//今天
                        // A start time already set means work has begun today, so the button
                        // enters instead of offering to start work.
                        if(!TextUtils.isEmpty(bean.duty_starttime)){
                            btWatch.setText(R.string.task_enter);
                            btWatch.setTextColor(Color.BLACK);
                            btWatch.setBackgroundResource(R.drawable.ic_to_view_nor);
                            tvJobTime.setText(bean.shift_name + " " + bean.shift_time + " 进行中");
                        }else{
                            btWatch.setText(R.string.task_work);
                            btWatch.setTextColor(Color.WHITE);
                            btWatch.setBackgroundResource(R.drawable.btn_work_nor);
                            tvJobTime.setText(bean.shift_name + " " + bean.shift_time);
                        }
                    }
                    break;
                    case 1:{//以后
                        /*未来只显示文字*/
                        tvJobTime.setText(bean.shift_name + " " + bean.shift_time);
                        btWatch.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }break;
            case 1:{
                btWatch.setText(R.string.task_enter);
                btWatch.setTextColor(Color.BLACK);
                btWatch.setBackgroundResource(R.drawable.ic_to_view_nor);
                tvJobTime.setText(bean.shift_name + " " + bean.shift_time + " 进行中");
            }break;
            case 2:{
                int dayType = calendar.computeDayType();
                // A finished shift can still be entered today; on other days it can only be
                // viewed.
                switch (dayType){
                    case 0:{//今天
                        btWatch.setText(R.string.task_enter);
                    }
                    break;
                    default:{
                        btWatch.setText(R.string.task_watch);
                    }
                    break;
                }
                btWatch.setTextColor(Color.BLACK);
                btWatch.setBackgroundResource(R.drawable.ic_to_view_nor);
                tvJobTime.setText(bean.shift_name + " "+ bean.shift_time + " 已完成");
            }break;
            case 3:{
                btWatch.setText(R.string.task_watch);
                btWatch.setTextColor(Color.BLACK);
                btWatch.setBackgroundResource(R.drawable.ic_to_view_nor);
                tvJobTime.setText(bean.shift_name + " "+ bean.shift_time);
            }break;
        }
    }

    private void initView() {
        ButterKnife.bind(this);
        tvJobLevel.setText("");

        // Cells are built from the month cache: a day with duty gets the past, today or future
        // layout, and rendering today's cell also fills the job level text with its post name.
        layout.getCalendarView().setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View views, ViewGroup parent, CalendarBean bean) {
                WorkDateBean workBean = findWorkDate(bean);
                int resId = R.layout.item_calendar;
                if (null != workBean) {
                    int dayType = bean.computeDayType();
                    if (dayType == -1) {
                        resId = R.layout.item_calendar_past;
                    } else if (dayType == 0) {
                        resId = R.layout.item_calendar_today;
                        StaffTaskActivity.this.tvJobLevel.setText(workBean.post_name);
                    } else if (dayType == 1) {
                        resId = R.layout.item_calendar_future;
                    }
                }

                View view = views;
                // The layout chosen above only applies when a new view is inflated; a recycled
                // view keeps the layout it was made with.
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(resId, null);
                    // Keep the inflated date colour and error-mark visibility so a reused cell can restore them.
                    TextView tvInflatedDate = (TextView) view.findViewById(R.id.tv_date);
                    tvInflatedDate.setTag(tvInflatedDate.getTextColors());
                    View tvInflatedError = view.findViewById(R.id.tv_error);
                    if (tvInflatedError != null) {
                        tvInflatedError.setTag(tvInflatedError.getVisibility());
                    }
                }

                TextView tvDate = (TextView) view
                        .findViewById(R.id.tv_date);
                TextView tvError = (TextView) view
                        .findViewById(R.id.tv_error);
                tvDate.setText(bean.day + "");
                // Restores the error mark's inflated visibility before this day's status may show
                // it, so a reused cell does not carry over a mark.
                if (tvError != null && tvError.getTag() instanceof Integer) {
                    tvError.setVisibility((Integer) tvError.getTag());
                }

                // Days without duty get one of two fixed date colours, depending on whether
                // monthFlag is zero; duty days get back the colour stored at inflation.
                if(workBean == null){
                    if (bean.monthFlag != 0) {
                        tvDate.setTextColor(0xff9299a1);
                    } else {
                        tvDate.setTextColor(0xff444444);
                    }
                }else{
                    if (tvDate.getTag() instanceof ColorStateList) {
                        tvDate.setTextColor((ColorStateList) tvDate.getTag());
                    }
                    /*状态0：未开始 1:进行中 2:已完成 3:未完成*/
                    switch (workBean.duty_status){
                        case 0:{
                        }break;
                        case 1:{
                        }break;
                        case 2:{
                        }break;
                        // Status 3 (unfinished) shows the error mark; 0 to 2 leave it as restored
                        // above.
                        case 3:{
                            tvError.setVisibility(View.VISIBLE);
                        }break;
                    }
                }
                return view;
            }
        });
        layout.getCalendarView().setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CalendarBean bean) {
                showDayStatus(bean);
            }
        });

        // Turning to another month fetches it unless already cached.
        layout.getCalendarView().addPageChangeListener(new CalendarDateView.PageChangeListener() {
            @Override
            public void onPageChanged(Calendar calendar) {
                CalendarBean bean = CalendarFactory.fromCalendar(calendar);
                loadMonthIfNeeded(bean);
            }
        });
    }

    /**
     * Stamps selectedWork with the current time as its start, so a later click or redraw of that
     * day treats work as begun, then opens the work screen with the day as yyyyMMdd. selectedWork
     * must be non-null; onClick checks this.
     */
    public void startWork() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String startTime = simpleDateFormat.format(date);
        selectedWork.duty_starttime = startTime;

        //	跳转到工作类型页面
        Intent intent = new Intent(StaffTaskActivity.this, CurrentWorkActivity.class);
        intent.putExtra("date",formatDutyDate(selectedWork));
        startActivityForResult(intent, 100);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_staff_work;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Title shows the logged-in user's true name; the bottom border's background is cleared
        // with resource 0.
        mTitleBuilder.buildWithText(
                ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
        mTitleBuilder.setBackgroundRes(R.color.work_bg_color);

        mTitleBuilder.getTitleView().findViewById(R.id.view_main_title_bottom_border)
                .setBackgroundResource(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads selectedWork's month for any result code, bypassing the cache so status
            // changes made on the work screen show; a null selectedWork throws and is caught.
            case 100: {
                try {
                    CalendarBean selectedDay = new CalendarBean(selectedWork.year,
                            selectedWork.month,selectedWork.duty_date);
                    loadMonth(selectedDay);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }break;
        }
    }

    @OnClick(R.id.bt_watch)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_watch: {
                if(selectedWork == null){
                    return;
                }
                // An unstarted duty with no start time opens WorkEnterDialog; any other status, or
                // a stamped start time, goes straight to the work screen.
                if(selectedWork.duty_status == 0){
                    if(TextUtils.isEmpty(selectedWork.duty_starttime)){
                        WorkEnterDialog dialog = new WorkEnterDialog(StaffTaskActivity.this);
                        dialog.show();
                    }else{
                        startWork();
                    }
                }else{
                    startWork();
                }
            }break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instance is set before the first request so its callback can reach this activity; the
        // current month's request is issued before the views are bound.
        instance = this;
        CalendarBean today = CalendarFactory.getToday();
        loadMonthIfNeeded(today);

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing instance makes in-flight month callbacks return without touching this destroyed
        // screen.
        instance = null;
    }

}
