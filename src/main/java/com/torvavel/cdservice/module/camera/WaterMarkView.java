/*
 * Overlay showing a photo's capture time with its weekday, plus an optional name and address taken
 * from a WaterMarkBean. The constructor adds the inflated layout as a child. The three text fields
 * are bound only in onFinishInflate, which runs when this view is itself inflated from XML, so
 * setWaterMark needs that to have happened first.
 */
package com.torvavel.cdservice.module.camera;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.utils.TimeUtils;

public class WaterMarkView extends FrameLayout {

    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_address)
    TextView mAddress;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot false and then calling addView applies the layout parameters
        // from the layout file's root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_water_mark, this, false);
        this.addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding after super.onFinishInflate finds the tv_time, tv_name and tv_address views
        // inside the child added by initView.
        ButterKnife.bind(this);
    }

    public void setWaterMark(WaterMarkBean watermark) {
        // A null bean leaves whatever text and visibility were set before.
        if (null == watermark) {
            return;
        }
        mTime.setText(buildTimeText(watermark.getTime()));
        // An empty or null name hides the row with GONE, so it takes no space. A later non-empty
        // value shows it again.
        if (TextUtils.isEmpty(watermark.getName())) {
            mName.setVisibility(GONE);
        } else {
            mName.setVisibility(VISIBLE);
            mName.setText(watermark.getName());
        }

        if (TextUtils.isEmpty(watermark.getLocation())) {
            mAddress.setVisibility(GONE);
        } else {
            mAddress.setVisibility(VISIBLE);
            mAddress.setText(watermark.getLocation());
        }
    }

    /**
     * Returns the formatted time, a space and the formatted weekday as one spannable. The
     * one-argument AbsoluteSizeSpan takes pixels, so the time is drawn at 40 px and the weekday at
     * 26 px whatever the screen density.
     */
    private Spannable buildTimeText(long time) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String complexTime = TimeUtils.formatTime(time);
        String dayOfWeek = TimeUtils.formatDayOfWeek(time);
        SpannableString timeSpan = new SpannableString(complexTime);
        int timeFontSize = 40;
        timeSpan.setSpan(new AbsoluteSizeSpan(timeFontSize), 0, complexTime.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString daySpan = new SpannableString(dayOfWeek);
        int dayFontSize = 26;
        daySpan.setSpan(new AbsoluteSizeSpan(dayFontSize), 0, dayOfWeek.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder.append(timeSpan).append(" ").append(daySpan);
    }
}
