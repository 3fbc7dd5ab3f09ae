/*
 * Shows the signed-in user's profile from the application's stored login info and lets the user
 * replace the portrait by camera capture or by picking an image. A tap on the portrait row checks
 * camera permission, then opens a bottom popup. The camera branch writes to a timestamped file
 * kept in photoPath and sends its result to the system crop action, while the picker branch
 * returns through request code 16. Each accepted result puts a preview bitmap in the portrait view
 * and a file path in its tag. uploadHeadImage then reads that tag, posts it as a form, and on
 * success saves the returned login info and calls UserService.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.module.permission.Rationale;
import com.torvavel.cdservice.module.permission.RationaleDialog;
import com.torvavel.cdservice.module.permission.RationaleListener;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.iv_head_image) RoundImageView mIvHeadImage;
	@BindView(R.id.ll_head_image) LinearLayout mLlHeadImage;
	@BindView(R.id.iv_user_name) ImageView mIvUserName;
	@BindView(R.id.tv_user_name) TextView mTvUserName;
	@BindView(R.id.rl_user_name) RelativeLayout mRlUserName;
	@BindView(R.id.tv_user_account) TextView mTvUserAccount;
	@BindView(R.id.rl_user_account) RelativeLayout mRlUserAccount;
	@BindView(R.id.tv_user_role) TextView mTvUserRole;
	@BindView(R.id.rl_user_role) RelativeLayout mRlUserRole;
	@BindView(R.id.tv_user_company) TextView mTvUserCompany;
	@BindView(R.id.rl_user_company) RelativeLayout mRlUserCompany;

	/**
	 * Fixed output file for the crop action. The results for codes 16 and 17 both decode their
	 * preview from it, after ImageDownloader.Scheme.FILE.crop strips the file: scheme.
	 */
	private static final String TEMP_PORTRAIT_URI = "file:///sdcard/rh_property/images/temp_portrait.jpg";

	/**
	 * Set when the camera is launched and read back by the request-code 9 result. It is kept in
	 * the saved instance state so it survives the activity being recreated.
	 */
	private String photoPath;

	/**
	 * 描述 ：更新登录信息
	 */
	private void updateLoginInfo(LoginJsonBean data) {
		// Stores the first bean of the server's reply as the new login info, so initData, onResume
		// and the role checks in onClick read the updated values.
		ZJHPropertyApplication.getInstance().saveLoginInfo(data);
		dismissLoadingDialog();
	}

	/**
	 * 描述 ：提交用户信息
	 */
	private void postUserInfo(Map<String, Object> files, Map<String, Object> param) {
		showLoadingDialog();
		// Callers here pass null for param, so a portrait upload sends only the file map built
		// from the head image tag. The loading dialog shown just before is dismissed in both
		// callbacks.
		RequestAction.getInstance().postFormParams(param, files, new IBusinessHandle<List<LoginJsonBean>>() {
			@Override
			public void onSuccess(List<LoginJsonBean> data) {
				dismissLoadingDialog();
				// A null or empty reply is treated as no change: there is no toast and nothing is
				// saved, though the dialog has already been dismissed.
				if (data != null && data.size() > 0) {
					ToastUtils.showToastFor(R.string.upload_userinfo_ok, Toast.LENGTH_SHORT);
					updateLoginInfo(data.get(0));
					// Runs only after the new login info is saved, so anything it triggers reads
					// the updated data.
					UserService.getInstance().notifyDataUpdate();
				}
			}

			@Override
			public void onError(Request request, ResponseException exception) {
				dismissLoadingDialog();
			}
		});
	}

	private Map<String, Object> buildUploadParams() {
		// The paths come from the portrait view's tag, which onActivityResult sets before it calls
		// the upload.
		List<String> paths = getHeadImagePaths();
		return HttpHelper.buildFileParams(paths);
	}

	private void uploadHeadImage() {
		Map<String, Object> files = buildUploadParams();
		postUserInfo(files, null);
	}

	/**
	 * 描述 ：头像路径保存在头像控件的 tag 中
	 */
	private List<String> getHeadImagePaths() {
		List<String> paths = new ArrayList<>();
		Object tag = mIvHeadImage.getTag();
		// Only a String tag counts. Any other tag or no tag yields an empty list, so the list
		// holds at most one path.
		if (tag != null && tag instanceof String) {
			paths.add(tag.toString());
		}
		return paths;
	}

	private void openModifyName() {
		String name = mTvUserName.getText().toString().trim();
		Intent intent = new Intent(this, ModifyActivity.class);
		// The trimmed current name is passed under the extra key "name". onResume re-reads the
		// stored name when this activity comes back.
		intent.putExtra("name", name);
		startActivity(intent);
	}

	private void showPhotoPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_photo, null);
		TextView cameraView = (TextView) contentView.findViewById(R.id.tv_camera);
		TextView chooseView = (TextView) contentView.findViewById(R.id.tv_choose_file);
		TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		// The final true makes the popup focusable. Together with the empty ColorDrawable
		// background and outside touch, this lets a tap outside dismiss it.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the activity to half opacity while the popup is shown. poponDismissListener
		// restores full opacity on every dismiss, including the cancel button and outside taps.
		AndroidUtils.setWindowAlpha(UserInfoActivity.this, 0.5f);
		popupWindow.setOnDismissListener(new poponDismissListener());

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The camera output goes to external storage, so without mounted media only a
				// toast is shown and no photo is taken.
				if(android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File dir = new File(Constants.FILE.IMAGE_DIR);
					if(!dir.exists()){
						dir.mkdirs();
					}
					// The name is IMG_ followed by the current milliseconds and .jpg, which keeps
					// each capture distinct. The path is kept in the field so the code 9 result
					// can find the file, even in a recreated activity.
					photoPath = dir + "/IMG_" + System.currentTimeMillis()+".jpg";
					File file = new File(photoPath);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					// onActivityResult routes code 9 to the crop step rather than uploading
					// directly.
					startActivityForResult(intent, 9);
				}else{
					ToastUtils.showToast(R.string.please_confirm_sdcard);
				}
			}
		});
		chooseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(UserInfoActivity.this, SelectImageActivity.class);
				// onActivityResult handles code 16 and reads the chosen path from the "pic" extra.
				startActivityForResult(intent, 16);
			}
		});
	}

	private void initData() {
		LoginJsonBean data = ZJHPropertyApplication.getInstance().getLoginInfo();
		ImageLoaderUtils.displayImage(data.userPhoto, mIvHeadImage, R.drawable.account_ic_ac);
		mTvUserName.setText(data.getTruename());
		mTvUserAccount.setText(data.getAccount());

		List<LoginJsonBean.UserRole> roles = data.getRoles();
		StringBuilder roleSb = new StringBuilder();
		// Role names are joined with slashes, so roles A, B and C give A/B/C. An empty role list
		// gives empty text.
		int size = roles.size();
		for (int i = 0; i < size; i++) {
			roleSb.append(i == 0 ? roles.get(i).getRole_name() : "/" + roles.get(i).getRole_name());
		}
		mTvUserRole.setText(roleSb);
		mTvUserCompany.setText(data.getCompanyName());
		// The marker beside the name is shown only when the role ID string contains "19". onClick
		// uses the same test before it opens the name editor.
		mIvUserName.setVisibility(data.getRoleID().contains("19") ? View.VISIBLE : View.GONE);
	}

	private void initListener() {
		mLlHeadImage.setOnClickListener(this);
		mIvHeadImage.setOnClickListener(this);
		mRlUserName.setOnClickListener(this);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_user_info_msg;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.buildWithText("个人信息");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera output path is restored here, so a code 9 result that arrives after
		// recreation still finds its file.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		// Binding must come before initData and initListener, because both use the bound views.
		ButterKnife.bind(this);
		initData();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	private void requestCameraPermission() {
		Permission permission = AndPermission.with(this);
		// Only CAMERA is requested, under code 17. The rationale listener shows an explanatory
		// dialog when the library asks for one.
		permission.permission(new String[] {Manifest.permission.CAMERA});
		permission.requestCode(17);
		permission.rationale(new RationaleListener() {
			@Override
			public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
				RationaleDialog dialog = AndPermission.rationaleDialog(UserInfoActivity.this, rationale);
				dialog.setTitle(R.string.permission_apply_tip);
				dialog.setMessage(R.string.permission_camera_apply_tips);
				dialog.show();
			}
		});
		permission.send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_head_image:
				// With CAMERA already granted, the photo popup opens at once. Otherwise the
				// permission flow runs instead, and this tap does not show the popup.
				if (AndPermission.hasPermission(this, new String[]{Manifest.permission.CAMERA})) {
					showPhotoPopup();
				} else {
					requestCameraPermission();
				}
				break;
			case R.id.iv_head_image:
				// The full-size viewer opens only when the stored login info has a non-empty photo
				// value.
				boolean isEmpty = TextUtils.isEmpty(ZJHPropertyApplication.getInstance().getLoginInfo().userPhoto);
				if (!isEmpty)
					startActivity(new Intent(this, BigImageActivity.class));
				break;
			case R.id.rl_user_name:
				if (ZJHPropertyApplication.getInstance().getLoginInfo().getRoleID().contains("19")) {
					openModifyName();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the name each time the activity returns to the foreground, which picks up a
		// name changed while this activity was paused.
		LoginJsonBean data = ZJHPropertyApplication.getInstance().getLoginInfo();
		mTvUserName.setText(data.getTruename());
	}

	/**
	 * 描述 ：9 拍照，16 选择图片，17 裁剪
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each accepted case for codes 16 and 17 leaves a path in the portrait tag and falls
		// through to uploadHeadImage. Cancellations, code 9 and unknown codes return without
		// uploading.
		switch (requestCode) {
			case 9:
				if (resultCode == RESULT_OK) {
					// The captured file is not uploaded directly. It goes to cropImage, whose
					// result returns under code 17 with the output written to TEMP_PORTRAIT_URI.
					cropImage(Uri.fromFile(new File(photoPath)), 17);
				}
				return;
			case 16:
				if (resultCode != RESULT_OK) {
					return;
				}
				// The preview is decoded from the crop output file, bounded by the screen width
				// and height. The value 200 is passed through to BitmapUtils as given.
				Bitmap bitmap = BitmapUtils.compressFileBitmap(ImageDownloader.Scheme.FILE.crop(TEMP_PORTRAIT_URI), ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), 200);
				mIvHeadImage.setImageBitmap(bitmap);
				String imgPath = data.getStringExtra("pic");
				// The tag holds the path from the "pic" extra, and that path is what gets
				// uploaded.
				mIvHeadImage.setTag(imgPath);
				break;
			case 17:
				if (resultCode != RESULT_OK) {
					return;
				}
				bitmap = BitmapUtils.compressFileBitmap(ImageDownloader.Scheme.FILE.crop(TEMP_PORTRAIT_URI), ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), 200);
				mIvHeadImage.setImageBitmap(bitmap);
				// Here the tag holds the crop output path with the file: scheme removed, so the
				// cropped file is what gets uploaded.
				mIvHeadImage.setTag(ImageDownloader.Scheme.FILE.crop(TEMP_PORTRAIT_URI));
				break;
			default:
				return;
		}
		uploadHeadImage();
	}
	/**
	 * Asks the "com.android.camera.action.CROP" action for a square 320 by 320 JPEG, scaled up if
	 * needed, written to TEMP_PORTRAIT_URI. The result comes back under requestCode.
	 */
	public void cropImage(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The bitmap is kept out of the result intent. onActivityResult reads the output file
		// instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(TEMP_PORTRAIT_URI));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Restores full window opacity after the photo popup closes, undoing the 0.5 alpha set when it
	 * opened.
	 */
	private class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			AndroidUtils.setWindowAlpha(UserInfoActivity.this, 1f);
		}
	}
}
