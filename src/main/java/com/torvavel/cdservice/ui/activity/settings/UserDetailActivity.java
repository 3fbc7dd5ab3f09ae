/*
 * Lets the signed-in user view and edit their profile, then upload the changes. initData fills the
 * rows from the stored login info. Each row is edited through a dialog or a child activity whose
 * result comes back through onActivityResult. Pending edits sit in the nickname, sex, sign and
 * tags fields, and the chosen avatar's file path sits in the avatar ImageView's tag. The upload
 * action posts those fields plus the image as a form; on success it merges the returned record
 * into the stored login info and closes.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.MapView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SelectDialog;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class UserDetailActivity extends BaseActivity {

    private ImageView avatarView;
    private MapView nicknameView;
    private MapView cellphoneView;
    private MapView sexView;
    private MapView signView;
    private MapView tagsView;
    private MapView inviteCodeView;

    /**
     * Set when the camera is launched and read back for request 9; it is saved in
     * onSaveInstanceState so it survives the activity being recreated while the camera app is in
     * front.
     */
    private String photoPath;//拍照保存地址
    private String maleLabel;
    private String femaleLabel;

    /**
     * These stay null until the user edits the matching row, so null means "unchanged" to both
     * buildUploadParams and confirmExit; values loaded in initData do not set them.
     */
    private String nickname;
    private String sex;
    /**
     * Server code sent for sex ("GG" or "MM"), while sex holds the display label that was picked.
     */
    private String sexCode = "";
    private String sign;
    private String tags;
    /**
     * Raw tag JSON: seeded from the stored info, handed to TagActivity, and sent on upload.
     */
    private String selectedTags = "";

    /**
     * Read in initData to fill the rows and to supply userID for the upload.
     */
    private LoginJsonBean userInfo;
    /**
     * Fetched in onCreate after initData; this is the object saveUserInfo modifies and persists.
     */
    private LoginJsonBean currentUser;

    /**
     * Copies only the non-null fields of the server's record onto currentUser, so any field the
     * response omits keeps its stored value; the merged object is then saved through the
     * application and the loading dialog is hidden.
     */
    private void saveUserInfo(LoginJsonBean userInfo) {
        if (userInfo.account != null) {
            currentUser.setAccount(userInfo.getAccount());
        }
        if (userInfo.getNickname() != null) {
            currentUser.setNickname(userInfo.getNickname());
        }
        if (userInfo.getToken() != null) {
            currentUser.setToken(userInfo.getToken());
        }
        if (userInfo.getSex() != null) {
            currentUser.setSex(userInfo.getSex());
        }
        if (userInfo.getUserPhoto() != null) {
            currentUser.setUserPhoto(userInfo.getUserPhoto());
        }
        if (userInfo.sign != null) {
            currentUser.setSign(userInfo.getSign());
        }
        if (userInfo.getTags() != null) {
            currentUser.setTags(userInfo.getTags());
        }

        ZJHPropertyApplication.getInstance().saveLoginInfo(currentUser);
        dismissLoadingDialog();
    }

    /**
     * 上传更新信息
     */
    private void uploadUserInfo(Map<String, Object> file, Map<String, Object> param) {
        // The loading dialog shown here is dismissed in both callbacks, unless the activity is
        // already finishing.
        showLoadingDialog();
        RequestAction.getInstance().postFormParams(param, file, new IBusinessHandle<List<LoginJsonBean>>() {

            @Override
            public void onSuccess(List<LoginJsonBean> userLoginJsonBeans) {
                // The response can arrive after the user has left the screen, so all UI work is
                // skipped in that case.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // On a null or empty list the dialog is dismissed but nothing is saved and the
                // screen stays open, with no toast.
                if (userLoginJsonBeans != null && userLoginJsonBeans.size() > 0) {
                    ToastUtils.showToastFor(R.string.upload_userinfo_ok, Toast.LENGTH_SHORT);
                    // Save first, then notify UserService so its listeners see the updated info,
                    // then close the screen.
                    saveUserInfo(userLoginJsonBeans.get(0));
                    UserService.getInstance().notifyDataUpdate();
                    UserDetailActivity.this.finish();
                }

            }

            @Override
            public void onError(Request request, ResponseException responseException) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

        });

    }

    /**
     * 解析tags
     */
    private String joinTagNames(String tagJson) {
        // Parses a JSON array of strings and joins them, each followed by a space; for example
        // ["a","b"] gives "a b ". If parsing fails, the exception is printed and whatever was
        // joined so far is returned, which is "" when the input is not an array.
        String nameString = "";
        try {
            JsonElement obj;
            obj = new JsonParser().parse(tagJson);
            JsonArray jsonArray = obj.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                nameString += jsonArray.get(i).getAsString() + " ";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameString;
    }

    /**
     * 包装图片参数
     */
    private Map<String, Object> getImageParams() {
        // Built from the same list that buildUploadParams counts, so imageNums matches the number
        // of files sent.
        List<String> images = getImageList();
        return HttpHelper.buildFileParams(images);
    }

    /**
     * 包装上传参数
     */
    private Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        // userID is included only when stored login info exists.
        if (userInfo != null && userInfo.userID != null) {
            params.put("userID", userInfo.userID);
        }
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        // Sex is sent only after a pick in the dialog, and what is sent is the code, not the
        // label.
        if (sex != null) {
            if (sexCode != null) {
                params.put("sex", sexCode);
            }
        }
        if (sign != null) {
            params.put("sign", sign);
        }
        // tags only serves as the "changed" flag here; the value sent is selectedTags, which
        // equals tags after a 0x06 result.
        if (tags != null) {
            params.put("tags", selectedTags);
        }
        List<String> images = getImageList();
        // Always present, and 0 when no new avatar was chosen.
        params.put("imageNums", images.size());

        return params;
    }

    /**
     * 退出确认
     */
    private void confirmExit() {
        List<String> images = getImageList();
        // Nothing edited and no avatar chosen means the screen closes at once; otherwise the
        // positive button discards the edits and closes, and the negative button keeps the screen
        // open.
        if (nickname == null && sex == null && sign == null && tags == null && images.size() == 0) {
            UserDetailActivity.this.finish();
        } else {
            showConfirmDialog(getString(R.string.notice), getString(R.string.change_not_upload), new
                    ISimpleDialogListener() {

                        @Override
                        public void onPositiveClick(int paramInt) {
                            UserDetailActivity.this.finish();
                        }

                        @Override
                        public void onNegativeClick(int paramInt) {

                        }
                    });
        }
    }

    /**
     * 获取图片路径列表
     */
    private List<String> getImageList() {
        // Holds at most one entry: the avatar's tag, when that tag is a String path.
        List<String> images = new ArrayList<String>();
        Object obj = avatarView.getTag();
        if (obj != null && obj instanceof String)
            images.add(obj.toString());
        return images;
    }

    /**
     * 裁剪图片方法实现
     */
    public void startCrop(Uri uri, int requestCode) {
        // Asks a system crop activity for a 1:1 crop scaled to 320x320 as JPEG. With return-data
        // false, the image is written to the fixed output file rather than returned in the intent.
        // Request 17 reads that same file back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX,aspectY是裁剪框的宽高比。
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪后图片的宽高。
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file:///sdcard/rh_property/images/temp_portrait.jpg")); // 保存图片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /***
     * 媒体来源选择
     */
    public void showPhotoSourceDialog() {
        // Position 0 opens the camera (request 9); position 1 opens SelectImageActivity (request
        // 16).
        final SelectDialog dialog = new SelectDialog(this);
        List<String> data = new ArrayList<>();
        data.add(getResources().getString(R.string.take_photo));
        data.add(getResources().getString(R.string.select_from_gallery));
        dialog.setItems(data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.dismiss();// from camera

                        String sdStatus = Environment.getExternalStorageState();
                        // The camera path needs mounted external storage because the photo is
                        // written to a file there.
                        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                            ToastUtils.showToast(R.string.please_confirm_sdcard);
                        } else {
                            Intent captureImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File pictureDir = new File(Constants.FILE.PHOTO_DIR);
                            if (!pictureDir.exists()) {
                                // 建立目录
                                pictureDir.mkdirs();
                            }
                            // For example, IMG_<current millis>.jpg under PHOTO_DIR; the path is
                            // kept in photoPath for the request 9 result.
                            photoPath = pictureDir + "/IMG_" + System.currentTimeMillis() + ".jpg";
                            captureImg.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new
                                    File(photoPath))); // 指定照片存储路径
                            captureImg.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(captureImg, 9);
                        }
                        break;
                    case 1:
                        dialog.dismiss();// from gallery
                        Intent intent = new Intent(UserDetailActivity.this, SelectImageActivity.class);
                        startActivityForResult(intent, 16);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_detail;
    }

    /**
     * Only fills the views and selectedTags; the edit fields stay null, so the loaded values are
     * not treated as changes.
     */
    protected void initData() {
        maleLabel = getResources().getString(R.string.male);
        femaleLabel = getResources().getString(R.string.female);

        userInfo = ZJHPropertyApplication.getInstance().getLoginInfo();

        if (userInfo != null) {
            // Seeding selectedTags lets TagActivity show the current selection and the row show
            // the joined names.
            if (userInfo.tags != null && !userInfo.tags.equals("")) {
                joinTagNames(userInfo.tags);
                selectedTags = userInfo.tags;
                tagsView.setValue(joinTagNames(selectedTags));
            }
            if (userInfo.userPhoto != null)
                ImageLoaderUtils.displayImage(userInfo.userPhoto, avatarView, R.drawable.default_headicon, R.drawable
                        .default_headicon, R
                        .drawable.default_headicon);
            if (userInfo.nickname != null)
                nicknameView.setValue(userInfo.nickname);
            if (userInfo.account != null)
                cellphoneView.setValue(userInfo.account);
            if (userInfo.sex != null) {
                // Maps the stored code to a label: "GG" shows the male label, "MM" the female
                // label, and anything else a blank; a null sex leaves the row as it is.
                if (userInfo.sex.equals("GG")) {
                    sexView.setValue(maleLabel);
                } else if (userInfo.sex.equals("MM")) {
                    sexView.setValue(femaleLabel);
                } else {
                    sexView.setValue("");
                }
            }
            if (userInfo.sign != null)
                signView.setValue(userInfo.sign);
            // The invite code row is shown only when the code is non-empty.
            if (!TextUtils.isEmpty(userInfo.getInvite_code())) {
                inviteCodeView.setValue(userInfo.getInvite_code());
                inviteCodeView.show();
            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // A single listener serves both title buttons, told apart by view id.
        mTitleBuilder.buildWithRightAction(R.string.personal_center, R.string.upload, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        confirmExit();
                        break;
                    case R.id.title_tv_right:
                        // The network check runs before any parameters are built; when offline, a
                        // long toast is shown and nothing is sent.
                        if (!NetworkUtils.isNetworkAvailable(UserDetailActivity.this)) {
                            ToastUtils.showToastFor(R.string.network_error, Toast.LENGTH_LONG);
                            return;
                        }
                        Map<String, Object> file = getImageParams();
                        Map<String, Object> params = buildUploadParams();
                        uploadUserInfo(file, params);
                        break;
                }
            }
        });
    }

    /**
     * Binds the rows and attaches the shared click listener; the cellphone and invite code rows
     * get no listener, so they act as read-only.
     */
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.iv_head_image);
        LinearLayout avatarLayout = (LinearLayout) findViewById(R.id.ll_head_image);
        nicknameView = (MapView) findViewById(R.id.mv_nickname);
        cellphoneView = (MapView) findViewById(R.id.mv_cellphone);
        sexView = (MapView) findViewById(R.id.mv_sex);
        signView = (MapView) findViewById(R.id.mv_sign);
        tagsView = (MapView) findViewById(R.id.mv_tags);
        inviteCodeView = (MapView) findViewById(R.id.mv_invite_code);

        avatarLayout.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        sexView.setOnClickListener(clickListener);
        signView.setOnClickListener(clickListener);
        tagsView.setOnClickListener(clickListener);

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused by each click that launches an activity.
        Intent intent = null;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_head_image) {
                showPhotoSourceDialog();
            } else if (id == R.id.mv_nickname) {
                // The current value is passed as the "name" extra; ModifyActivity's reply comes
                // back under "resault" with request 0x02 (nickname) or 0x05 (sign).
                String modifyString = nicknameView.getValue().trim();
                intent = new Intent(UserDetailActivity.this, ModifyActivity.class);
                intent.putExtra("name", modifyString);
                startActivityForResult(intent, 0x02);
            } else if (id == R.id.mv_sex) {
                String[] datas = {maleLabel, femaleLabel};
                CustomListDialogFragment.show(UserDetailActivity.this, getString(R.string.sex), datas, new
                        ICustomDialogListener() {

                            @Override
                            public void onListItemSelected(String str, int position) {
                                // Positions follow the order of datas, so 0 is male ("GG") and 1
                                // is female ("MM"); setting sex marks the field as changed.
                                switch (position) {
                                    case 0:
                                        sexView.setValue(str);
                                        sex = str;
                                        sexCode = "GG";
                                        break;
                                    case 1:
                                        sexView.setValue(str);
                                        sex = str;
                                        sexCode = "MM";
                                        break;
                                }
                            }
                        });
            } else if (id == R.id.mv_sign) {
                String modifyString = signView.getValue().trim();
                intent = new Intent(UserDetailActivity.this, ModifyActivity.class);
                intent.putExtra("name", modifyString);
                startActivityForResult(intent, 0x05);
            } else if (id == R.id.mv_tags) {
                intent = new Intent(UserDetailActivity.this, TagActivity.class);
                // The current tag JSON is passed along so the picker can start from the existing
                // selection.
                intent.putExtra("extra_selected_tags", selectedTags);
                startActivityForResult(intent, 0x06);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoPath is restored first so a pending camera result can still find its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        // initView must run before initData, because initData writes into the views it binds.
        initView();
        initData();
        currentUser = ZJHPropertyApplication.getInstance().getLoginInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The text results check only for a null intent, not resultCode, so an editor that returns
        // no data leaves the value unchanged.
        switch (requestCode) {
            case 0x02:
                if (intent == null) {
                    return;
                }
                String userName = intent.getExtras().getString("resault");
                nickname = userName;
                nicknameView.setValue(userName);
                break;
            case 0x05:
                if (intent == null) {
                    return;
                }
                String signString = intent.getExtras().getString("resault");
                sign = signString;
                signView.setValue(signString);
                break;
            case 0x06:
                if (intent != null) {
                    String tagString = intent.getExtras().getString("resault");
                    // The raw JSON is kept for upload, while the row shows only the joined tag
                    // names.
                    tags = tagString;
                    String tagNamesString = joinTagNames(tagString);
                    tagsView.setValue(tagNamesString);
                    selectedTags = tags;
                }
                break;
            case 17:
                if (resultCode == RESULT_OK) {//剪切完毕
                    Bitmap bitmap = BitmapUtils.compressFileBitmap(ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg"), ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), 200);
                    avatarView.setImageBitmap(bitmap);
                    avatarView.setTag(ImageDownloader.Scheme.FILE.crop
                            ("file:///sdcard/rh_property/images/temp_portrait.jpg"));
                }
                break;
            case 9://拍照
                if (resultCode == RESULT_OK) {//拍照完成
                    // Builds a uri from photoPath and sends it to the crop step with request 17,
                    // so the chain runs camera, then crop, then display.
                    Uri uri = Uri.fromFile(new File(photoPath));
                    startCrop(uri, 17);
                }
                break;
            case 16:
                if (resultCode == RESULT_OK) {
                    // Shows the bitmap read from the fixed crop file, and tags the avatar with the
                    // path returned in the "pic" extra; that tag is what getImageList uploads.
                    Bitmap bitMap = BitmapUtils.compressFileBitmap(ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg"), ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), 200);
                    avatarView.setImageBitmap(bitMap);
                    String imagePath = intent.getStringExtra("pic");
                    avatarView.setTag(imagePath);
                }
                break;
            default:
                // Any other request code goes to the superclass.
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }
}
