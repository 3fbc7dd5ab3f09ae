/*
 * Shows a door-opening QR code built from a list of Bluetooth keys. The constructor takes the
 * first key's lingling id. setupViews then collects the distinct building ids, picks the key ids
 * to encode and calls generateQrCode, which renders them into the image view. When the keys span
 * several buildings, the building label becomes a chooser. Its choice replaces keyIds, redraws the
 * code and is saved so the next dialog starts on that building.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.module.scan.EncodingHandler;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.ralrelia.qr.handler.QRUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ScanQrCodeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Taken from the first key. It stays null if the list is empty, because the lookup's exception
	 * is caught and printed.
	 */
	private String lingLingId;
	/**
	 * A LinkedHashSet, so iteration follows first appearance in bluetoothKeys. A group's index in
	 * buildingKeyGroups therefore matches its building's position here.
	 */
	private HashSet<String> buildingIds;
	private List<String> keyIds;
	/**
	 * Built only when there is more than one building, with one list of keys per building id in
	 * buildingIds order.
	 */
	private List<List<BluetoothKeyBean>> buildingKeyGroups;
	private TextView buildingTxt;
	private ImageView qrCodeImg;
	private ImageView closeBtn;
	private List<BluetoothKeyBean> bluetoothKeys;
	private Context context;

	public ScanQrCodeDialog(Context context, List<BluetoothKeyBean> bluetoothKeys) {
		super(context, R.style.select_dialog_style);
		this.context = context;
		this.bluetoothKeys = bluetoothKeys;
		try {
			lingLingId = bluetoothKeys.get(0).getLingling_id();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupViews();
	}

	private void setupViews() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dialog_scan_code_open_door);

		buildingTxt = (TextView) findViewById(R.id.default_building);
		qrCodeImg = (ImageView) findViewById(R.id.qr_code_img);
		closeBtn = (ImageView) findViewById(R.id.close);
		closeBtn.setOnClickListener(this);

		buildingIds = new LinkedHashSet<>();
		for (int i = 0; i < bluetoothKeys.size(); i++) {
			if (bluetoothKeys.get(i).getBuilding_id() != null) {
				buildingIds.add(bluetoothKeys.get(i).getBuilding_id());
			}
		}

		keyIds = new ArrayList<>();
		int size = buildingIds.size();
		// With one building, every key is encoded, including keys without a building id. With no
		// building ids, keyIds stays empty and the label gets no chooser.
		if (size == 1) {
			// 只有一个楼栋
			for (int i = 0; i < bluetoothKeys.size(); i++) {
				keyIds.add(bluetoothKeys.get(i).getKey_id());
			}
		} else if (size > 1) {
			Drawable drawableRight = context.getResources().getDrawable(R.drawable.ic_choose_property_nor);
			buildingTxt.setCompoundDrawablePadding(5);
			buildingTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
			buildingTxt.setOnClickListener(this);

			buildingKeyGroups = new ArrayList<>();
			// The groups are created first so the loop below can add to them by position.
			for (String id : buildingIds) {
				List<BluetoothKeyBean> sameBuildingKeys = new ArrayList<>();
				buildingKeyGroups.add(sameBuildingKeys);
			}
			for (int i = 0; i < bluetoothKeys.size(); i++) {
				String buildingId;
				// Null ids become the empty string so equals can run. Such keys join a group only
				// if some key has the empty string as its building id.
				if (bluetoothKeys.get(i).getBuilding_id() == null) {
					buildingId = "";
				} else {
					buildingId = bluetoothKeys.get(i).getBuilding_id();
				}
				// Example: keys A(b1), B(b2), C(b1) give buildingIds [b1, b2] and groups [[A, C],
				// [B]].
				int group = 0;
				for (String id : buildingIds) {
					if (id.equals(buildingId)) {
						buildingKeyGroups.get(group).add(bluetoothKeys.get(i));
					}
					group++;
				}
			}
			int lastGroup = SPUtils.getInstance().getInt("building_group_last_selected", 0);
			// A stored index that is out of range falls back to the first group. For example, 3
			// with two buildings becomes 0.
			if (lastGroup < 0 || lastGroup >= buildingIds.size()) {
				lastGroup = 0;
			}
			// Every group holds at least the key whose id put it in buildingIds, so get(0) always
			// finds an element.
			buildingTxt.setText(buildingKeyGroups.get(lastGroup).get(0).getBuilding_name());

			List<BluetoothKeyBean> groupKeys = buildingKeyGroups.get(lastGroup);
			int groupSize = groupKeys.size();
			for (int j = 0; j < groupSize; j++) {
				keyIds.add(groupKeys.get(j).getKey_id());
			}
		}
		generateQrCode();
	}

	private void generateQrCode() {
		// Encodes lingLingId and the current keyIds. It runs again whenever the chosen building
		// changes.
		String code = QRUtils.generateQrContent(lingLingId, keyIds, 10, 10, 0, "12341234");
		// The bitmap is square, 250 dp wide, converted to pixels for this screen.
		int widthAndHeight = ScreenUtils.dpToPx(context, 250.0F);
		Bitmap bitmap;
		try {
			bitmap = EncodingHandler.createQRCode(code, widthAndHeight);
			qrCodeImg.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.close) {
			this.dismiss();
		} else if (viewId == R.id.default_building) {
			// Reachable only when the label's listener was set, which needs more than one
			// building, so buildingKeyGroups is not null here.
			String[] buildingsName = new String[buildingKeyGroups.size()];
			for (int j = 0; j < buildingKeyGroups.size(); j++) {
				buildingsName[j] = buildingKeyGroups.get(j).get(0).getBuilding_name();
			}
			// The cast requires the dialog to have been created with a FragmentActivity context.
			CustomListDialogFragment.show((FragmentActivity) context,
					"请选择楼栋", buildingsName, new ICustomDialogListener() {
						@Override
						public void onListItemSelected(String text, int which) {
							keyIds.clear();
							List<BluetoothKeyBean> groupKeys = buildingKeyGroups.get(which);
							for (int j = 0; j < groupKeys.size(); j++) {
								keyIds.add(groupKeys.get(j).getKey_id());
							}
							buildingTxt.setText(groupKeys.get(0).getBuilding_name());
							generateQrCode();
							// Stored under the same key that setupViews reads, so the choice
							// carries over to the next dialog.
							SPUtils.getInstance().putInt("building_group_last_selected", which);
						}
					});
		}
	}
}
