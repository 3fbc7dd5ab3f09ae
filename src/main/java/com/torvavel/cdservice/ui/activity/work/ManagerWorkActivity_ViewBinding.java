package com.torvavel.cdservice.ui.activity.work;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.calendar.week.CalendarWeekLayout;

public class ManagerWorkActivity_ViewBinding<T extends ManagerWorkActivity> implements Unbinder
{
    protected T target;

    public ManagerWorkActivity_ViewBinding( T target, View source )
    {
        this.target = target;

        // Finds the pager and the week calendar layout by id in source and casts them; the quoted
        // field name goes into the error raised when either is missing or of another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'mLayout'", CalendarWeekLayout.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

        target.mViewPager = null;
        target.mLayout = null;

        this.target = null;
    }
}
