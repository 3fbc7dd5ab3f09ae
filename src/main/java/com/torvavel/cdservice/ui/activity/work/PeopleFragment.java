/*
 * Shows the staff on duty for one calendar day as a list grouped by department, and lets a manager
 * open one person's current work. The owning screen hands in a day and an initial list through
 * setData. initData runs after view binding: it builds the list and, when autoLoad was requested,
 * fetches that day from the server through loadPeople. A successful fetch is passed up to
 * ManagerWorkActivity, sorted, copied into peopleList and redrawn by refreshList, while
 * LoadingLayout shows loading, empty or a retryable error. Returning from the work screen with
 * RESULT_OK refetches the same day.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.PeopleDateBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.calendar.CalendarBean;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PeopleFragment extends BaseFragment {
    /**
     * Rows shown by the adapter; setData replaces this reference outright, while a fetch clears
     * and refills it in place.
     */
    List<PeopleDateBean> peopleList= new ArrayList<>();
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.reloading)
    LoadingLayout reloading;
    private PeoListAdapter adapter;
    /**
     * Day last requested by loadPeople as yyyyMMdd, forwarded to the work screen by
     * openCurrentWork.
     */
    private String date;
    /**
     * Day given through setData; reused for auto-load, for the reload after the work screen
     * returns, and for its dayType in the adapter.
     */
    private CalendarBean calendarBean;
    /**
     * When set through setData, initData fetches the day instead of only showing the handed-in
     * list.
     */
    private boolean autoLoad = false;


    /**
     * Fetches the staff list for one day in the default village; a null day or no linked village
     * (a toast says so) ends it before any request.
     */
    private void loadPeople(final CalendarBean bean){
        if(bean == null)
            return;
        /** 获取物业**/
        LoginJsonBean.Village village = UserService.getInstance().getDefaultVillage();
        if (village == null) {
            ToastUtils.showToast("没有关联物业");
            return;
        }

        // Year is space-padded to width four, month and day zero-padded: year 2019, month 3, day 7
        // gives "20190307".
        date = String.format("%1$4d%2$02d%3$02d", bean.year, bean.month, bean.day);
        String villageId = "" + village.getVillageID();

        RequestAction.getInstance().getPeopleDates(villageId,
                date,new IBusinessHandle<List<PeopleDateBean>>() {
                    @Override
                    public void onSuccess(List<PeopleDateBean> response) {
                        // The cast to ManagerWorkActivity and the hand-off sit in a try so that a
                        // fragment hosted elsewhere, or already detached, still gets its own list
                        // updated below.
                        try{
                            //添加默认的数据
                            addDefaultDepartments(response,false);
                            ((ManagerWorkActivity)PeopleFragment.this.getActivity())
                                    .setPeopleData(bean,response);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // Only a non-empty answer replaces the rows; a null or empty one leaves
                        // peopleList as it was and just shows the empty state.
                        if (response != null && response.size() > 0) {

                            if (response != null) {
                                PeopleDateBean.sort(response);
                            }

                            // Clearing and refilling keeps the same list object, which the adapter
                            // built in refreshList also points at.
                            PeopleFragment.this.peopleList.clear();
                            PeopleFragment.this.peopleList.addAll(response);
                            PeopleFragment.this.refreshList();
                        } else {
                            reloading.showEmpty();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        // Switches the LoadingLayout to its loading state as the request starts.
                        reloading.showLoading();
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        try {
                            // The retry listener reissues the same day's request, so each click
                            // goes through onBefore again.
                            reloading.showError(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadPeople(bean);
                                }
                            });
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    /**
                     添加默认的部门
                     */
                    private void addDefaultDepartments(List<PeopleDateBean> response,boolean isAdd){
                        // Called above with false, so this returns at once; with true it appends
                        // five placeholder departments, ids 1 to 5, marked not to show a person
                        // card.
                        if(!isAdd)
                            return;

                        PeopleDateBean peopleDateBean = new PeopleDateBean();
                        peopleDateBean.dept_id = 1;
                        peopleDateBean.dept_name = "服务中心";
                        peopleDateBean.isShowData = false;
                        response.add(peopleDateBean);

                        peopleDateBean = new PeopleDateBean();
                        peopleDateBean.dept_id = 2;
                        peopleDateBean.dept_name = "客服人员";
                        peopleDateBean.isShowData = false;
                        response.add(peopleDateBean);

                        peopleDateBean = new PeopleDateBean();
                        peopleDateBean.dept_id = 3;
                        peopleDateBean.dept_name = "秩序维护人员";
                        peopleDateBean.isShowData = false;
                        response.add(peopleDateBean);

                        peopleDateBean = new PeopleDateBean();
                        peopleDateBean.dept_id = 4;
                        peopleDateBean.dept_name = "维修人员";
                        peopleDateBean.isShowData = false;
                        response.add(peopleDateBean);

                        peopleDateBean = new PeopleDateBean();
                        peopleDateBean.dept_id = 5;
                        peopleDateBean.dept_name = "保洁人员";
                        peopleDateBean.isShowData = false;
                        response.add(peopleDateBean);
                    }
                });
    }

    /**
     刷新列表
     */
    final void refreshList(){
        // Each call builds a fresh adapter over the current peopleList, so a list swapped in by
        // setData is picked up. If this runs before views are bound, mRecyclerView is null and the
        // exception is caught; initData later calls it again.
        try{
            // Picks content or empty by row count; reloading is null-checked because setData can
            // run before binding.
            if(peopleList.size() > 0) {
                if(reloading != null)
                    reloading.showContent();
            }else {
                if(reloading != null)
                    reloading.showEmpty();
            }
            adapter = new PeoListAdapter(getContext(), R.layout.view_people_list_item, peopleList);
            mRecyclerView.setAdapter(adapter);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     打开当前工作
     */
    public void openCurrentWork(int index){
        // The index is the adapter position, so peopleList must still hold the rows that were
        // drawn; an out-of-range index throws and is swallowed here.
        try{
            Intent intent = new Intent(getContext(), CurrentWorkActivity.class);
            intent.putExtra("extra_people_info", peopleList.get(index));
            intent.putExtra("date",date);
            intent.putExtra("is_manager",true);
            // Request code 100 is the one onActivityResult answers by refetching the day.
            startActivityForResult(intent, 100);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initData() {
        // Layout manager and adapter go in before refreshList so the list is usable even when no
        // fetch follows.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new PeoListAdapter(getContext(), R.layout.view_people_list_item, peopleList);
        mRecyclerView.setAdapter(adapter);

        refreshList();

        /**自动刷新**/
        if(autoLoad){
            loadPeople(calendarBean);
        }
    }

    /**
     * A null list becomes empty so refreshList and the adapter never see null. The bean and flag
     * are stored for initData, so calling this before the fragment's views exist defers the fetch
     * until initData runs.
     */
    public void setData(List<PeopleDateBean>people,final CalendarBean bean , boolean autoLoad){
        if(people == null){
            people = new ArrayList<>();
        }
        this.autoLoad = autoLoad;
        calendarBean = bean;
        this.peopleList = people;
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_people;
    }

    public class PeoListAdapter extends CommonAdapter<PeopleDateBean> {

        public PeoListAdapter(Context context, int layoutId, List<PeopleDateBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final PeopleDateBean bean, final int position) {

            // Shows the department header only on the first row of each run of equal dept_id: ids
            // 1, 1, 2 show it at rows 0 and 2, so grouping depends on rows of one department being
            // adjacent.
            if(position == 0 ||
                    getDatas().get(position - 1).dept_id != bean.dept_id){
                holder.setVisible(R.id.people_work_type, true);
            }
            else{
                holder.setVisible(R.id.people_work_type, false);
            }

            holder.setText(R.id.people_work_type, "" + bean.dept_name);

            // Rows with isShowData false keep only the header and hide the person card.
            if(bean.isShowData){
                /*状态0：未开始 1:进行中 2:已完成 3:未完成*/
                holder.setVisible(R.id.people_card_view,true);
                holder.setText(R.id.people_name,""+bean.user_truename);
                switch (bean.duty_status){
                    case 0: {
                        holder.setText(R.id.people_action_status, "尚未开始");
                    }break;
                    case 1: {
                        holder.setText(R.id.people_action_status, "进行中");
                    }break;
                    case 2: {
                        holder.setText(R.id.people_action_status, "已完成");
                    }break;
                    case 3: {
                        holder.setText(R.id.people_action_status, "未完成");
                    }break;
                    default:break;
                }
                holder.setText(R.id.people_word, "("+bean.shift_name+")");

                // The normal/abnormal label and error mark appear only when the held day's dayType
                // is not 1; status 3 shows abnormal with the error mark, 0 to 2 normal, any other
                // value hides both.
                if(calendarBean.dayType!=1){
                    holder.setVisible(R.id.people_work_status,true);
                    /*状态0：未开始 1:进行中 2:已完成 3:未完成*/
                    switch (bean.duty_status){
                        case 0:
                        case 1:
                        case 2: {
                            holder.setText(R.id.people_work_status, "正常");
                            holder.setTextColor(R.id.people_work_status, 0xff3cc37f);

                            holder.setVisible(R.id.people_work_status,true);
                            holder.setVisible(R.id.people_work_error,false);
                        }break;
                        case 3: {
                            holder.setText(R.id.people_work_status, "异常");
                            holder.setTextColor(R.id.people_work_status, 0xffe58137);

                            holder.setVisible(R.id.people_work_status,true);
                            holder.setVisible(R.id.people_work_error,true);
                        }break;
                        default:{
                            holder.setVisible(R.id.people_work_status,false);
                            holder.setVisible(R.id.people_work_error,false);
                        }break;
                    }
                }else{
                    holder.setVisible(R.id.people_work_status,false);
                    holder.setVisible(R.id.people_work_error,false);
                }

                ImageView headView = (ImageView)holder.getView(R.id.people_head);
                ImageLoaderUtils.displayImage(bean.user_avatar,
                        headView,R.drawable.default_headicon);

                // Clicking the card opens the work screen for this row's position.
                holder.setOnClickListener(R.id.people_card_view, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openCurrentWork(position);
                    }
                });
            }else{
                holder.setVisible(R.id.people_card_view,false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK is ignored, including request codes not handled below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Refetches the day held from setData; a null bean makes loadPeople return without a
            // request.
            case 100: {
                try {
                    loadPeople(calendarBean);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
