/*
 * Shows a list of image URLs in a swipeable pager and lets the user remove the page on screen with
 * the title's bin icon. The URL list, the current index and the modified flag are shared by the
 * page listener, the delete handler and the exit path. The adapter holds the same list object, so
 * removing from imageUrls also changes its page count. Leaving through back or the title's back
 * view returns the edited list under "edit_result" with RESULT_OK, but only after a removal;
 * otherwise the activity just finishes. The list, position and flag are saved to the bundle and
 * restored in onCreate.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.fragments.ImageDetailFragment;
import com.torvavel.cdservice.ui.views.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerDeleteableActivity extends BaseActivity {
    private ArrayList<String> imageUrls;

    private ImagePagerAdapter adapter;

    private HackyViewPager pager;
    private int currentIndex;

    // set once an image has been removed, so the edited list is returned
    private boolean modified = false;
    private TextView indicator;

    /**
     * If nothing was removed, no result is set, so the caller gets the platform default,
     * RESULT_CANCELED, with no data.
     */
    private void finishWithResult() {
        if (modified) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("edit_result", imageUrls);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Removes the entry at currentIndex, which the pager listener keeps up to date. If the last
     * page was removed, the index steps back one. For example, with three images and the third
     * shown, removal leaves size 2; currentIndex 2 equals it, so page 2 of 2 is shown. Emptying
     * the list finishes with the result.
     */
    public void deleteCurrent(int position) {
        imageUrls.remove(currentIndex);
        // The adapter is notified before the pager is moved, so the pager already knows the new
        // count when setCurrentItem runs.
        adapter.notifyDataSetChanged();
        modified = true;
        if (currentIndex == imageUrls.size()) {
            currentIndex--;
        }
        pager.setCurrentItem(currentIndex);
        String text = getString(R.string.viewpager_indicator, currentIndex + 1, adapter.getCount());
        indicator.setText(text);

        if (imageUrls.size() <= 0) {
            finishWithResult();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.image_detail_pager_with_title;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The back view and the right bin icon both go to this listener, which tells them apart by
        // view id.
        mTitleBuilder.buildWithRightIcon(R.string.nullString, R.drawable.ic_bin_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        finishWithResult();
                        break;
                    case R.id.title_tv_right:
                        if (imageUrls.size() > 0) {
                            deleteCurrent(currentIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent's start index is used first; a saved position replaces it further down, after
        // the listener is attached.
        currentIndex = getIntent().getIntExtra("image_index", 0);
        if (savedInstanceState != null) {
            imageUrls = savedInstanceState.getStringArrayList("STATE_URLS");
            modified = savedInstanceState.getBoolean("STATE_MODIFIED");
        } else {
            // Only a fresh start reads the list from the intent; after recreation the saved list,
            // which may already be edited, is used instead.
            imageUrls = getIntent().getStringArrayListExtra("image_urls_edit");
        }
        pager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(adapter);
        indicator = mTitleBuilder.getCenterTextView();

        // The indicator starts at page 1. For any other start index, onPageSelected corrects it
        // when setCurrentItem below moves the pager, which is why the listener is added first.
        final String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                String text = getString(R.string.viewpager_indicator, arg0 + 1, adapter.getCount());
                indicator.setText(text);
                // Keeps currentIndex in step with the visible page, which deleteCurrent relies on.
                currentIndex = arg0;
            }

        });
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }

        pager.setCurrentItem(currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page position, the edited list and whether it was edited are kept for recreation.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
        outState.putStringArrayList("STATE_URLS", imageUrls);
        outState.putBoolean("STATE_MODIFIED", modified);
    }

    /**
     * Builds one ImageDetailFragment per URL from the list it shares with the activity.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls;

        public ImagePagerAdapter(FragmentManager fm, List<String> imageUrls) {
            super(fm);
            this.urls = imageUrls;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null list, as when the intent lacks the extra, counts as no pages.
            return this.urls == null ? 0 : this.urls.size();
        }

        @Override
        public Fragment getItem(final int position) {
            final String url = this.urls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

        @Override
        public int getItemPosition(final Object object) {
            // Reporting every page as gone makes the pager drop and rebuild its fragments after
            // each change, so a removed URL does not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            return super.instantiateItem(container, position);
        }
    }
}
