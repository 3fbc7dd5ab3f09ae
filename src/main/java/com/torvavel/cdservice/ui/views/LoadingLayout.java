package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvavel.cdservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态布局：在 XML 中包裹内容视图，可切换为加载中、空数据、加载失败或内容四种状态。
 * <p>
 * The children declared in XML (or added from code) are the content. The loading, empty and error views are
 * inflated on first use and laid over the whole layout. Only one state is visible at a time;
 * content is shown until another state is chosen.
 */
public class LoadingLayout extends FrameLayout {

    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private View emptyView;
    private View errorView;

    /** Called when the error view is tapped. */
    private OnClickListener retryListener;
    /** Called when the empty view is tapped. */
    private OnClickListener emptyListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every child added through addView, from XML or from code, is content. The state views are
     * added with super.addView and never pass here.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        contentViews.add(child);
    }

    private View getLoadingView() {
        if (loadingView == null) {
            loadingView = inflateState(R.layout.view_loading_layout_loading);
            // Swallows taps so the content below cannot be used while loading.
            loadingView.setClickable(true);
        }
        return loadingView;
    }

    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflateState(R.layout.view_loading_layout_empty);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyListener != null) {
                        emptyListener.onClick(v);
                    }
                }
            });
        }
        return emptyView;
    }

    private View getErrorView() {
        if (errorView == null) {
            errorView = inflateState(R.layout.view_loading_layout_error);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onClick(v);
                    }
                }
            });
        }
        return errorView;
    }

    private View inflateState(int layoutRes) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        view.setVisibility(GONE);
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Makes exactly one of the state views (or the content, when state is null) visible.
     */
    private void switchTo(View state) {
        for (View content : contentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        switchTo(getLoadingView());
    }

    /**
     * 隐藏加载中：回到内容，空数据和失败状态不受影响
     */
    public void hideLoading() {
        if (loadingView == null || loadingView.getVisibility() != VISIBLE) {
            return;
        }
        switchTo(null);
    }

    /**
     * 显示内容
     */
    public void showContent() {
        switchTo(null);
    }

    /**
     * 显示空数据，点击时调用之前设置的监听（如果有）
     */
    public void showEmpty() {
        switchTo(getEmptyView());
    }

    /**
     * 显示空数据，点击空视图时调用 listener
     */
    public void showEmpty(OnClickListener listener) {
        this.emptyListener = listener;
        showEmpty();
    }

    /**
     * 显示加载失败，点击时调用重试监听（如果有）
     */
    public void showError() {
        switchTo(getErrorView());
    }

    /**
     * 显示加载失败，并以 listener 作为重试监听
     */
    public void showError(OnClickListener listener) {
        this.retryListener = listener;
        showError();
    }

    /**
     * 设置失败视图的重试监听，不切换状态
     */
    public void setRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }
}
