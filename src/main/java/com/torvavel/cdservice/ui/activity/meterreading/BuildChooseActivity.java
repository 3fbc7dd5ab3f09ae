/*
 * Shows the buildings of the user's current village in a list and returns the tapped one to the
 * caller. onCreate binds views, then initView builds the adapter chain over the shared buildings
 * list, and only then does loadBuildings fetch data, so its callback can refresh a wrapper that is
 * already attached. The fetched list replaces the contents of buildings in place, which matters
 * because the adapter holds that same list object. A tap puts the building's name and id into a
 * result intent with RESULT_OK and closes the screen.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.BuildingListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.module.recylerview.wrapper.HeaderAndFooterWrapper;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class BuildChooseActivity extends BaseActivity {

    @BindView(R.id.rcv_build_list)
    PullToRefreshRecyclerView mRcvBuildList;
    private HeaderAndFooterWrapper headerWrapper;
    /**
     * Shared by reference with BuildAdapter, so it is changed in place with clear and addAll;
     * assigning a new list here would leave the adapter showing the old object.
     */
    private List<BuildingListBean> buildings = new ArrayList<>();


    @Override
    protected int getContentRes() {
        return R.layout.activity_build_choose;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText(UserService.getInstance().getVillageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        // initView must run first, because the success callback of loadBuildings calls
        // notifyDataSetChanged on headerWrapper, which initView creates.
        loadBuildings();
    }

    private void loadBuildings() {
        showLoadingDialog();
        // The village id is turned into a string by concatenation. A null or empty result shows a
        // toast and keeps the previous list as it was; an error only closes the loading dialog.
        RequestAction.getInstance().getBuildings(UserService.getInstance().getVillageId() + "", new IBusinessHandle<List<BuildingListBean>>() {
            @Override
            public void onSuccess(List<BuildingListBean> buildingListBeen) {
                dismissLoadingDialog();
                if (buildingListBeen == null||buildingListBeen.size()==0){
                    ToastUtils.showToast("未找到该社区楼栋信息");
                    return;
                }
                buildings.clear();
                buildings.addAll(buildingListBeen);
                // The wrapper, not the inner adapter, is notified because the wrapper is what the
                // RecyclerView holds.
                headerWrapper.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    private void initView() {
        RecyclerView mRcv = mRcvBuildList.getRefreshableView();
        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MultiItemTypeAdapter adapter = new BuildAdapter(this, R.layout.item_property_list,buildings );
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        mRcvBuildList.getRefreshableView().setAdapter(headerWrapper);
        // Pull-to-refresh is turned off, so the list is loaded only once, from onCreate.
        mRcvBuildList.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // The caller reads the choice back through these two keys, 'build_name' and
                // 'build_id'.
                intent.putExtra("build_name", buildings.get(position).getLoudong_name());
                intent.putExtra("build_id", buildings.get(position).getLoudong_id());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    class BuildAdapter extends CommonAdapter<BuildingListBean> {
        public BuildAdapter(Context context, int layoutId, List<BuildingListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, BuildingListBean item, int position) {
            // Each row shows only the building name, in the tv_name view of item_property_list.
            holder.setText(R.id.tv_name, (item.getLoudong_name()));
        }
    }
}
