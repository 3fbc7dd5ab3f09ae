/*
 * Shows a set of images as swipeable pages, one per URL in the intent's "image_urls" array, and
 * ImageDetailFragment.newInstance builds each page. A text indicator is filled from the
 * viewpager_indicator string with the 1-based page number and the page count, and it is refreshed
 * whenever a page is selected. The start page comes from "image_index", but after recreation the
 * position saved by onSaveInstanceState takes its place.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.fragments.ImageDetailFragment;
import com.torvavel.cdservice.ui.views.HackyViewPager;

/**
 * Description: 图片轮播页
 */
public class ImagePagerActivity extends FragmentActivity {

    private HackyViewPager pager;
    private TextView indicator;
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        //取得来源
        currentIndex = getIntent().getIntExtra("image_index", 0);
        String[] imgUrls = getIntent().getStringArrayExtra("image_urls");
        pager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgUrls);
        pager.setAdapter(pagerAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at page 1; if setCurrentItem later moves to another index, it
        // triggers onPageSelected, so index 2 shows page 3 of the count.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                CharSequence text = getString(R.string.viewpager_indicator, pageIndex + 1, pager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // A restored position overrides the intent's index, so recreation keeps the page the user
        // was on.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }

        pager.setCurrentItem(currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] imageUrls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing array gives zero pages, so getItem is never asked for a position.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter creates fragments on demand and may discard off-screen ones, so a
            // page is rebuilt from its URL when needed.
            return ImageDetailFragment.newInstance(imageUrls[position]);
        }

    }

}
