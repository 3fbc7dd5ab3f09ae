/*
 * Lets the user pick one worker from a list passed in the launching intent and returns that choice
 * to the caller. initData reads "person_list" and an optional "person_default", marks the matching
 * worker as default, and fills the RecyclerView through PersonAdapter. Touching a SideBar letter
 * scrolls to the first worker whose first-letter field matches it. Tapping a row moves the single
 * selection tracked by selectedIndex, and the title's confirm action returns that worker as
 * "selected_person" with RESULT_OK.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WorkOrderConfigBean;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.SideBar;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.List;

/**
 * 工单中指定维修人员
 */

public class SelectPersonActivity extends BaseActivity {

    @BindView(R.id.rv_person_list)
    RecyclerView mPersonList;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.sb_person_select_index)
    SideBar mPersonSelectIndex;

    /**
     * Worker list from the intent, shared with the adapter, so selection and default flags set on
     * these beans show up the next time rows are rebound.
     */
    private List<WorkOrderConfigBean.WorkerInfoBean> personList;

    /**
     * Position in personList of the chosen worker, or -1 while nothing is chosen; confirm will not
     * return a result while it is negative.
     */
    private int selectedIndex = -1;


    @Override
    protected int getContentRes() {
        return R.layout.activity_select_person;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithRightAction(R.string.select_service_appointed_person, R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both the confirm view and the back view of the title bar.
                switch (view.getId()) {
                    case R.id.title_tv_right:
                        if (selectedIndex < 0) {
                            ToastUtils.showToast(R.string.please_select_person_in_charge);
                            return;
                        }
                        // selectedIndex is only set from a row's position, so it indexes into
                        // personList here.
                        WorkOrderConfigBean.WorkerInfoBean workerInfoBean = personList.get(selectedIndex);
                        Intent intent = new Intent();
                        intent.putExtra("selected_person", workerInfoBean);
                        setResult(RESULT_OK, intent);
                    // The confirm case has no break, so after setting the result it falls through
                    // to finish(); back alone finishes without setting a result, which leaves
                    // Android's default RESULT_CANCELED.
                    case R.id.title_tv_back:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because ButterKnife.bind there assigns the views that initData
        // uses.
        initView();
        initData();
    }

    private void initData() {
        personList = getIntent().getParcelableArrayListExtra("person_list");
        // A missing or empty list shows the empty state and skips adapter setup entirely.
        if (personList == null || personList.size() <= 0) {
            mLoadingLayout.showEmpty();
            return;
        }
        WorkOrderConfigBean.WorkerInfoBean defaultWorker =
                getIntent().getParcelableExtra("person_default");
        for (WorkOrderConfigBean.WorkerInfoBean worker : personList) {
            // Null entries are skipped, and no matching happens at all when no default worker was
            // passed; the match itself relies on the bean's equals.
            if (worker == null || defaultWorker == null) {
                continue;
            }
            if (worker.equals(defaultWorker)) {
                worker.setDefault(true);
            }
        }
        mPersonList.setHasFixedSize(true);
        mPersonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPersonList.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        mPersonList.setAdapter(new PersonAdapter(this, R.layout.view_person_select_item, personList));
        mLoadingLayout.showContent();
    }

    private void initView() {
        ButterKnife.bind(this);
        mPersonSelectIndex.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = findPositionByLetter(s);
                mPersonList.scrollToPosition(position);
            }
        });
    }

    /**
     * Linear scan that returns the first index whose first-letter string equals the touched
     * letter, ignoring case, or -1 when the list is absent or nothing matches. For example,
     * touching "b" with letters [A, B, B] returns 1. The jump lands on the start of a letter group
     * only if the list is grouped by letter.
     */
    public int findPositionByLetter(String firstletter) {
        if (personList == null) {
            return -1;
        }
        int count = personList.size();
        for (int i = 0; i < count; i++) {
            String indexLetter = personList.get(i).getFirstCharter();
            if (!TextUtils.isEmpty(indexLetter) && firstletter.equalsIgnoreCase(indexLetter)) {
                return i;
            }
        }
        return -1;
    }

    private class PersonAdapter extends CommonAdapter<WorkOrderConfigBean.WorkerInfoBean> {

        private PersonAdapter(Context context, int layoutId, List<WorkOrderConfigBean.WorkerInfoBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(ViewHolder holder, WorkOrderConfigBean.WorkerInfoBean workerInfoBean, final int position) {
            // A letter header is shown only on the first row of each run of equal first letters.
            // For letters [A, A, B], rows 0 and 2 show a header and row 1 hides it. Because each
            // row is compared only with the row before it, each letter gets one header only if the
            // list is already grouped.
            if (position == 0 ||
                    !personList.get(position - 1).getFirstCharter().equals(workerInfoBean.getFirstCharter())) {
                holder.setVisible(R.id.tv_character_index, true);
                holder.setText(R.id.tv_character_index, workerInfoBean.getFirstCharter());
            } else {
                holder.setVisible(R.id.tv_character_index, false);
            }
            // Marks the worker flagged in initData as the one currently in charge.
            if (workerInfoBean.isDefault()) {
                holder.setVisible(R.id.tv_person_select_current_select, true);
                holder.setTextRes(R.id.tv_person_select_current_select, R.string.current_person_in_charge);
            } else {
                holder.setVisible(R.id.tv_person_select_current_select, false);
            }
            holder.setImageResource(R.id.iv_person_select_checked,
                    workerInfoBean.isSelected() ? R.drawable.ic_choose_selected : R.drawable.ic_choose_unselected);
            holder.setText(R.id.tv_person_select_name, workerInfoBean.getTruename());
            ImageLoaderUtils.displayImage(workerInfoBean.getIDPhoto(), (ImageView) holder.getView(R.id.riv_person_select_portrait), R.drawable.default_headicon);
            holder.setOnClickListener(R.id.rl_person_select_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the old flag first keeps at most one worker selected.
                    // notifyDataSetChanged rebinds every row, so the old and new checkmarks both
                    // update.
                    if (selectedIndex >= 0) {
                        personList.get(selectedIndex).setSelected(false);
                    }
                    personList.get(position).setSelected(true);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
