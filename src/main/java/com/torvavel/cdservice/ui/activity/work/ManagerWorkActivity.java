/*
 * Shows one page per day in a ViewPager, kept in step with a week calendar header, for browsing
 * people data by date. Page position p stands for baseCalendar plus (p − Integer.MAX_VALUE / 2)
 * days, so the pager starts at the middle position, today, and can move far in both directions.
 * Six PeopleFragment instances are reused for every position through position % 6. Lists stored
 * through setPeopleData are cached per date key in peopleByDate and handed to a page whenever it
 * is created or selected, while fragmentsByPosition tracks which positions currently have a live
 * fragment.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.PeopleDateBean;
import com.torvavel.cdservice.ui.views.calendar.CaledarAdapter;
import com.torvavel.cdservice.ui.views.calendar.CalendarBean;
import com.torvavel.cdservice.ui.views.calendar.CalendarFactory;
import com.torvavel.cdservice.ui.views.calendar.CalendarUtil;
import com.torvavel.cdservice.ui.views.calendar.week.CalendarWeekDateView;
import com.torvavel.cdservice.ui.views.calendar.week.CalendarWeekLayout;
import com.torvavel.cdservice.ui.views.calendar.week.CalendarWeekView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ManagerWorkActivity extends BaseActivity
{
    @BindView( R.id.viewpager )
    protected ViewPager mViewPager;

    @BindView( R.id.calendar_layout )
    protected CalendarWeekLayout mLayout;

    private CalendarBean baseCalendar;
    private PagerAdapter pagerAdapter;
    /**
     * Cache of people lists keyed by CalendarBean.toKey(); a stored empty list still counts as
     * loaded and stops autoLoad.
     */
    private HashMap<String, List<PeopleDateBean>> peopleByDate = new HashMap<String, List<PeopleDateBean>>();
    /**
     * Positions whose fragment is currently instantiated, filled in instantiateItem and
     * setPrimaryItem and cleared in destroyItem.
     */
    private HashMap<Integer, PeopleFragment> fragmentsByPosition = new HashMap<Integer, PeopleFragment>();

    @Override
    protected int getContentRes()
    {
        return R.layout.activity_manager_work;
    }

    @Override
    public void initTitle()
    {
        super.initTitle( );
        Calendar calendar = Calendar.getInstance();
        mTitleBuilder.buildWithText(CalendarUtil.formatDate(calendar));
        mTitleBuilder.setBackgroundRes(R.color.work_bg_color);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // baseCalendar is the anchor all page positions are measured from, so it must be set
        // before setupPager runs in initView.
        baseCalendar = CalendarFactory.getToday();
        ButterKnife.bind( this );
        initView( );
    }

    /**
     * A date with no stored entry gets an empty list and autoLoad true. Once setPeopleData
     * has stored a list, autoLoad is false.
     */
    private void bindPeopleData( PeopleFragment fragment, CalendarBean calendar )
    {
        List<PeopleDateBean> dataList = new ArrayList<PeopleDateBean>();
        boolean autoLoad = true;
        if ( (calendar != null) )
        {
            String key = calendar.toKey();
            List<PeopleDateBean> list = peopleByDate.get( key );
            if ( list != null )
            {
                // The fragment gets a copy, so changes it makes to its list do not alter the
                // cached one.
                dataList.addAll(list);
                autoLoad = false;
            }
        }
        fragment.setData(dataList, calendar, autoLoad);
    }

    private void updateWeekCalendar( int pos )
    {
        Calendar calendar = baseCalendar.toCalendar( );
        // Example: position 1073741825 is two pages past the middle 1073741823, so the selected
        // date is base + 2 days.
        calendar.add( Calendar.DAY_OF_MONTH, pos - FragmentsAdapter.MAX_SIZE / 2 );
        CalendarBean bean = CalendarFactory.fromCalendar( calendar );
        mLayout.getCalendarView( ).setSelectedDate( bean );
    }

    private void setupPager()
    {
        pagerAdapter = new FragmentsAdapter( getSupportFragmentManager( ) );
        mViewPager.setAdapter( pagerAdapter );
        mViewPager.addOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener( )
        {
            @Override
            public void onPageSelected( int position )
            {
                // A page not yet instantiated has no fragment here; instantiateItem binds it when
                // it is created.
                PeopleFragment fragment = fragmentsByPosition.get(position);
                if (fragment != null)
                {
                    // bind data: maybe exists
                    Calendar calendar = baseCalendar.toCalendar();
                    calendar.add(Calendar.DAY_OF_MONTH, position - FragmentsAdapter.MAX_SIZE / 2);
                    CalendarBean bean = CalendarFactory.fromCalendar(calendar);
                    bindPeopleData(fragment, bean);
                }

                // update weekly calendar header
                updateWeekCalendar( position );
            }
        } );
        // The middle position is today, which also triggers the first binding through
        // instantiateItem.
        mViewPager.setCurrentItem( FragmentsAdapter.MAX_SIZE / 2 );
    }

    private void initView()
    {
        mLayout.getCalendarView( ).setOnItemClickListener( new CalendarWeekView.OnItemClickListener( )
        {
            @Override
            public void onItemClick( View v, int position, CalendarBean data )
            {
                // Moving the pager also runs onPageSelected, which selects the date in the header
                // and binds that day's data.
                scrollToDate( data );
                mTitleBuilder.setCenterTextOnly(CalendarUtil.formatDate(data.toCalendar()));
            }
        } );
        mLayout.getCalendarView( ).setAdapter( new CaledarAdapter( )
        {
            @Override
            public View getView( View convertView, ViewGroup parentView, CalendarBean data )
            {
                // Day type 0 uses the item_calendar_week_today layout and an underlined day
                // number; other types use the normal layout and plain text.
                int layout =
                        (data.computeDayType( ) == 0 ? R.layout.item_calendar_week_today : R.layout.item_calendar_week_normal);
                if ( convertView == null )
                {
                    convertView = LayoutInflater.from( parentView.getContext( ) ).inflate( layout, null );
                }
                TextView tv = (TextView) convertView.findViewById( R.id.tv_date );
                tv.setText( data.computeDayType( ) == 0 ? Html.fromHtml( "<u>" + data.day + "</u>" ) : (data.day +
                        "") );
                return convertView;
            }
        } );
        mLayout.getCalendarView( ).setPageChangeListener( new CalendarWeekDateView.PageChangeListener( )
        {
            @Override
            public void onPageChange( Calendar c )
            {
            }
        } );
        setupPager( );
    }

    /**
     * Scroll by day
     */
    public void scrollToDate( CalendarBean bean )
    {
        // Whole days from base, truncated: a date two days later gives 172,800,000 ms / 3600 / 24
        // / 1000 = 2, so position = 1073741823 + 2.
        long millis = bean.toMillis() - baseCalendar.toMillis();
        int diff = (int) (millis / 3600 / 24 / 1000);
        try
        {
            int position = diff + FragmentsAdapter.MAX_SIZE / 2;
            // Jumps of more than one page skip the smooth scroll: with ViewPager's private
            // mFirstLayout set, setCurrentItem records the item and lays out directly instead of
            // scrolling through every page in between.
            boolean farJump = Math.abs( mViewPager.getCurrentItem( ) - position ) > 1;
            if ( farJump )
            {
                Field field = ViewPager.class.getDeclaredField( "mFirstLayout" );
                field.setAccessible( true );
                field.set( mViewPager, true );
                // POSITION_NONE from getItemPosition makes the pager drop and rebuild its current
                // pages, so they are bound again for the new positions.
                pagerAdapter.notifyDataSetChanged( ); // reset page positions
                mViewPager.setCurrentItem( position );
            }
            else
            {
                mViewPager.setCurrentItem( position ); // default smote scroll
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }
    }

    /**
     * Stores a date's list so pages created or selected later for that date receive it; a null
     * list is kept as an empty one so the date still counts as loaded. Pages already showing are
     * not updated by this call.
     */
    public void setPeopleData(CalendarBean calendarBean, List<PeopleDateBean> peopleDateBeanList)
    {
        if (peopleDateBeanList == null)
        {
            peopleDateBeanList = new ArrayList<PeopleDateBean>(); // at least make a placeholder
        }
        String key = calendarBean.toKey();
        peopleByDate.put(key, peopleDateBeanList);
    }

    class FragmentsAdapter extends FragmentPagerAdapter
    {
        /**
         * Integer.MAX_VALUE pages stand in for an unbounded run of days; half of it, 1073741823,
         * is today.
         */
        public final static int MAX_SIZE = Integer.MAX_VALUE;

        private List<PeopleFragment> fragments;

        public FragmentsAdapter( FragmentManager fm )
        {
            super( fm );
            List<PeopleFragment> newFragments = new LinkedList<PeopleFragment>( );
            this.fragments = new ArrayList<PeopleFragment>( );
            int max = 6;
            for ( int i = 0; i < max; i++ )
            {
                // Six reusable pages; getItem is only called with position % 6, which stays within
                // 0 to 5.
                fragments.add( new PeopleFragment( ) );
            }
        }

        @Override
        public PeopleFragment getItem( int position )
        {
            return fragments.get( position );
        }

        @Override
        public int getItemPosition( Object object )
        {
            // for notifyDataSetChanged() scenario
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object )
        {
            super.destroyItem( container, position, object );
            fragmentsByPosition.remove(position);
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position )
        {
            // Passing the reduced index to FragmentPagerAdapter means fragment tags come from ids
            // 0 to 5, so a fragment already added under that tag is reused. Example: today's
            // position 1073741823 % 6 = 3.
            int fragmentIndex = position % 6;
            PeopleFragment f = (PeopleFragment) super.instantiateItem( container, fragmentIndex );
            // bind data; maybe exists
            Calendar calendar = baseCalendar.toCalendar( );
            // Data is bound with the real position's date, not the reduced index, so a reused
            // fragment shows the day it now stands for.
            calendar.add( Calendar.DAY_OF_MONTH, position - MAX_SIZE / 2 );
            CalendarBean bean = CalendarFactory.fromCalendar( calendar );
            bindPeopleData( f, bean );
            fragmentsByPosition.put( position, f );
            return f;
        }

        @Override
        public void setPrimaryItem( ViewGroup container, int position, Object object )
        {
            super.setPrimaryItem( container, position, object );
            PeopleFragment f = (PeopleFragment) object;
            // Puts the primary page back into the map, since it may not have been instantiated
            // through instantiateItem.
            fragmentsByPosition.put(position, f);
        }

        @Override
        public int getCount( )
        {
            return MAX_SIZE;
        }

        @Override
        public long getItemId( int position )
        {
            return super.getItemId( position );
        }
    }
}
