/*
 * Shows a door-opening QR code generated with the XXTEACAI builder. The code is built from the
 * logged-in user id and from data parsed out of the Bluetooth keys' ids. The constructor binds the
 * views, then parseKeys collects a six-character prefix and two hex numbers from each well-formed
 * key id. generateQrCode encodes these into the image. While the dialog is shown, a Timer started
 * by show regenerates the code every 295 seconds, and dismiss cancels it.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.module.scan.EncodingHandler;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.bralerex.blwy.opendoorqcode.XXTEACAI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TianDingScanQrCodeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private List<BluetoothKeyBean> keys;
	private List<String> keyPrefixes;
	@BindView(R.id.default_building)
	protected TextView mBuildingIdTxt;
	@BindView(R.id.qr_code_img)
	protected ImageView mQrCodeImg;

	/**
	 * Overwritten by each key that parses, so the values encoded come from the last such key.
	 */
	private int parsedFirst;
	private int parsedSecond;
	private Long userId;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private Handler handler;
	/**
	 * 295 * 1000 ms is 295 seconds. It is the delay before the first refresh and between later
	 * ones.
	 */
	private int refreshIntervalMillis = 295 * 1000;

	public TianDingScanQrCodeDialog(Context context, List<BluetoothKeyBean> keys) {
		super(context, R.style.select_dialog_style);
		keyPrefixes = new ArrayList<>();
		refreshTimer = new Timer();
		// Runs on the Timer's background thread. It cancels the timer once the dialog is hidden,
		// then hands the redraw to handler so the views are touched on the thread that built the
		// dialog.
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				stopRefreshTimerIfHidden();
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							generateQrCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		// Assigned after refreshTask is created. This works because the task reads handler only
		// when it runs.
		handler = new Handler();
		this.context = context;
		this.keys = keys;
		userId = ZJHPropertyApplication.getInstance().getLoginUserId();
		initViews();
		// Must run before generateQrCode, which reads keyPrefixes and the parsed numbers.
		parseKeys();
		generateQrCode();
	}

	private void stopRefreshTimerIfHidden() {
		if (!isShowing()) {
			stopRefreshTimer();
		}
	}

	private void initViews() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dialog_scan_code_open_door);
		ButterKnife.bind(this);
	}

	private void parseKeys() {
		for (int i = 0; i < keys.size(); i++) {
			String keyId = keys.get(i).getKey_id();
			if (TextUtils.isEmpty(keyId)) {
				continue;
			}
			// Only ids with exactly four '#'-separated parts are used.
			String[] split = keyId.split("#");
			if (split.length != 4) {
				continue;
			}
			try {
				// Takes the last six characters of the first part. A shorter part makes substring
				// throw, and the catch skips that key.
				String prefix = split[0].substring(split[0].length() - 6, split[0].length());
				if (!keyPrefixes.contains(prefix)) {
					keyPrefixes.add(prefix);
				}
				// Example: "0x1A" loses its "0x" and parses in base 16 to 26. The long is then cut
				// to an int.
				parsedFirst = (int) Long.parseLong(split[1].replace("0x", ""), 16);
				parsedSecond = (int) Long.parseLong(split[2].replace("0x", ""), 16);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parsing stops once 162 distinct prefixes have been collected.
			if (keyPrefixes.size() >= 162) {
				break;
			}
		}
	}

	private void stopRefreshTimer() {
		try {
			refreshTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void generateQrCode() {
		String[] prefixes = new String[keyPrefixes.size()];
		keyPrefixes.toArray(prefixes);
		XXTEACAI.Builder tianDingKeyBuilder = new XXTEACAI.Builder();
		tianDingKeyBuilder.setUnique("" + userId);
		tianDingKeyBuilder.setUserSecretKey(parsedFirst);
		tianDingKeyBuilder.setDeviceSecretKey(parsedSecond);
		tianDingKeyBuilder.setTimeLimitType(XXTEACAI.TimeLimitType.YES);
		tianDingKeyBuilder.setMacAddresses(prefixes);
		tianDingKeyBuilder.setOpenDuration(60);
		tianDingKeyBuilder.setVersion((byte) 0);
		tianDingKeyBuilder.setTimeRange(600, 1200);
		XXTEACAI teacai = tianDingKeyBuilder.build();
		String code = teacai.getCode();
		int widthAndHeight = ScreenUtils.dpToPx(context, 250.0F);
		Bitmap bitmap;
		try {
			bitmap = EncodingHandler.createQRCode(code, widthAndHeight);
			mQrCodeImg.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// A cancelled Timer cannot schedule again, and the same TimerTask cannot be scheduled
		// twice. show() therefore starts a new Timer and task each time.
		stopRefreshTimer();
	}

	@Override
	@OnClick(R.id.close)
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.close) {
			this.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// Cancels any timer left from an earlier show, so only one timer refreshes the code.
		stopRefreshTimer();
		refreshTimer = new Timer();
		// The first refresh comes one full interval after showing. Until then, the code drawn in
		// the constructor is displayed.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshTask.run();
			}
		}, refreshIntervalMillis, refreshIntervalMillis);
	}
}
