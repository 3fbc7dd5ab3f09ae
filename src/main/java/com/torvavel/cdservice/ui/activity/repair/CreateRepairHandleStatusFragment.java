/*
 * Shows how a repair worksheet is being handled: a ListView with a staff header on top and one row
 * per schedule entry. newInstance stores the worksheet bean as an argument. initData reads it
 * back, sets up the shared inflater, and calls showSchedule, which adds the header first and then
 * the adapter. The inflater field is used by both buildHeaderView and StatusAdapter, so it must be
 * assigned before either runs. Tapping the header's dial button calls the staff member's mobile;
 * on Android 6.0 and later it first asks for CALL_PHONE.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;
import com.torvavel.cdservice.entity.bridge.ScheduleBean;
import com.torvavel.cdservice.entity.bridge.StaffInfoBean;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.IntentUtils;
import com.torvavel.cdservice.utils.NumberUtils;

import java.util.List;

public class CreateRepairHandleStatusFragment extends BaseFragment {

    /**
     * Set only by the bind in initView. A header has to be added to this list before setAdapter is
     * called.
     */
    @BindView(R.id.rv_repair_handle_status_process)
    ListView mProcessList;

    /**
     * Shared by header building and row inflation; it stays null until initData assigns it.
     */
    private LayoutInflater inflater;

    /**
     * Returns the header even when staffInfo is null; its views then keep their layout defaults.
     */
    private View buildHeaderView(RepairWorksheetItemBean item) {
        // Inflating against the list with attachToRoot false gives the header the list's layout
        // params without adding it; addHeaderView in showSchedule adds it.
        View view = inflater.inflate(R.layout.view_staff_info, mProcessList, false);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);

        StaffInfoBean staffInfo = item.getStarinfo();
        if(staffInfo != null) {
            // set staff pic.
            String idPhoto = staffInfo.getIDPhoto();
            ImageLoaderUtils.displayImage(idPhoto, headerViewHolder.mHeadIcon, R.drawable.default_headicon);
            String truename = staffInfo.getTruename();

            // Declared final so the click listener can capture it. It is kept as a long and only
            // turned into a string when dialled.
            final long userMobile = staffInfo.getUserMobile();

            // The name block is hidden only when the name is empty AND the mobile is 0 or less.
            // For example, name "" with mobile 0 hides it, while a real name with mobile 0 still
            // shows it.
            if (TextUtils.isEmpty(truename) && userMobile <= 0) {
                headerViewHolder.mHeaderLayout.setVisibility(View.GONE);
            } else {
                headerViewHolder.mHeaderLayout.setVisibility(View.VISIBLE);
                // set staff name.
                headerViewHolder.mWorkerName.setText(truename);

                // set staff sex
                if ("MM".equalsIgnoreCase(staffInfo.getSex())) {
                    //如果为女
                    headerViewHolder.mWorkerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_women_nor, 0);
                } else {
                    // Any value other than "MM" (compared ignoring case), including null, gets the
                    // men icon.
                    headerViewHolder.mWorkerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_men_nor, 0);
                }
                // set staff role name
                headerViewHolder.mRoleName.setText(staffInfo.getRolename());
                // The dial button is enabled only in this branch; otherwise it keeps its layout
                // default.
                headerViewHolder.mOneKeyDial.setEnabled(true);
                headerViewHolder.mOneKeyDial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhone(String.valueOf(userMobile));
                    }
                });
            }
            // set staff star level.
            float starLevel = NumberUtils.toFloat(staffInfo.getStarlevel());
            // The rating bar and the score text use the same float, e.g. 4.5 shows as "4.5". Both
            // are set even when the name block above is hidden.
            headerViewHolder.mRatingBar.setRating(starLevel);
            // set staff score.
            headerViewHolder.mScore.setText(String.valueOf(starLevel));
        }

        return view;
    }

    private void dialPhone(String phone){
        // On API 23 and later without CALL_PHONE, this tap only sends the permission request and
        // does not dial. A later tap, once the permission is held, goes to the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AndPermission.hasPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE})) {
            Permission permission = AndPermission.with(this);
            permission.permission(new String[]{Manifest.permission.CALL_PHONE});
            permission.send();
        } else {
            // Reached below API 23, or once the permission is held; the call intent is built by
            // IntentUtils from the string form of the mobile.
            startActivity(IntentUtils.getCallIntent(phone));
        }
    }

    private void showSchedule(RepairWorksheetItemBean item) {
        List<ScheduleBean> scheduleBeen = item.getSchedule();
        // getSchedule must not return null here. An empty schedule returns early, leaving no
        // header and no adapter, so the staff info is not shown either.
        if (scheduleBeen.isEmpty()) {
            return;
        }
        //add header
        View headView = buildHeaderView(item);
        // Added before setAdapter. The ListView puts the header at list position 0, while
        // StatusAdapter's own indexes still start at 0 with the first schedule entry.
        mProcessList.addHeaderView(headView);

        //set adapter.
        StatusAdapter adapter = new StatusAdapter(scheduleBeen);
        mProcessList.setAdapter(adapter);
    }

    /**
     * Draws the schedule entries in list order: the first entry gets the phase-3 icon and orange
     * text, the last gets the phase-1 icon, and the ones in between get phase-2.
     */
    private class StatusAdapter extends BaseAdapter {
        private List<ScheduleBean> schedules;

        protected StatusAdapter(List<ScheduleBean> schedules) {
            this.schedules = schedules;
        }

        @Override
        public int getCount() {
            // Never zero in practice, because showSchedule skips the adapter when the schedule is
            // empty.
            return schedules.size();
        }

        @Override
        public ScheduleBean getItem(int i) {
            return schedules.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View reuseView, ViewGroup container) {
            ViewHolder localViewHolder;
            // Rows are recycled: a new row stores its ViewHolder as its tag, and a reused row
            // reads it back instead of looking the views up again.
            if (reuseView == null) {
                reuseView = inflater.inflate(R.layout.list_item_worksheet_process, container, false);
                localViewHolder = new ViewHolder(reuseView);
                reuseView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) reuseView.getTag();
            }

            ScheduleBean scheduleBean = getItem(i);
            if (scheduleBean != null) {
                // Trace with 3 entries: index 0 gets ic_phase_3 and orange text, index 1 gets
                // ic_phase_2, and index 2 gets ic_phase_1 with its divider hidden. With a single
                // entry, index 0 takes this branch and also hides the divider.
                if (i == 0) {
                    localViewHolder.mProcessIndicator.setImageResource(R.drawable.ic_phase_3);
                    localViewHolder.mStatusDescription.setTextColor(getResources().getColor(R.color.main_orange));
                    localViewHolder.mProcessTime.setTextColor(getResources().getColor(R.color.main_orange));
                } else {
                    if (i > 0 && i == getCount() - 1) {
                        localViewHolder.mProcessIndicator.setImageResource(R.drawable.ic_phase_1);
                    } else {
                        localViewHolder.mProcessIndicator.setImageResource(R.drawable.ic_phase_2);
                    }
                    localViewHolder.mStatusDescription.setTextColor(getResources().getColor(R.color.text_color3));
                    localViewHolder.mProcessTime.setTextColor(getResources().getColor(R.color.text_color6));
                }
                // Both branches set the visibility because a recycled row may still carry the
                // state from another position; the same holds for the icon and text colours set
                // above.
                if ((i == getCount() - 1)) {
                    localViewHolder.mDivider.setVisibility(View.GONE);
                } else {
                    localViewHolder.mDivider.setVisibility(View.VISIBLE);
                }


                localViewHolder.mStatusDescription.setText(scheduleBean.getSchedule_content());
                localViewHolder.mProcessTime.setText(scheduleBean.getCreate_time());
            }

            return reuseView;
        }
    }

    /**
     * The bean is stored under "repair_worksheet_bean", the same key initData reads it back with.
     */
    public static CreateRepairHandleStatusFragment newInstance(RepairWorksheetItemBean repairWorksheetItemBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("repair_worksheet_bean", repairWorksheetItemBean);

        CreateRepairHandleStatusFragment fragment = new CreateRepairHandleStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // mProcessList is set only by this bind, so showSchedule relies on this having run first.
        ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_repair_handle_status;
    }

    @Override
    protected void initData() {
        // Assigned first, because showSchedule and the adapter both inflate through it.
        inflater = LayoutInflater.from(getActivity());

        RepairWorksheetItemBean repairWorksheetItemBean = getArguments().getParcelable("repair_worksheet_bean");

        // A missing bean leaves the list empty. getArguments() is non-null when the fragment was
        // created through newInstance.
        if (repairWorksheetItemBean == null) {
            return;
        }

        showSchedule(repairWorksheetItemBean);

    }

    /**
     * Kept as a row's tag, so a recycled row reuses its bound views.
     */
    static class ViewHolder {
        @BindView(R.id.iv_worksheet_process_indicator)
        ImageView mProcessIndicator;
        @BindView(R.id.tv_worksheet_process_status_description)
        TextView mStatusDescription;
        @BindView(R.id.tv_worksheet_process_time)
        TextView mProcessTime;
        @BindView(R.id.worksheet_process_divider)
        View mDivider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Built fresh for each header in buildHeaderView and not stored afterwards.
     */
    static class HeaderViewHolder {
        @BindView(R.id.ll_repair_handle_status_header_layout)
        LinearLayout mHeaderLayout;
        @BindView(R.id.riv_repair_handle_status_head_icon)
        RoundImageView mHeadIcon;
        @BindView(R.id.tv_repair_handle_status_name)
        TextView mWorkerName;
        @BindView(R.id.tv_repair_handle_status_role_name)
        TextView mRoleName;
        @BindView(R.id.rb_repair_handle_status_rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.tv_repair_handle_status_score)
        TextView mScore;
        @BindView(R.id.tv_repair_handle_status_one_key_dial)
        ImageView mOneKeyDial;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
