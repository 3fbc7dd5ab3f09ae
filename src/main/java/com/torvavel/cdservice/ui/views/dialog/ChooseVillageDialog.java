/*
 * Shows a list of village names in a rounded dialog and reports which one was tapped. The
 * constructor builds the dialog at once, and the list passed in is the one the adapter reads each
 * time rows are drawn. A row tap calls the callback with the position and the whole list, then
 * closes the dialog. setCallback can be called any time before a tap, and setTitle works right
 * after construction.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;

import java.util.List;

public class ChooseVillageDialog {
	private Context context;
	private List<VillageInfor> villages;
	
	private Dialog dialog;
	private TextView titleView;
	
	private ChooseVillageCallbark callback;

	/**
	 * The list is kept by reference, so later changes to it show only once the ListView redraws.
	 */
	public ChooseVillageDialog(Context context, List<VillageInfor> villages) {
		this.context = context;
		this.villages = villages;
		
		createDialog();
	}
	
	public static VillageInfor newVillageInfor(String name, String code) {
		return new VillageInfor(name, code);
		
	}
	
	private void createDialog() {
		dialog = new Dialog(context, R.style.my_dialog);
		View root = View.inflate(context, R.layout.choose_village, null);
		root.setBackgroundDrawable(new RoundRectDrawable(Color.WHITE, 10.0F));
		ListView list = (ListView)root.findViewById(R.id.listview);
		titleView = (TextView)root.findViewById(R.id.tv_title);
		// The adapter field already has its value here, because Java runs field initializers
		// before the constructor body that calls createDialog.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passing the whole list lets the callback look up the VillageInfor at position;
				// the dialog closes even when no callback is set.
				if (callback != null) {
					callback.onVillageSelected(position, villages);
				}
				dismiss();
			}
		});
		
		
		dialog.setContentView(root);
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()){ 
			dialog.dismiss();
		}
	}
	
	public void setCallback(ChooseVillageCallbark cb) {
		callback = cb;
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A null list shows as empty, so getView is never asked for a row in that case.
			return villages != null ? villages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return villages != null ? villages.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View view;
			
			// A new row stores its ViewHolder as the view tag, and a recycled row gets it back
			// from the tag, saving a findViewById per row.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_choose_village, null);
				holder.nameView = (TextView)view.findViewById(R.id.tv_village_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			holder.nameView.setText(villages.get(position).name);
			
			return view;
		}
		
	};
	
	class ViewHolder {
		TextView nameView;
	}
	
	public interface ChooseVillageCallbark {
		public void onVillageSelected(int position, List<VillageInfor> data);
	}
	
	public static class VillageInfor {
		public String name;
		public String code;
		
		public VillageInfor(String name, String code) {
			this.name = name;
			this.code = code;
		}
	}
}
