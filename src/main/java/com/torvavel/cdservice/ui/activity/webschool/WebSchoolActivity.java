/*
 * Shows a tabbed screen with a ViewPager bound to a TabLayout: the first tab loads the online
 * course page and every other tab a resource download list, with titles from a string array. The
 * title bar's right action opens DownloadListActivity.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.Constants;

/**
 * 网络学院：在线课程（网页）与资源下载两个页签，标题栏右侧进入下载列表。
 */
public class WebSchoolActivity extends BaseActivity {

    /**
     * 在线课程首页
     */
    private static final String ONLINE_COURSES_URL = Constants.URL.WEB_BASE_URL + "/school/course";

    @Override
    protected int getContentRes() {
        // The layout must contain tab_web_school and vp_web_school, which onCreate looks up.
        return R.layout.activity_web_school;
    }

    @Override
    protected void initTitle() {
        // The base title is set up first, then the text and the right action are added to
        // mTitleBuilder.
        super.initTitle();
        mTitleBuilder.buildWithText(getString(R.string.web_school_title));
        mTitleBuilder.setRightTextWithIcon(getString(R.string.web_school_download_list), -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WebSchoolActivity.this, DownloadListActivity.class));
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_web_school);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_web_school);
        // The adapter must be attached before setupWithViewPager, which builds the tabs from it.
        viewPager.setAdapter(new SchoolPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * An inner class, so it can call getResources and use ONLINE_COURSES_URL from the activity.
     */
    private class SchoolPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read when the adapter is built; the array length sets the number of tabs.
         */
        private final String[] titles = getResources().getStringArray(R.array.web_school_tabs);

        SchoolPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the online course page; any other position gets a new
            // ResourcesDownloadFragment.
            if (position == 0) {
                return OnlineCoursesFragment.newInstance(ONLINE_COURSES_URL);
            }
            return ResourcesDownloadFragment.newInstance();
        }

        @Override
        public int getCount() {
            // The tab count follows the title array, so it must hold exactly as many entries as
            // pages are wanted.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
