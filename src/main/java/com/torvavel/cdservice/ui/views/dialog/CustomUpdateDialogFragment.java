/*
 * Offers an optional app update. show keeps the update info in a static field and copies the
 * version, description, URL and version code into the fragment arguments, and configureBuilder
 * builds the message from those arguments. The update button opens CustomProgressDialogFragment,
 * starts the download and closes this dialog. The later button saves the offered version code
 * under the "upgrade" preference key and closes it.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.utils.SPUtils;

/**
 * Dialog：更新对话框
 *
 */
public class CustomUpdateDialogFragment extends SimpleDialogFragment {
	public static String TAG = "update"; //显示tag
	/**
	 * Shared by all instances; holds whatever info was last passed to show.
	 */
	public static UpdateJsonBean updateInfo; //APK版本信息
	private static final String ARG_VERSION = "update_version";
	private static final String ARG_DESCRIPTION = "update_description";
	private static final String ARG_URL = "update_url";
	private static final String ARG_VERSION_CODE = "update_version_code";
	
	/**
	 * 静态方法-显示对话框
	 * 并传递APK版本信息
     */
	public static void show(FragmentActivity activity,UpdateJsonBean updateInfo) {
		CustomUpdateDialogFragment.updateInfo = updateInfo;
		CustomUpdateDialogFragment dialogFragment = new CustomUpdateDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, false);
		args.putString(ARG_VERSION, updateInfo.getVersion());
		args.putString(ARG_DESCRIPTION, updateInfo.getDescription());
		args.putString(ARG_URL, updateInfo.getUrl());
		args.putLong(ARG_VERSION_CODE, updateInfo.getVersionCode());
		dialogFragment.setArguments(args);
		dialogFragment.show(activity.getSupportFragmentManager(), TAG);
	}

	/**
	 * 配置对话框的Builder
	 */
	@Override
	public BaseDialogFragment.Builder configureBuilder(
			BaseDialogFragment.Builder builder) {
		Bundle args = getArguments();
		// Missing strings become empty, so the message never shows the text "null".
		String version =  args.getString(ARG_VERSION) == null ? "" : args.getString(ARG_VERSION);
		String description = args.getString(ARG_DESCRIPTION) == null ? "" :  args.getString(ARG_DESCRIPTION);
		String download_url = args.getString(ARG_URL) != null ? args.getString(ARG_URL) : "";
		// Bundle.getLong returns 0 when the key is absent; the value is final so the later-button
		// listener can capture it.
		final long versionCode = args.getLong(ARG_VERSION_CODE);
		builder.setTitle(R.string.soft_update_title); //设置标题标题
		String content = "检测到新版本: " + version
				+ ", 是否立即更新?" + "\n\n" + description; //设置对话框的描述
		builder.setMessage(content);
		
		//设置点击确定按钮后的操作
		final String url = download_url;
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击确定后，对话框隐藏
						CustomProgressDialogFragment.CustomProgressDialogBuilder cdialogBuilder = new CustomProgressDialogFragment.CustomProgressDialogBuilder(
								getActivity(), getActivity()
										.getSupportFragmentManager(),
								CustomProgressDialogFragment.class);

						cdialogBuilder.setCancelable(false);
						cdialogBuilder.setCancelableOnTouchOutside(false);
						// show returns the fragment instance, so the download can start at once
						// with the URL captured from the arguments.
						CustomProgressDialogFragment dialog = (CustomProgressDialogFragment) cdialogBuilder
								.show();

						dialog.startDownload(url);
						CustomUpdateDialogFragment.this.dismiss();
					}
				});

		//设置点击取消按钮后的操作
		builder.setNegativeButton(R.string.soft_update_later,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SPUtils.getInstance().putLong("upgrade", versionCode); //将本次更新的版本存到本地
						CustomUpdateDialogFragment.this.dismiss();
					}
				});

		return builder;
	}
}
