/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any
 * registry): a vertical LinearLayout wrapping a refreshable view, with pull-down / pull-up
 * refresh gestures and a progress indicator at each end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新 / 上拉加载的容器。子类在 {@link #createRefreshableView} 中创建被包裹的视图；
 * 布局文件中写在本视图里的子视图会加到被包裹的视图中。
 * 被包裹的视图已滚到顶（底）时，按 {@link Mode} 允许的方向拖动超过一定距离后松手即开始刷新，
 * 回调 {@link OnRefreshListener2}，刷新期间在对应一端显示进度条，直到 {@link #onRefreshComplete()}。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 松手触发刷新所需的拖动距离（dp） */
    private static final int PULL_THRESHOLD_DP = 64;

    /**
     * Only four modes exist here; the library's Mode also has MANUAL_REFRESH_ONLY and the older
     * PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH names.
     */
    public enum Mode {
        /** 不能刷新 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 两个方向都可以 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    private final View mHeaderIndicator;
    private final View mFooterIndicator;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private final int mPullThreshold;
    private float mInitialY;
    /** 正在拖动的方向，未拖动时为 null */
    private Mode mPullingMode;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        mRefreshableView = createRefreshableView(context, attrs);
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mHeaderIndicator = createIndicator(context);
        mFooterIndicator = createIndicator(context);
        addIndicators(mHeaderIndicator, mFooterIndicator);
    }

    /**
     * 创建被包裹的视图。
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 放置两端的进度条，默认放在本容器的顶部和底部。
     */
    protected void addIndicators(View header, View footer) {
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addViewInternal(header, 0, headerParams);
        LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addViewInternal(footer, -1, footerParams);
    }

    /**
     * Each end shows only a bare ProgressBar, not the library's loading layout with an arrow and
     * pull, release and refreshing labels.
     */
    private View createIndicator(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        int padding = mTouchSlop;
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    /**
     * 把视图加到本容器自身（而不是被包裹的视图）。
     */
    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * 布局中声明的子视图加到被包裹的视图里。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Only the two-way OnRefreshListener2 can be set; the library also accepts a single-method
     * OnRefreshListener here.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 不在刷新时，像下拉一样开始刷新（与 Mode 无关），回调 onPullDownToRefresh。
     */
    public void autoRefresh() {
        if (!mRefreshing) {
            startRefresh(Mode.PULL_FROM_START);
        }
    }

    /**
     * 结束刷新，收起进度条。
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderIndicator.setVisibility(View.GONE);
        mFooterIndicator.setVisibility(View.GONE);
    }

    private void startRefresh(Mode from) {
        mRefreshing = true;
        if (from == Mode.PULL_FROM_START) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        } else {
            mFooterIndicator.setVisibility(View.VISIBLE);
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * 记录按下位置；移动超过 touch slop 时，若被包裹的视图已到该方向的尽头且 Mode 允许，开始拖动。
     *
     * @return 是否正在拖动
     */
    private boolean trackPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = event.getY();
            mPullingMode = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPullingMode == null && !mRefreshing) {
            float dy = event.getY() - mInitialY;
            if (dy > mTouchSlop && mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1)) {
                mPullingMode = Mode.PULL_FROM_START;
            } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1)) {
                mPullingMode = Mode.PULL_FROM_END;
            }
        }
        return mPullingMode != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mPullingMode == null) {
                return false;
            }
            mRefreshableView.setTranslationY(0);
            float distance = Math.abs(event.getY() - mInitialY);
            if (action == MotionEvent.ACTION_UP && distance >= mPullThreshold) {
                startRefresh(mPullingMode);
            }
            mPullingMode = null;
            return true;
        }
        boolean pulling = trackPull(event);
        if (pulling) {
            // 拖动时被包裹的视图跟随手指移动一半距离
            mRefreshableView.setTranslationY((event.getY() - mInitialY) / 2);
        }
        return action == MotionEvent.ACTION_DOWN || pulling;
    }
}
