/*
 * Shows a grid of cities loaded by getPropertyLists and, under it, the properties (villages) of
 * one city, then returns a property name, id and city name to the caller through setResult.
 * onCreate reads the caller's city, property id and name from the intent and takes the first
 * village of the login info; initView must run before initData because the network callback fills
 * gridAdapter. On the first draw the grid marks the row whose name equals cityName, stores its
 * index in selectedCityIndex and posts message 1 to PropertyHandler, which loads that city's
 * villages into the list. After a grid tap, showCities turns false and rows are highlighted by the
 * tapped position instead. Back or a title click returns the values passed in, filling gaps from
 * the first login village.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.PropertyListsBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.GridViewForScrollView;
import com.torvavel.cdservice.ui.views.ListViewForScrollView;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Request;

public class PropertyListsActivity extends BaseActivity {
    //选中的物业
    public static String selectPropertyKey = "select_property";
    //物业ID
    public static String propertyIdKey = "property_id";
    //当前用户所在城市
    public static String cityNameKey = "city_name";
    private GridViewForScrollView gridView;
    public ListViewForScrollView listView;
    private String propertyId;
    private LoginJsonBean loginBean;
    private String cityName;
    private List<PropertyListsBean> propertyLists;
    private GridAdapter gridAdapter;
    private PropertyListAdapter listAdapter;
    private PropertyHandler handler;
    /**
     * Index into propertyLists of the city whose villages the list shows; set by bindCityItem on
     * the first draw or by a grid tap, and read by message 1 and by a list tap.
     */
    private int selectedCityIndex = 0; //默认为第一位
    private LoginJsonBean.Village village;
    /**
     * Always the same list handed to listAdapter, so a list position can index it directly in
     * finishWithSelection.
     */
    private List<PropertyListsBean.VillageBean> villages;
    private String villageName;
    /**
     * While true, grid rows are marked by matching cityName; the first grid tap sets it false for
     * the rest of the screen's life.
     */
    private boolean showCities = true; //初始界面自动选中用户所在城市

    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * the activity strongly reachable.
     */
    public static class PropertyHandler extends Handler {
        WeakReference<PropertyListsActivity> activityRef;

        public PropertyHandler(PropertyListsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 copies the villages of the city at selectedCityIndex into both the
            // villages field and the list adapter, keeping list positions and the field in step.
            switch (msg.what) {
                case 1:
                    activityRef.get().villages = activityRef.get().propertyLists.get(activityRef.get().selectedCityIndex).getVillage();
                    activityRef.get().listAdapter.setVillages(activityRef.get().propertyLists.get(activityRef.get().selectedCityIndex).getVillage());
                    break;
            }

        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.property_lists_activity;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title's click behaves like the back key.
        mTitleBuilder.buildWithClick(R.string.property_lists, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection(-1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithSelection(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        cityName = getIntent().getStringExtra(cityNameKey);
        propertyId = getIntent().getStringExtra(propertyIdKey);
        villageName = getIntent().getStringExtra(selectPropertyKey);
        // The assignment inside the condition sets village to the first login village; if its city
        // name is null the screen stops here with a toast, and no views, data or listeners are set
        // up. When the login info or its village list is null the check is skipped and village
        // stays null.
        if (loginBean != null && loginBean.getVillage() != null && (village = loginBean.getVillage().get(0)).getCityName() == null) {
            ToastUtils.show("找不到物业所在城市，请重新登陆");
            return;
        }
        initView();
        initData();
        setListeners();
    }


    /**
     * 选定城市之后获取相应的物业信息
     */

    private void setListeners() {
        // A grid tap highlights the tapped city and swaps the list to that city's villages without
        // another network call.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                gridAdapter.setSelectedPosition(position);
                gridAdapter.notifyDataSetChanged();
                // From here on getView highlights by selectedPosition, so the initial city mark
                // from bindCityItem is not reapplied.
                showCities = false;
                //记录所选城市
                selectedCityIndex = position;
                //刷新物业数据
                villages = propertyLists.get(position).getVillage();
                listAdapter.setVillages(villages);
            }
        });
        // A list tap takes the city name from the currently shown city, so the caller receives the
        // city of the chosen property rather than the one it passed in.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //刷新用户所在城市
                cityName = propertyLists.get(selectedCityIndex).getCity_name();
                //返回所选物业
                finishWithSelection(position);
            }
        });
    }

    /**
     * position为-1时返回已选物业，未选时返回登录信息中的第一个物业；
     * 否则返回列表中所选的物业
     */
    private void finishWithSelection(int position) {
        Intent intent = new Intent();

        // For -1, values passed in by the caller are kept and only null ones are filled from the
        // first login village; for example a name passed without an id returns that name with the
        // first village's id.
        if (position == -1) {
            if (loginBean != null && loginBean.getVillage() != null) {
                village = loginBean.getVillage().get(0);
                villageName = villageName == null ? village.getVillageName() : villageName;
                propertyId = propertyId == null ? village.getVillageID().toString() : propertyId;
            }
        }else {//返回所选物业的name和id
            // position indexes villages, which is the list currently shown by listAdapter.
            villageName = villages.get(position).getVillage_name();
            propertyId = villages.get(position).getVillage_id()+"";
        }
        intent.putExtra(selectPropertyKey, villageName);
        intent.putExtra(propertyIdKey, propertyId);
        //将当前用户所在城市传递回去
        intent.putExtra(cityNameKey, cityName);
        // RESULT_OK is set on both paths, including back and title clicks.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        // Without a network the grid stays empty, since getCount returns 0 for null cities.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        RequestAction.getInstance().getPropertyLists(new IBusinessHandle<List<PropertyListsBean>>() {
            @Override
            public void onSuccess(List<PropertyListsBean> propertyListsBeen) {
                dismissLoadingDialog();
                // A null result leaves propertyLists null and the grid empty.
                if (propertyListsBeen == null) return;
                propertyLists = propertyListsBeen;
                // setCities redraws the grid, and while showCities is true that draw is what
                // selects the user's city and fills the list.
                gridAdapter.setCities(propertyLists);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.show(e.getMessage());
            }
        });

    }

    private void initView() {
        gridView = (GridViewForScrollView) findViewById(R.id.property_gridView);
        listView = (ListViewForScrollView) findViewById(R.id.property_listView);
        listAdapter = new PropertyListAdapter();
        listView.setAdapter(listAdapter);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    private class GridAdapter extends BaseAdapter {

        private List<PropertyListsBean> cities;

        /**
         * -1 means no city has been tapped yet, so refreshItemState would draw every row as
         * unselected.
         */
        private int selectedPosition = -1;// 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void setCities(List<PropertyListsBean> cities) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities == null ? null : cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view's tag instead of looking views up
            // again.
            ViewHold holder;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.property_lists_grid_item, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.grid_layout);
                holder.gridText = (TextView) convertView.findViewById(R.id.grid_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            if (showCities) {//给用户打上城市标记
                bindCityItem(position, holder);
            } else {//选定城市之后
                refreshItemState(position, holder);
            }
            holder.gridText.setText(cities.get(position).getCity_name() == null ? "" : cities.get(position).getCity_name());
            return convertView;
        }

        private void refreshItemState(int position, ViewHold holder) {
            if (selectedPosition == position) {// 选中
                holder.gridText.setTextColor(getResources().getColor(R.color.text_color_orange));
                holder.container.setBackgroundResource(R.drawable.bg_property_lists_grid_item_checked);
            } else {// 没选中
                holder.gridText.setTextColor(getResources().getColor(R.color.color_91));
                holder.container.setBackgroundResource(R.drawable.bg_property_lists_grid_item);
            }
        }

        private void bindCityItem(int position, ViewHold holder) {
            // When the caller passed no city, the first login village's city is used, and it is
            // kept in cityName so later rows and the result reuse it.
            cityName = cityName == null && village != null ? village.getCityName() : cityName;
            if (cityName != null && cityName.equals(cities.get(position).getCity_name())) {//选中用户所在城市
                // Recording the index here is what lets message 1 pick this city's villages.
                selectedCityIndex = position;
                holder.gridText.setTextColor(getResources().getColor(R.color.text_color_orange));
                holder.container.setBackgroundResource(R.drawable.bg_property_lists_grid_item_checked);
                // The message is sent from a new thread and handled on the thread that created the
                // handler, so the list update runs after this getView returns; each draw of the
                // matching row posts another message, which only sets the same villages again.
                handler = new PropertyHandler(PropertyListsActivity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } else {
                holder.gridText.setTextColor(getResources().getColor(R.color.color_91));
                holder.container.setBackgroundResource(R.drawable.bg_property_lists_grid_item);
            }
        }
    }

    private class PropertyListAdapter extends BaseAdapter {
        private List<PropertyListsBean.VillageBean> villageList;

        public void setVillages(List<PropertyListsBean.VillageBean> villageList) {
            this.villageList = villageList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return villageList == null ? 0 : villageList.size();
        }

        @Override
        public Object getItem(int position) {
            return villageList == null ? null : villageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.property_lists_list_item, parent, false);
                holder.listText = (TextView) convertView.findViewById(R.id.list_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            //给用户默认打上物业标记
            villageName = villageName == null ? village.getVillageName() : villageName;
            if (villageName.equals(villageList.get(position).getVillage_name())) {
                holder.listText.setSelected(true);
            } else {
                holder.listText.setSelected(false);
            }
            // A null village name is shown as empty text.
            holder.listText.setText(villageList.get(position).getVillage_name() == null ? "" : villageList.get(position).getVillage_name());
            return convertView;
        }
    }

    /**
     * Shared by both adapters: grid rows fill gridText and container, list rows fill listText
     * only.
     */
    public static class ViewHold {
        private TextView gridText;
        private LinearLayout container;
        private TextView listText;
    }
}
