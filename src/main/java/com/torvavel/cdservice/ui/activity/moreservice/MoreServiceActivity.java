/*
 * Lets the user pick up to seven common services from the full service list and reorder them. Both
 * lists are fields shared by reference with the adapters, so reloads clear and refill them instead
 * of replacing them. The full list comes from a menu request for the current village, with saved
 * selections restored. If the request fails, the saved full list is used. Edit mode switches both
 * grids, the drag callback and the toolbar together; submit saves both lists, and cancel reloads
 * the saved ones.
 */
package com.torvavel.cdservice.ui.activity.moreservice;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MoreServiceActivity extends BaseActivity {

    private RecyclerView existRecyclerView;
    private FunctionBlockAdapter commonAdapter;
    private DefaultItemCallback itemCallback;
    private RecyclerView allRecyclerView;
    private TextView commonCountText;
    private FunctionAdapter allAdapter;
    /**
     * allAdapter holds this same list, so it is changed with clear and addAll to keep the adapter
     * seeing it.
     */
    private List<DailyOperationBean.MenuBean> allServices = new ArrayList<>();
    /**
     * Replaced by the saved selection in initData and then handed to commonAdapter in initViews;
     * after that it is only changed in place.
     */
    private List<DailyOperationBean.MenuBean> commonServices = new ArrayList<>();
    private boolean editing = false;

    /**
     * Passes the new flag to everything that reacts to editing, then rebinds both grids so their
     * action icons appear or vanish.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        itemCallback.setEditMode(this.editing);
        allAdapter.setEditMode(this.editing);
        commonAdapter.setEditMode(this.editing);
        allAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
        // While editing, submit and cancel are shown in place of back and edit.
        findViewById(R.id.submit).setVisibility(this.editing ? View.VISIBLE : View.GONE);
        findViewById(R.id.cancel).setVisibility(this.editing ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setVisibility(this.editing ? View.GONE : View.VISIBLE);
        findViewById(R.id.edit).setVisibility(this.editing ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        commonServices = SPUtils.getInstance().getSelectedMenus();
        RequestAction.getInstance()
            .getMenus(String.valueOf(ZJHPropertyApplication.getInstance().getVillageId()),
                new IBusinessHandle<List<DailyOperationBean.MenuBean>>() {
                    @Override
                    public void onSuccess(List<DailyOperationBean.MenuBean> response) {
                        if (response != null) {
                            // Saved selections are matched to fetched menus by module_id, so a
                            // saved menu the server no longer offers marks nothing. Example: saved
                            // ids 3 and 8 with fetched ids 1, 3 and 5 mark only menu 3 as
                            // selected.
                            if (commonServices != null && commonServices.size() > 0) {
                                for (DailyOperationBean.MenuBean fetched : response) {
                                    for (DailyOperationBean.MenuBean selected : commonServices) {
                                        if (selected.getModule_id() == fetched.getModule_id()) {
                                            fetched.setSelected(true);
                                        }
                                    }
                                }
                            }
                            // The marked list is saved as the new full list, which is what onError
                            // and cancel later restore.
                            SPUtils.getInstance().saveAllMenus(response);
                            allServices.clear();
                            allServices.addAll(response);
                            allAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        allServices.clear();
                        allServices.addAll(SPUtils.getInstance().getAllMenus());
                        allAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void bindListeners() {
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving both lists makes the current order and selection flags what cancel and
                // the offline fallback restore.
                SPUtils.getInstance().saveSelectedMenus(commonServices);
                SPUtils.getInstance().saveAllMenus(allServices);
                setEditing(false);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refilling in place, rather than assigning new lists, keeps both adapters bound
                // to the same objects; setEditing then redraws them.
                allServices.clear();
                commonServices.clear();
                allServices.addAll(SPUtils.getInstance().getAllMenus());
                commonServices.addAll(SPUtils.getInstance().getSelectedMenus());
                // The counter shows the selected count over the limit, for example "(3/7)".
                commonCountText.setText("(" + commonServices.size() + "/" + 7 + ")");
                setEditing(false);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreServiceActivity.this.finish();
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(true);
            }
        });
        allAdapter.setOnItemAddListener(new FunctionAdapter.OnItemAddListener() {

            @Override
            public boolean onItemAdd(DailyOperationBean.MenuBean menu) {
                if (!editing) {
                    return false;
                }
                // Seven is the cap. With seven entries the add is refused with a toast and false
                // is returned, so FunctionAdapter leaves the tile unselected.
                if (commonServices != null && commonServices.size() < 7) {
                    try {
                        commonServices.add(menu);
                        commonAdapter.notifyDataSetChanged();
                        menu.setSelected(true);
                        commonCountText
                            .setText("(" + commonServices.size() + "/" + 7 + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning false on any failure keeps the tile unmarked in
                        // FunctionAdapter.
                        return false;
                    }
                    return true;
                } else {
                    Toast.makeText(MoreServiceActivity.this, "首页最多添加7个常用服务",
                        Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        commonAdapter.setOnItemRemoveListener(new FunctionBlockAdapter.OnItemRemoveListener() {

            @Override
            public void onItemRemove(DailyOperationBean.MenuBean menu) {
                if (!editing) {
                    return;
                }
                try {
                    // Menus are matched here by module_name, not by module_id as in initData, and
                    // only the first match is unmarked.
                    if (menu != null && menu.getModule_name() != null) {
                        for (int i = 0; i < allServices.size(); i++) {
                            DailyOperationBean.MenuBean service = allServices.get(i);
                            if (service != null && service.getModule_name() != null
                                && menu.getModule_name()
                                .equals(service.getModule_name())) {
                                service.setSelected(false);
                                break;
                            }
                        }
                        // commonAdapter has already removed the menu, so the size here is the new
                        // count, for example "(4/7)" after removing one of five.
                        commonCountText
                            .setText("(" + commonServices.size() + "/" + 7 + ")");
                        allAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void initViews() {
        existRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewExist);
        allRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewAll);
        commonCountText = (TextView) findViewById(R.id.tv_common_services);
        // The counter starts from the saved selection that initData loaded.
        commonCountText.setText("(" + commonServices.size() + "/" + 7 + ")");
        commonAdapter = new FunctionBlockAdapter(this, commonServices);
        existRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        existRecyclerView.setAdapter(commonAdapter);
        itemCallback = new DefaultItemCallback(commonAdapter);
        // Long-press drag is attached only to the common grid and works only while the callback's
        // edit mode is on.
        new ItemTouchHelper(itemCallback).attachToRecyclerView(existRecyclerView);

        allAdapter = new FunctionAdapter(this, allServices);
        allRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        allRecyclerView.setAdapter(allAdapter);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_more_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first because initViews builds commonAdapter around the list it loads.
        // bindListeners comes last because it sets listeners on adapters that initViews creates.
        initData();
        initViews();
        bindListeners();
    }
}
