/*
 * Lists the buildings of a village and relays a room picked in SelectRoomActivity back to its own
 * caller. initView sets up the row click; initData creates the adapter, reads "villageID" and
 * fetches the buildings, which showBuildings stores and shows. A click starts SelectRoomActivity
 * with request code 5 and the building id. When that returns RESULT_OK, onActivityResult copies
 * its "result" Bundle into a new Intent, sets RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.VillageBuildingBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectUnitActivity extends BaseActivity {
	private ListView listView;
	private View emptyView;
	private BuildingAdapter adapter;
	private Long villageId;
	/**
	 * Starts empty so the adapter reports no rows before the reply arrives.
	 */
	private List<VillageBuildingBean> buildings = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initView must come first because initData sets the adapter on listView.
		initView();
		initData();
	}
	
	@Override
	protected int getContentRes() {
		return R.layout.select_unit;
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.buildWithClick(R.string.unit_lists, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		adapter = new BuildingAdapter();
		listView.setAdapter(adapter);
		villageId = getIntent().getLongExtra("villageID", 0);
		LogUtils.log("SelectUnitActivity", villageId);
		// A missing or 0 village id makes no request, so the loading dialog never appears and the
		// list stays empty.
		if(villageId != 0 && villageId != null){
			showLoadingDialog();
			RequestAction.getInstance().getVillageBuildings(villageId, new IBusinessHandle<List<VillageBuildingBean>>() {
				@Override
				public void onSuccess(List<VillageBuildingBean> villageBuildingBeans) {
					showBuildings(villageBuildingBeans);
				}

				@Override
				public void onError(Request request, ResponseException exception) {
					showBuildings(null);
				}
			});
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.building_select_list);
		emptyView = findViewById(R.id.listview_empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SelectUnitActivity.this, SelectRoomActivity.class);
				// The building id is sent only when villageId is set; otherwise SelectRoomActivity
				// uses the default of its getLongExtra call.
				if(villageId != null){
					// position indexes the same buildings list the adapter displays.
					intent.putExtra("building_id", buildings.get(position).building_id);
				}
				startActivityForResult(intent, 5);
			}
		});
	}

	private void showBuildings(List<VillageBuildingBean> lists) {
		dismissLoadingDialog();

		// Null, from a failed request, shows the empty view; an empty list keeps the list visible
		// with no rows.
		if (lists == null) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			buildings = lists;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as leaving the room screen with back, is ignored and this
		// list stays open.
		if(data == null){
			return;
		}
		switch (requestCode) {
		case 5:
			// Any other result code leaves this screen open so another building can be chosen.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getBundleExtra("result");
				Intent intent = new Intent();
				intent.putExtra("result", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	public class BuildingAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return buildings.size();
		}

		@Override
		public Object getItem(int position) {
			return buildings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder keeps the row's TextView in the view tag, so reused rows skip
			// findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SelectUnitActivity.this).inflate(R.layout.simple_expandable_list_child, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.expanable_listview_child);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(buildings.get(position).building_name);
			return convertView;
		}

	}
	
	public class ViewHolder{
		TextView nameView;
	}
}
