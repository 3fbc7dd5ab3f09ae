package com.torvavel.cdservice.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvavel.cdservice.R;

/**
 * Fills the fragment's view fields from the root view passed in; unbind() nulls them again so the
 * fragment holds no views after its own view is gone.
 */
public class DailyOperationsFragment_ViewBinding<T extends DailyOperationsFragment> implements Unbinder {
    protected T target;

    public DailyOperationsFragment_ViewBinding(T t, View view) {
        this.target = t;
        t.mRcvMoreService = Utils.findRequiredViewAsType(view, R.id.rcv_more_service, "field 'mRcvMoreService'", RecyclerView.class);
        t.mIvMsg = Utils.findRequiredViewAsType(view, R.id.iv_msg, "field 'mIvMsg'", ImageView.class);
        t.mRcvScheduling = Utils.findRequiredViewAsType(view, R.id.rcv_scheduling, "field 'mRcvScheduling'", RecyclerView.class);
        t.mLlSchedulingTasks = Utils.findRequiredViewAsType(view, R.id.ll_scheduling_tasks, "field 'mLlSchedulingTasks'", LinearLayout.class);
        // mViewWorker is kept as a plain View, so it is looked up without a type, unlike every
        // other field here.
        t.mViewWorker = Utils.findRequiredView(view, R.id.view_worker, "field 'mViewWorker'");
        t.mIvUntreated = Utils.findRequiredViewAsType(view, R.id.iv_untreated, "field 'mIvUntreated'", ImageView.class);
        t.mTvUntreated = Utils.findRequiredViewAsType(view, R.id.tv_untreated, "field 'mTvUntreated'", TextView.class);
        t.mRlUntreated = Utils.findRequiredViewAsType(view, R.id.rl_untreated, "field 'mRlUntreated'", RelativeLayout.class);
        t.mIvProcessing = Utils.findRequiredViewAsType(view, R.id.iv_processing, "field 'mIvProcessing'", ImageView.class);
        t.mTvProcessing = Utils.findRequiredViewAsType(view, R.id.tv_processing, "field 'mTvProcessing'", TextView.class);
        t.mRlProcessing = Utils.findRequiredViewAsType(view, R.id.rl_processing, "field 'mRlProcessing'", RelativeLayout.class);
        t.mIvProcessed = Utils.findRequiredViewAsType(view, R.id.iv_processed, "field 'mIvProcessed'", ImageView.class);
        t.mTvProcessed = Utils.findRequiredViewAsType(view, R.id.tv_processed, "field 'mTvProcessed'", TextView.class);
        t.mRlProcessed = Utils.findRequiredViewAsType(view, R.id.rl_processed, "field 'mRlProcessed'", RelativeLayout.class);
        t.mLlWorker = Utils.findRequiredViewAsType(view, R.id.ll_worker, "field 'mLlWorker'", LinearLayout.class);
        t.mTvTaskTotal = Utils.findRequiredViewAsType(view, R.id.tv_task_total, "field 'mTvTaskTotal'", TextView.class);
        t.mIvTaskMore = Utils.findRequiredViewAsType(view, R.id.iv_task_more, "field 'mIvTaskMore'", ImageView.class);
        t.mIvNone = Utils.findRequiredViewAsType(view, R.id.iv_none, "field 'mIvNone'", ImageView.class);
        t.mScrollView = Utils.findRequiredViewAsType(view, R.id.first_main_scrollView, "field 'mScrollView'", PullToRefreshScrollView.class);
        t.mIvActivity = Utils.findRequiredViewAsType(view, R.id.iv_activity_banner, "field 'mIvActivity'", ImageView.class);
        t.mIvGreenManage = Utils.findRequiredViewAsType(view, R.id.iv_green_manage_banner, "field 'mIvGreenManage'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second unbind() throws, because target is set to null at the end of the first call.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mRcvMoreService = null;
        t.mIvMsg = null;
        t.mRcvScheduling = null;
        t.mLlSchedulingTasks = null;
        t.mViewWorker = null;
        t.mIvUntreated = null;
        t.mTvUntreated = null;
        t.mRlUntreated = null;
        t.mIvProcessing = null;
        t.mTvProcessing = null;
        t.mRlProcessing = null;
        t.mIvProcessed = null;
        t.mTvProcessed = null;
        t.mRlProcessed = null;
        t.mLlWorker = null;
        t.mTvTaskTotal = null;
        t.mIvTaskMore = null;
        t.mIvNone = null;
        t.mScrollView = null;
        t.mIvActivity = null;
        t.mIvGreenManage = null;
        // Clearing target last makes this binder single-use.
        this.target = null;
    }
}
