package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载 Fragment，用于 ViewPager 中的页面。
 * <p>
 * 视图创建后依次调用 initView / initViews / bindViews 查找控件；Activity 创建后调用
 * initData，再 setupAdapter / setupViewPager 装配；页面第一次对用户可见时调用
 * onLazyLoad / loadData 加载数据。视图销毁重建后会再次懒加载。子类按需覆写这些空方法。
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
     * 布局编号，默认取 {@link #getLayoutRes()}。
     */
    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    /**
     * 布局编号，子类覆写此方法或 {@link #getLayoutId()} 之一。
     */
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        initViews(view);
        bindViews(view);
    }

    protected void initViews(View view) {
    }

    protected void bindViews(View view) {
    }

    protected void setupAdapter() {
    }

    protected void setupViewPager() {
    }

    /**
     * 第一次可见时调用。
     */
    protected void onLazyLoad() {
    }

    /**
     * 第一次可见时调用，在 {@link #onLazyLoad()} 之后。
     */
    protected void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        setupViewPager();
        prepared = true;
        lazyLoadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        if (prepared && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prepared = false;
        lazyLoaded = false;
    }
}
