/*
 * Runs onLazyLoad once for each created view: prepared becomes true after the activity is created,
 * and the load runs on the first check where the view is prepared, the user-visible hint is true,
 * and it has not run yet. A visibility hint that arrives before the view is ready is only recorded
 * and acted on in onActivityCreated. onDestroyView clears both flags, so a rebuilt view loads
 * again.
 */
package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;

/**
 * 懒加载 Fragment，用于 ViewPager 中的页面。
 * <p>
 * 视图创建后调用 initView 查找控件；Activity 创建后调用 initData，再 setupAdapter 装配；
 * 页面第一次对用户可见时调用 onLazyLoad 加载数据。视图销毁重建后会再次懒加载。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * 视图与数据已准备好
     */
    private boolean prepared;
    /**
     * 当前视图已懒加载过
     */
    private boolean lazyLoaded;

    /**
     * initData 之后调用，用于装配适配器。
     */
    protected void setupAdapter() {
    }

    /**
     * 第一次可见时调用。
     */
    protected void onLazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupAdapter runs before prepared is set, so the adapter exists before onLazyLoad can
        // run.
        setupAdapter();
        prepared = true;
        // Covers a page that was already visible before its view was ready.
        lazyLoadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super is called first, so getUserVisibleHint already returns the new value.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        if (prepared && !lazyLoaded && getUserVisibleHint()) {
            // The flag is set before onLazyLoad runs, so a call made from inside onLazyLoad does
            // not load a second time.
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are cleared, so the next view waits for onActivityCreated again and then
        // loads once.
        prepared = false;
        lazyLoaded = false;
    }
}
