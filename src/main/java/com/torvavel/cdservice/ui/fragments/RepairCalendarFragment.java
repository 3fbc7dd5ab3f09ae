/*
 * Shows a dialog with a date picker and a 24-hour time picker, both preset to the current moment,
 * with the date floored at today. Confirm turns the two pickers into one millisecond timestamp
 * through getSelectedTime and hands it to the listener; cancel calls onCancel; both buttons then
 * dismiss. The listener is set with setOnSelectTime after newInstance, and when none is set the
 * buttons only dismiss.
 */
package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torvavel.cdservice.R;

import java.util.Calendar;

/**
 * 预约时间选择对话框：选日期和时分，确定后回调所选时间的毫秒时间戳。
 * 最早可选今天。
 */
public class RepairCalendarFragment extends DialogFragment {

    /**
     * Held only in this field, not in the arguments Bundle; null means the buttons just dismiss.
     */
    private OnSelectTime onSelectTime;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static RepairCalendarFragment newInstance() {
        return new RepairCalendarFragment();
    }

    public void setOnSelectTime(OnSelectTime onSelectTime) {
        this.onSelectTime = onSelectTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The no-title feature has to be requested before the dialog gets its content, which
            // is why it is done here, before the view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_repair_calendar, container, false);
        datePicker = (DatePicker) view.findViewById(R.id.dp_repair_calendar_date);
        timePicker = (TimePicker) view.findViewById(R.id.tp_repair_calendar_time);
        timePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        // Only the date has a floor, set one second before now; the time picker accepts any hour,
        // so an earlier time today can still be confirmed.
        datePicker.setMinDate(now.getTimeInMillis() - 1000);
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));

        view.findViewById(R.id.tv_repair_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectTime != null) {
                    onSelectTime.onCancel();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_repair_calendar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectTime != null) {
                    onSelectTime.onSelectTime(getSelectedTime());
                }
                dismiss();
            }
        });
        return view;
    }

    private long getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's month field, so they pass through
        // unchanged. Seconds are set to 0 here and milliseconds on the next line, because this set
        // call keeps the milliseconds taken from getInstance. The result is read in the device's
        // default time zone.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public interface OnSelectTime {
        void onCancel();

        /**
         * @param mTimestamp 所选时间，毫秒
         */
        void onSelectTime(long mTimestamp);
    }
}
