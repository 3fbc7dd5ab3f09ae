/*
 * Shows the rooms of one building in a list and returns the chosen room's address. initView reads
 * the "building_id" extra, so it must run before initData, which fetches the rooms. showRooms
 * either swaps the adapter's data or shows the empty view. Tapping a row puts room_address in a
 * Bundle under "result", sets RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.RoomNumberBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectRoomActivity extends BaseActivity {
	private ListView listView;
	private LayoutInflater inflater;
	private long buildingId;
	private View emptyView;
	private MyUnitAdapter adapter;
	private String buildingNum;
	private String serialNum;
	private Long villageId;
	/**
	 * The adapter reads this list directly; showRooms replaces it and then notifies the adapter.
	 */
	private List<RoomNumberBean> rooms = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
		initData();
	}
	
	@Override
	protected int getContentRes() {
		return R.layout.activity_select_room;
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.buildWithClick(R.string.simple_expandable_listview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		LogUtils.log("SelectUnitActivity","villageID: " +villageId+"serialNum: "+ serialNum+ "buildingNum: "+buildingNum);
		// A building id of 0 makes no request and leaves both the list and the empty view as they
		// are.
		if(buildingId != 0){
			showLoadingDialog();
			RequestAction.getInstance().getRoomNumbers(buildingId, new IBusinessHandle<List<RoomNumberBean>>() {
				@Override
				public void onSuccess(List<RoomNumberBean> list) {
					showRooms(list);
				}

				@Override
				public void onError(Request request, ResponseException exception) {
					showRooms(null);
				}
			});
		}
	}

	private void initView() {
		buildingId = getIntent().getLongExtra("building_id",3);
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.select_room_listview);
		emptyView = findViewById(R.id.listview_empty);
		adapter = new MyUnitAdapter();
		listView.setAdapter(adapter);
	}

	private void showRooms(List<RoomNumberBean> roomNumbers) {
		dismissLoadingDialog();

		// Only a failed request (null) shows the empty view; an empty successful list keeps the
		// list visible with no rows.
		if (roomNumbers == null) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			rooms = roomNumbers;
			adapter.notifyDataSetChanged();
		}
	}
	
	public class MyUnitAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The null checks keep the adapter from failing if rooms is ever null.
			return rooms != null ? rooms.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return rooms != null ? rooms.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Rows are reused through convertView, so the TextView's visibility is set on both
				// branches below instead of only for new rows.
				convertView = inflater.inflate(R.layout.simple_expandable_list_child, null);
				convertView.setClickable(true);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.expanable_listview_child);
			String name = rooms.get(position).room_address;
			if(TextUtils.isEmpty(name)){
				tv.setVisibility(View.GONE);
			}else{
				tv.setVisibility(View.VISIBLE);
				tv.setText(name);
			}
			// A fresh listener is set on every bind so a reused row reports its current position,
			// not the one it was first created for.
			convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The "result" Bundle is the format SelectUnitActivity forwards unchanged to
                    // its own caller.
                    bundle.putString("room_address", rooms.get(position).room_address);
                    Intent intent = new Intent();
                    intent.putExtra("result", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
			return convertView;
		}

	}
}
