/*
 * Shows a ten-page ViewPager in which each page is a newly built vertical RecyclerView of 100 text
 * rows. onCreate binds the pager through ButterKnife and then installs an anonymous PagerAdapter.
 * instantiateItem builds a list, adds it to the container and returns the view itself as the page
 * key. That is why isViewFromObject compares by identity and destroyItem removes that same object.
 * PageViewHolder wraps a bare TextView and writes the row position into it.
 */
package com.torvavel.cdservice.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class TestActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @Override
    protected int getContentRes() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, and the viewpager id must already be in the view
        // hierarchy, otherwise the generated binding's required lookup throws.
        ButterKnife.bind(this);
        mViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity check works because instantiateItem hands back the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every call builds a new list and adapter and reuses nothing, so a page that is
                // destroyed and created again starts back at the top.
                RecyclerView view = new RecyclerView(TestActivity.this);
                view.setLayoutManager(new LinearLayoutManager(TestActivity.this));
                view.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each row is a plain TextView, and PageViewHolder casts itemView back to
                        // TextView, so this view must stay a TextView.
                        return new PageViewHolder(new TextView(TestActivity.this));
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ((PageViewHolder) holder).showIndex(position);
                    }

                    @Override
                    public int getItemCount() {
                        // With a fixed count of 100, positions 0 to 99 reach showIndex.
                        return 100;
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem returned, in line with the
                // identity key.
                container.removeView((View) object);
            }
        });
    }

    class PageViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public PageViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }

        public void showIndex(int index) {
            // For example, position 7 shows "*******7******".
            text.setText("*******" + index + "******");
        }
    }

}
