/*
 * Lets the user pick a JPEG or PNG image from device storage, crop it to a square and return the
 * cropped file's path to the caller. onCreate measures the screen, binds views, starts a
 * background MediaStore scan and wires listeners. The scan groups image rows by parent folder into
 * imageFolders, sums totalImageCount and picks the folder with the most images as currentDir, then
 * messages the handler. The handler fills the grid from that folder and builds the folder popup,
 * from which onImageDirSelected switches the grid to another folder. Tapping a cell sends a crop
 * intent with request code 2, and onActivityResult turns a successful crop into a "pic" extra and
 * finishes.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.ImageFolder;
import com.torvavel.cdservice.ui.views.imageselect.CommonAdapter;
import com.torvavel.cdservice.ui.views.imageselect.ListImageDirPopupWindow;
import com.torvavel.cdservice.ui.views.imageselect.ViewHolder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SelectImageActivity extends BaseActivity implements
        ListImageDirPopupWindow.OnImageDirSelected {
    private GridView gridPhotos;
    private List<String> currentImageNames;
    private File currentDir;
    /**
     * Largest per-folder image count seen so far in the scan; a folder becomes currentDir only
     * when it beats this strictly, so on a tie the earlier folder is kept.
     */
    private int maxDirImageCount;
    private MyGridAdapter gridAdapter;
    private List<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
    /**
     * Holds folders already turned into an ImageFolder, so each folder is listed once even though
     * the cursor yields one row per image; it is set to null when the scan ends.
     */
    private HashSet<String> scannedDirs = new HashSet<String>();//扫描过的目录
    private ProgressDialog loadingDialog;
    private RelativeLayout bottomBar;
    private TextView totalCountText, dirNameText;
    /**
     * Sum of image counts over all distinct scanned folders, shown in the bottom bar by
     * showCurrentDirImages; nothing in this class resets it.
     */
    int totalImageCount = 0;
    private int screenHeight;
    private ListImageDirPopupWindow dirPopupWindow;
    /**
     * Fixed location the crop intent writes to through EXTRA_OUTPUT; onActivityResult reports this
     * same path, without its scheme, as the result.
     */
    private Uri tempPortraitUri = Uri
            .parse("file:///sdcard/rh_property/images/temp_portrait.jpg");

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; it
     * ignores the message code (the scan sends 0x110) and must follow a scan, because it dismisses
     * the loadingDialog that scanImages creates.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            loadingDialog.dismiss();
            showCurrentDirImages();
            // The popup is built even when showCurrentDirImages returned early for a null
            // currentDir.
            showDirPopup();
        }

        ;
    };

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_images;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.select_image);
    }

    /**
     * 为GridView设置适配器
     */
    private void showCurrentDirImages() {
        // currentDir stays null unless some scanned folder listed at least one .jpg, .png or .jpeg
        // file, so this also covers an empty MediaStore result.
        if (currentDir == null) {
            Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lists names in currentDir by case-sensitive extension, separately from the MIME query
        // used by the scan; the names are relative and are joined with the folder path by the
        // adapter and the click handler.
        currentImageNames = Arrays.asList(currentDir
                .list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg")
                                || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }

                }));
        gridAdapter = new MyGridAdapter(getApplicationContext(),
                currentImageNames, R.layout.selectimage_grid_item,
                currentDir.getAbsolutePath());
        gridPhotos.setAdapter(gridAdapter);
        // Shows the total over all folders, not the count for currentDir; onImageDirSelected later
        // replaces it with the chosen folder's count.
        totalCountText.setText(totalImageCount + "张");
    }

    /*
    利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 第一步：获取sdcard的状态
    第二步：获得sdcard上的所有图片 第三步：验证图片的有效性 第四步：更新界面
     */
    private void scanImages() {
        // Without mounted external storage the method toasts and returns before sending the
        // handler message, so the grid and popup stay unset and the bottom bar click does nothing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown here on the main thread and dismissed by the handler once the worker thread
        // finishes.
        loadingDialog = ProgressDialog
                .show(this, null, "正在加载...");
        new Thread(new Runnable() {//扫描所有的图片资源
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = SelectImageActivity.this
                        .getContentResolver();//获取所有的JPG和PNG格式的图片
                // Rows are limited to image/jpeg and image/png and sorted by DATE_MODIFIED
                // ascending, so each folder's first image path is its oldest matching row, and on
                // equal counts the folder reached first wins.
                Cursor mcursor = contentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                String firstImagePath = null;
                while (mcursor.moveToNext()) {//遍历所有的图片
                    String path = mcursor.getString(mcursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));//获取该图片的路径
                    if (firstImagePath == null) {
                        firstImagePath = path;
                    }
                    File parentFile = new File(path).getParentFile();//图片所在文件夹
                    if (parentFile == null) continue;
                    String dirPath = parentFile.getAbsolutePath();//图片文件对应文件夹的路径
                    if (scannedDirs.contains(dirPath)) {
                        continue;//判断改图片对应文件夹是否扫描过
                    }
                    scannedDirs.add(dirPath);
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.setDir(dirPath);//重新添加一个ImageFolder的新实例
                    imageFolder.setFirstImagePath(path);
                    int picSize = 0;
                    // The count comes from the folder's own file listing rather than the cursor,
                    // so it uses the same extension filter as the grid and can include files
                    // MediaStore does not index.
                    String[] list = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
                    // File.list returns null when the folder cannot be read; that counts as zero
                    // images.
                    if (list == null){
                        picSize = 0;
                    }else {
                        picSize = list.length;
                    }
                    totalImageCount += picSize;//累加该文件夹中的图片数

                    imageFolder.setCount(picSize);//ImageFolder 以及ImageFolder中的图片总数保存
                    imageFolders.add(imageFolder);//集合保存
                    // Example: folders holding 3, 7 and 7 images, in that order, leave
                    // maxDirImageCount at 7 and currentDir at the first 7-image folder.
                    if (picSize > maxDirImageCount) {
                        maxDirImageCount = picSize;
                        currentDir = parentFile;
                    }
                }
                mcursor.close();
                scannedDirs = null;
                // 通知Handler扫描图片完成
                handler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    /**
     * 为View绑定数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // showDirPopup sizes the popup from this value, e.g. a 1920 px height gives (int)(1920 *
        // 0.7) = 1344 px.
        screenHeight = outMetrics.heightPixels;
        // initView must run before initListeners, which attaches listeners to the views it finds.
        initView();
        scanImages();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 chains into a crop of tempPortraitUri under code 2; code 2 is the crop result,
        // whether it started from a grid tap or from code 1.
        switch (requestCode) {
            case 1:
                cropImage(tempPortraitUri, 2);
                break;

            case 2:
                // Only a RESULT_OK crop returns data; a cancelled crop leaves the activity open
                // for another pick.
                if (tempPortraitUri != null && resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    String picFile = ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg");
                    intent.putExtra("pic", picFile);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void showDirPopup() {
        // Built once, after the scan, listing imageFolders at full width and 70% of screenHeight;
        // until then dirPopupWindow is null and the bottom bar click returns early.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.list_dir, null);
        dirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7),
                imageFolders, contentView);
        // The bottom bar click dims the window to alpha 0.3 when it shows the popup; this restores
        // alpha 1.0 however the popup closes.
        dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置选择文件夹的回调
        dirPopupWindow.setOnImageDirSelected(this);

    }

    /**
     * 初始化View
     */
    private void initView() {
        gridPhotos = (GridView) findViewById(R.id.grid_photo_show);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_imagecunt);
        totalCountText = (TextView) findViewById(R.id.tv_image_total_count);
        dirNameText = (TextView) findViewById(R.id.tv_upload_select_dir);
    }

    public void cropImage(Uri mUri, int requestCode) {
        // Asks a crop activity for a 1:1 crop scaled to 250x250 px and written as JPEG to
        // tempPortraitUri; the outcome arrives in onActivityResult under the given requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPortraitUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * 监听事件
     */
    private void initListeners() {
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the scan's handler message has built the popup.
                if (dirPopupWindow == null) return;
                dirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                dirPopupWindow.showAsDropDown(bottomBar, 0, 0);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {//选中图片后进行裁剪

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes currentImageNames, which was listed from currentDir when the
                // current adapter was set.
                String pathString = currentDir.getAbsoluteFile() + "/"
                        + currentImageNames.get(position);
                // Grid picks go straight to the crop under code 2, skipping the code 1 step.
                cropImage(Uri.fromFile(new File(pathString)), 2);
            }
        });
    }

    @Override
    public void onImageDirSelected(ImageFolder folder) {//选择图片文件夹的回调
        // Called by the popup when a folder is chosen; relists that folder with the same extension
        // filter, rebuilds the adapter, and shows the folder's stored count and name before
        // closing the popup.
        currentDir = new File(folder.getDir());
        String[] names = currentDir
                .list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg")
                                || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                });
        // A null listing, for a folder that cannot be read, becomes an empty grid.
        currentImageNames = names == null ? new ArrayList<String>() : Arrays.asList(names);
        gridAdapter = new MyGridAdapter(getApplicationContext(),
                currentImageNames, R.layout.selectimage_grid_item,
                currentDir.getAbsolutePath());
        gridPhotos.setAdapter(gridAdapter);
        // This is the count saved during the scan, so it can differ from the names listed just now
        // if the folder has changed since.
        totalCountText.setText(folder.getCount() + "张");

        dirNameText.setText(folder.getName());
        dirPopupWindow.dismiss();
    }

    /**
     * GridView的适配器
     */
    public class MyGridAdapter extends CommonAdapter<String> {
        /**
         * Folder path that is joined with each item name to form the image location.
         */
        private String imageDir;

        public MyGridAdapter(Context context, List<String> mDatas,
                             int itemLayoutId, String imageDir) {
            super(context, mDatas, itemLayoutId);
            new ArrayList<String>();
            this.imageDir = imageDir;
        }

        @Override
        public void convert(ViewHolder helper, final String item) {
            //设置默认
            helper.setImageResource(R.id.showimage_item,
                    R.drawable.pictures_no);
            // Each cell is reset to the placeholder drawable before the path imageDir + "/" + name
            // is passed to setImageByUrl.
            helper.setImageByUrl(R.id.showimage_item, imageDir + "/" + item);

        }
    }

}
