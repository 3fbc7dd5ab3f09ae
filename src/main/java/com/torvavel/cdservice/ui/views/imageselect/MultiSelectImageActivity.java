/*
 * Lets the user pick several images from the device media store and returns their paths. onCreate
 * reads the limit and wires the grid and the folder bar. scanImages then queries the store on a
 * worker thread and hands the paths and per-folder groups back to the main thread. The grid always
 * shows shownImages, which holds either every path or one folder's paths, while selectedImages is
 * kept by path and survives folder switches. Grid taps go through toggleSelect, which enforces the
 * limit, and the title's done button returns the selection.
 */
package com.torvavel.cdservice.ui.views.imageselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.ImageFolder;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选图片：从媒体库读出全部 JPG/PNG 图片（新的在前），可按文件夹筛选，
 * 点完成后以 {@link #EXTRA_RESULT} 返回所选图片路径列表（ArrayList&lt;String&gt;）。
 * 可选数量由 {@link #EXTRA_MAX_COUNT} 传入，默认 9 张。
 */
public class MultiSelectImageActivity extends BaseActivity implements
        ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * 最多可选张数（int）
     */
    public static final String EXTRA_MAX_COUNT = "max_select_count";
    /**
     * 返回的已选图片路径（ArrayList&lt;String&gt;）
     */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Used when the caller passes no EXTRA_MAX_COUNT.
     */
    private static final int DEFAULT_MAX_COUNT = 9;

    private GridView imageGrid;
    private TextView dirNameText;
    private View bottomBar;
    private ListImageDirPopupWindow dirPopupWindow;

    private int maxCount;
    /**
     * Every scanned path, newest first; the folder filter reads from it.
     */
    private final List<String> allImages = new ArrayList<>();
    /**
     * The list the grid adapter holds; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private final List<String> shownImages = new ArrayList<>();
    /**
     * Selected paths in tap order, returned as they are by returnSelected.
     */
    private final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Folder list, handed by reference to the pop-up when it is first opened.
     */
    private final List<ImageFolder> imageFolders = new ArrayList<>();
    private ImageGridAdapter gridAdapter;
    /**
     * Posts scan results from the worker thread back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getContentRes() {
        return R.layout.activity_multi_select_image;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText(getString(R.string.multi_select_image_title));
        mTitleBuilder.setRightTextWithIcon(getString(R.string.multi_select_image_done), -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnSelected();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        imageGrid = (GridView) findViewById(R.id.grid_multi_select_image);
        dirNameText = (TextView) findViewById(R.id.tv_multi_select_dir);
        bottomBar = findViewById(R.id.rl_multi_select_bottom);
        gridAdapter = new ImageGridAdapter();
        imageGrid.setAdapter(gridAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownImages, the list the grid currently displays.
                toggleSelect(shownImages.get(position));
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirPopup();
            }
        });
        updateDoneText();
        scanImages();
    }

    /**
     * 子线程查询媒体库，按所在文件夹归类，完成后回到主线程显示全部图片。
     */
    private void scanImages() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                // A LinkedHashMap keeps folders in the order their first, newest image was met, so
                // the folder list follows recency and each folder's first image is its newest one.
                final Map<String, ImageFolder> folders = new LinkedHashMap<>();
                // Only the file path column is read, limited to JPEG and PNG and sorted by
                // modification time, newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows without a path or a parent directory are skipped, so they are
                        // neither listed nor counted.
                        File parent = path == null ? null : new File(path).getParentFile();
                        if (parent == null) {
                            continue;
                        }
                        paths.add(path);
                        String dir = parent.getAbsolutePath();
                        ImageFolder folder = folders.get(dir);
                        if (folder == null) {
                            folder = new ImageFolder();
                            folder.setDir(dir);
                            folder.setFirstImagePath(path);
                            folders.put(dir, folder);
                        }
                        folder.setCount(folder.getCount() + 1);
                    }
                    cursor.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the scan ran; its views are then
                        // left alone.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // The lists are replaced only here, on the main thread, which is also the
                        // thread the adapter reads them from.
                        allImages.clear();
                        allImages.addAll(paths);
                        imageFolders.clear();
                        imageFolders.addAll(folders.values());
                        showAllImages();
                    }
                });
            }
        }).start();
    }

    private void showAllImages() {
        shownImages.clear();
        shownImages.addAll(allImages);
        dirNameText.setText(R.string.multi_select_image_all);
        gridAdapter.notifyDataSetChanged();
    }

    private void showDirPopup() {
        if (dirPopupWindow == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            View contentView = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
            // Built on first open, full width and 70% of the screen height; on a 1920-pixel-high
            // screen that is 1344 pixels.
            dirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (metrics.heightPixels * 0.7), imageFolders, contentView);
            dirPopupWindow.setOnImageDirSelected(this);
            dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
        dirPopupWindow.showAsDropDown(bottomBar, 0, 0);
        // Dims the activity behind the pop-up; the dismiss listener restores full opacity however
        // the pop-up closes.
        setWindowAlpha(0.3f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onImageDirSelected(ImageFolder folder) {
        shownImages.clear();
        for (String path : allImages) {
            File parent = new File(path).getParentFile();
            // Compares against the same absolute-path form that scanImages stored as the folder's
            // dir.
            if (parent != null && parent.getAbsolutePath().equals(folder.getDir())) {
                shownImages.add(path);
            }
        }
        dirNameText.setText(folder.getName());
        gridAdapter.notifyDataSetChanged();
        dirPopupWindow.dismiss();
    }

    /**
     * 已选则取消；未选且未达上限则选中。
     */
    private void toggleSelect(String path) {
        // With maxCount 9 and nine selected, tapping a tenth unselected path only shows the limit
        // toast and changes nothing, while deselecting works at any count.
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (selectedImages.size() >= maxCount) {
            ToastUtils.showToast(getString(R.string.multi_select_image_max_tip, maxCount));
            return;
        } else {
            selectedImages.add(path);
        }
        gridAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        mTitleBuilder.getRightTextView().setText(getString(R.string.multi_select_image_done_count,
                selectedImages.size(), maxCount));
    }

    private void returnSelected() {
        Intent data = new Intent();
        // The selection is returned with RESULT_OK even when it is empty.
        data.putStringArrayListExtra(EXTRA_RESULT, selectedImages);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageGridAdapter extends CommonAdapter<String> {

        ImageGridAdapter() {
            super(MultiSelectImageActivity.this, shownImages, R.layout.item_multi_select_image);
        }

        @Override
        public void convert(ViewHolder helper, String item) {
            // The placeholder is set first, so a recycled cell never shows another image while
            // this one loads.
            helper.setImageResource(R.id.iv_multi_select_image, R.drawable.pictures_no);
            helper.setImageByUrl(R.id.iv_multi_select_image, item);
            ImageView check = helper.getView(R.id.iv_multi_select_check);
            // The check mark follows the selection list, which is why toggleSelect refreshes the
            // whole grid.
            check.setVisibility(selectedImages.contains(item) ? View.VISIBLE : View.GONE);
        }
    }
}
