/*
 * Wires the daily-operations fragment's layout to its fields and later clears them again. The
 * constructor looks up 21 view ids under the given root view and writes each one straight into a
 * field of the target fragment, casting every view except one to its declared type. unbind() sets
 * those same 21 fields to null and then drops the target, so the two methods must stay in step: a
 * field added to one needs adding to the other. A second unbind() call throws, because the first
 * call has already nulled the target.
 */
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

public class DailyOperationsFragment_ViewBinding<T extends DailyOperationsFragment> implements Unbinder {
    /**
     * Fragment whose fields receive the views; it stays non-null from construction until unbind(),
     * and null afterwards means the bindings are already cleared.
     */
    protected T target;

    /**
     * source is the root view to search; Butter Knife's findRequiredView helpers throw if an id is
     * absent or its view has the wrong type, so one missing view stops the whole binding.
     */
    public DailyOperationsFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mRcvMoreService = Utils.findRequiredViewAsType(source, R.id.rcv_more_service, "field 'mRcvMoreService'", RecyclerView.class);
        target.mIvMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'mIvMsg'", ImageView.class);
        target.mRcvScheduling = Utils.findRequiredViewAsType(source, R.id.rcv_scheduling, "field 'mRcvScheduling'", RecyclerView.class);
        target.mLlSchedulingTasks = Utils.findRequiredViewAsType(source, R.id.ll_scheduling_tasks, "field 'mLlSchedulingTasks'", LinearLayout.class);
        // This is the only lookup done without a type, so mViewWorker keeps the plain View type.
        target.mViewWorker = Utils.findRequiredView(source, R.id.view_worker, "field 'mViewWorker'");
        target.mIvUntreated = Utils.findRequiredViewAsType(source, R.id.iv_untreated, "field 'mIvUntreated'", ImageView.class);
        target.mTvUntreated = Utils.findRequiredViewAsType(source, R.id.tv_untreated, "field 'mTvUntreated'", TextView.class);
        target.mRlUntreated = Utils.findRequiredViewAsType(source, R.id.rl_untreated, "field 'mRlUntreated'", RelativeLayout.class);
        target.mIvProcessing = Utils.findRequiredViewAsType(source, R.id.iv_processing, "field 'mIvProcessing'", ImageView.class);
        target.mTvProcessing = Utils.findRequiredViewAsType(source, R.id.tv_processing, "field 'mTvProcessing'", TextView.class);
        target.mRlProcessing = Utils.findRequiredViewAsType(source, R.id.rl_processing, "field 'mRlProcessing'", RelativeLayout.class);
        target.mIvProcessed = Utils.findRequiredViewAsType(source, R.id.iv_processed, "field 'mIvProcessed'", ImageView.class);
        target.mTvProcessed = Utils.findRequiredViewAsType(source, R.id.tv_processed, "field 'mTvProcessed'", TextView.class);
        target.mRlProcessed = Utils.findRequiredViewAsType(source, R.id.rl_processed, "field 'mRlProcessed'", RelativeLayout.class);
        target.mLlWorker = Utils.findRequiredViewAsType(source, R.id.ll_worker, "field 'mLlWorker'", LinearLayout.class);
        target.mTvTaskTotal = Utils.findRequiredViewAsType(source, R.id.tv_task_total, "field 'mTvTaskTotal'", TextView.class);
        target.mIvTaskMore = Utils.findRequiredViewAsType(source, R.id.iv_task_more, "field 'mIvTaskMore'", ImageView.class);
        target.mIvNone = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'mIvNone'", ImageView.class);
        // The layout id first_main_scrollView does not follow the field name; the view must be a
        // PullToRefreshScrollView or the cast check fails.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.first_main_scrollView, "field 'mScrollView'", PullToRefreshScrollView.class);
        target.mIvActivity = Utils.findRequiredViewAsType(source, R.id.iv_activity_banner, "field 'mIvActivity'", ImageView.class);
        target.mIvGreenManage = Utils.findRequiredViewAsType(source, R.id.iv_green_manage_banner, "field 'mIvGreenManage'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The local copy is checked once and then used for every field below.
        T target = this.target;
        // Guards against unbinding twice; the only way target becomes null is the last step of a
        // previous unbind().
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mRcvMoreService = null;
        target.mIvMsg = null;
        target.mRcvScheduling = null;
        target.mLlSchedulingTasks = null;
        target.mViewWorker = null;
        target.mIvUntreated = null;
        target.mTvUntreated = null;
        target.mRlUntreated = null;
        target.mIvProcessing = null;
        target.mTvProcessing = null;
        target.mRlProcessing = null;
        target.mIvProcessed = null;
        target.mTvProcessed = null;
        target.mRlProcessed = null;
        target.mLlWorker = null;
        target.mTvTaskTotal = null;
        target.mIvTaskMore = null;
        target.mIvNone = null;
        target.mScrollView = null;
        target.mIvActivity = null;
        target.mIvGreenManage = null;
        // Clearing target last releases the fragment and makes any later unbind() throw.
        this.target = null;
    }
}
