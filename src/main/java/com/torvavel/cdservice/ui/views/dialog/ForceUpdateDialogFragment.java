/*
 * Mandatory update prompt. Like the optional update dialog, it passes the version, description and
 * URL through fragment arguments, but it replaces null values with empty strings before storing
 * them, calls setCancelable(false), and sets only a positive button. Pressing that button opens
 * CustomProgressDialogFragment, starts the download from the URL and dismisses this dialog.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;

/**
 * Dialog：更新对话框
 */
public class ForceUpdateDialogFragment extends SimpleDialogFragment {
	public static String TAG = "update";
	/**
	 * Shared by all instances; holds whatever info was last passed to show.
	 */
	public static UpdateJsonBean updateInfo;
	private static final String ARG_VERSION = "update_version";
	private static final String ARG_DESCRIPTION = "update_description";
	private static final String ARG_URL = "update_url";

	public static void show(FragmentActivity activity,UpdateJsonBean updateInfo) {
		ForceUpdateDialogFragment.updateInfo = updateInfo;
		ForceUpdateDialogFragment dialogFragment = new ForceUpdateDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, false);
		args.putString(ARG_VERSION, updateInfo.getVersion() == null ? "" : updateInfo.getVersion());
		args.putString(ARG_DESCRIPTION, updateInfo.getDescription() == null ? "" : updateInfo.getDescription());
		args.putString(ARG_URL, updateInfo.getUrl() != null ? updateInfo.getUrl() : "");
		dialogFragment.setArguments(args);
		// Back cannot close the dialog; with touch-outside cancelling off and no negative button,
		// the update button is the only way out.
		dialogFragment.setCancelable(false);
		dialogFragment.show(activity.getSupportFragmentManager(), TAG);
	}


	@Override
	public BaseDialogFragment.Builder configureBuilder(BaseDialogFragment.Builder builder) {
		Bundle args = getArguments();
		// show has already swapped nulls for empty strings, so these reads need no null checks
		// when the arguments come from show.
		String version = args.getString(ARG_VERSION);
		String description = args.getString(ARG_DESCRIPTION);
		String download_url = args.getString(ARG_URL);
		builder.setTitle(R.string.soft_update_title);
		String content = "检测到新版本: " + version
				+ ", 是否立即更新?" + "\n\n" + description;
		builder.setMessage(content);

		final String url = download_url;
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomProgressDialogFragment.CustomProgressDialogBuilder cdialogBuilder = new CustomProgressDialogFragment.CustomProgressDialogBuilder(
								getActivity(), getActivity()
										.getSupportFragmentManager(),
								CustomProgressDialogFragment.class);

						cdialogBuilder.setCancelable(false);
						cdialogBuilder.setCancelableOnTouchOutside(false);
						CustomProgressDialogFragment dialog = (CustomProgressDialogFragment) cdialogBuilder
								.show();

						dialog.startDownload(url);
						ForceUpdateDialogFragment.this.dismiss();
					}
				});

		return builder;
	}
}
