/*
 * Shows a grid of image cells backed by one ordered list of entries, each a drawable resource, a
 * local file or a web address, with an optional add cell kept at the end. Tapping the add cell
 * opens the camera, a watermark camera, the multi-select gallery or a chooser dialog, depending on
 * the select type. Each of these is started for a result on the hosting activity, which must then
 * pass the chosen paths back through addImage, addImageUrls or setFilePaths. Tapping an image
 * opens a pager over every image. The adapter reads the same list, so each change to it is
 * followed by notifyDataSetChanged, and the last camera path is kept in preferences across
 * activity recreation.
 */
package com.torvavel.cdservice.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.module.camera.WaterMarkCameraActivity;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.ui.activity.reward.ImagePagerDeleteableActivity;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.ui.views.dialog.SelectDialog;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A view with a grid of images and multi-select function.
 */
public class PhotoSelectView extends GridViewForScrollView {
    /**
     * Cell width and, below, cell height in pixels; createImageView sizes every cell with them and
     * local files are decoded down to the same size.
     */
    public int columnWidth;
    public int columnCount;
    public int imageHeight;
    /**
     * Upper bound on images: once the list grows past it the add cell is dropped, and the gallery
     * is asked only for the remaining room.
     */
    public int maxCount;
    private ImageViewAdapter adapter = new ImageViewAdapter();
    private int addIconRes;
    private boolean showAddButton;
    /**
     * Entries in display order. While present, addEntity is the last element, so inserts go at
     * size minus one and the image pager can treat the first size minus one entries as images.
     */
    private List<ImageEntity> entities = new ArrayList<>();
    /**
     * Always created, even when the button is hidden, so the identity checks against it in the
     * adapter and in getImagePathList keep working.
     */
    private ImageEntity addEntity;
    private boolean deletable;
    /**
     * Target file of the last camera shot; it is set before the camera starts so the activity can
     * read it back with getCapturePath once the result arrives.
     */
    private String capturePath;
    private View.OnClickListener addButtonClickListener;
    public int spacing;
    /**
     * Decides what a tap on the add cell does, unless a custom listener was set with
     * setAddButtonClick.
     */
    private SelectType cameraType;
    private WaterMarkBean waterMark;

    public PhotoSelectView(Context context) {
        this(context, null);
    }

    public PhotoSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds the add cell from the configured icon and appends it only when the button is enabled;
     * on the empty list at construction this makes it the sole entry.
     */
    private void addAddButton() {
        addEntity = new ImageEntity();
        addEntity.type = ImageEntityType.RES;
        addEntity.value = addIconRes;
        if (showAddButton) {
            entities.add(addEntity);
        }

    }

    /**
     * Does nothing unless hosted by an Activity. Read-only mode passes the images as a String
     * array, while deletable mode passes them as an ArrayList and starts for a result with request
     * code 131, so the caller can learn what was deleted.
     */
    private void openImagePager(int index, String[] images) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!deletable) {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", index);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ImagePagerDeleteableActivity.class);
                intent.putStringArrayListExtra("image_urls_edit", new ArrayList<>(Arrays.asList(images)));
                intent.putExtra("image_index", index);
                activity.startActivityForResult(intent, 131);
            }
        }
    }

    /**
     * Attributes must be read first, because the grid setup and the add cell both use the parsed
     * sizes, counts and icon.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        setupGridView();
        addAddButton();
        setAdapter(adapter);
    }

    /**
     * NO_STRETCH keeps columns at exactly columnWidth, matching the fixed size given to each image
     * view.
     */
    private void setupGridView() {
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setColumnWidth(columnWidth);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setNumColumns(columnCount);
        setStretchMode(GridView.NO_STRETCH);
    }

    /**
     * Camera permission is checked before storage permission; each missing one is requested and
     * the method returns, so the user has to tap again after granting it.
     */
    private void takePhoto(Activity activity) {
        if (!AndPermission.hasPermission(activity, new String[]{Manifest.permission.CAMERA})) {
            Permission permission = AndPermission.with(activity);
            permission.permission(new String[]{Manifest.permission.CAMERA});
            permission.send();
            return;
        }

        if (!AndPermission.hasPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Permission permission = AndPermission.with(activity);
            permission.permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            permission.send();
            return;
        }

        // Without mounted external storage the capture directory can't be written, so only a toast
        // is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //捕获图像
            File file = new File(Constants.FILE.CAPTURE_DIR);
            if (!file.exists() && !file.mkdirs()) { // 父文件夹不存在，先创建
                LogUtils.e("PhotoSelectView", "mkdirs failure, please check permission" );
            }
            // The current time in milliseconds makes each file name distinct, so successive shots
            // don't overwrite each other; a failed mkdirs above is only logged and the camera is
            // still launched.
            capturePath = file + "/IMG_" + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));  //指定拍照存放位置
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 1：视频质量高
            // The photo is not added to the grid here; it appears only once the caller passes the
            // path back, for example getCapturePath into addImage.
            activity.startActivityForResult(intent, 128);
        } else {
            ToastUtils.showToast(R.string.please_confirm_sdcard);
        }
    }

    /**
     * The select type is an index into SelectType's declaration order, so the attribute has to
     * stay within 0 to 4.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults: 3 columns, 120px cells, 26px spacing, 9 images, type 0 (BOTH).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoSelectView);
        showAddButton = typedArray.getBoolean(R.styleable.PhotoSelectView_psvShowAddButton, true);
        addIconRes = typedArray.getResourceId(R.styleable.PhotoSelectView_psvAddIcon, R.drawable.add_photo);
        columnWidth = typedArray.getDimensionPixelSize(R.styleable.PhotoSelectView_psvColumnWidth, 120);
        imageHeight = typedArray.getDimensionPixelSize(R.styleable.PhotoSelectView_psvImageHeight, 120);
        spacing = typedArray.getDimensionPixelSize(R.styleable.PhotoSelectView_psvSpacing, 26);
        int type = typedArray.getInt(R.styleable.PhotoSelectView_psvSelectType, 0);
        cameraType = SelectType.values()[type];
        maxCount = typedArray.getInt(R.styleable.PhotoSelectView_psvMaxCount, 9);
        columnCount = typedArray.getInt(R.styleable.PhotoSelectView_psvColumnCount, 3);
        typedArray.recycle();
    }

    /**
     * Inserts a local file just before the add cell, which relies on the add cell being last, and
     * adds nothing when the add button is disabled. With maxCount 9, eight images plus the add
     * cell make nine entries; a ninth image makes ten, which exceeds nine, so the add cell is
     * removed and nine images remain.
     */
    private void addFileEntity(String value) {
        if (!showAddButton) {
            return;
        }
        ImageEntity entity = new ImageEntity();
        entity.type = ImageEntityType.FILE;
        entity.value = resolveFilePath(value);
        entities.add(entities.size() - 1, entity);
        if(entities.size() > maxCount && entities.contains(addEntity)){
            entities.remove(addEntity);
        }
    }

    private String resolveFilePath(String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("file://")) {
            return ImageDownloader.Scheme.FILE.crop(value);
        }
        return value;
    }

    /**
     * Asks the gallery only for the remaining room: with maxCount 9 and four images listed, max is
     * 5. A negative result leaves the extra out of the intent.
     */
    private void pickFromGallery(Activity activity) {
        Intent intent = new Intent(getContext(), MultiSelectImageActivity.class);

        int max = maxCount - getImagePathList().size();
        if (max >= 0) {
            intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_COUNT, max);
        }

        activity.startActivityForResult(intent, 129);
    }

    /**
     * Runs the same two permission checks as takePhoto, then forwards the optional watermark to
     * the camera screen, started with request code 130.
     */
    public void takeWaterMarkPhoto(Activity activity) {
        if (!AndPermission.hasPermission(activity, new String[]{Manifest.permission.CAMERA})) {
            Permission permission = AndPermission.with(activity);
            permission.permission(new String[]{Manifest.permission.CAMERA});
            permission.send();
            return;
        }

        if (!AndPermission.hasPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Permission permission = AndPermission.with(activity);
            permission.permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            permission.send();
            return;
        }

        Intent intent = new Intent(getContext(), WaterMarkCameraActivity.class);
        if (waterMark != null) {
            intent.putExtra("water_mark", waterMark);
        }

        activity.startActivityForResult(intent, 130);
    }

    /**
     * Item 0 opens a camera, with or without watermark, and item 1 opens the gallery; the dialog
     * is dismissed before either is launched.
     */
    public void showSelectDialog(final Activity activity, final boolean useWaterMark) {
        final SelectDialog dialog = new SelectDialog(activity);
        List<String> items = new ArrayList<>();
        items.add(getContext().getString(R.string.take_photo));
        items.add(getContext().getString(R.string.select_from_gallery));
        dialog.setItems(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.dismiss();
                        if (useWaterMark) {
                            takeWaterMarkPhoto(activity);
                        } else {
                            takePhoto(activity);
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        pickFromGallery(activity);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Public entry for one local path; the grid is redrawn after the insert and trim.
     */
    public void addImage(String value) {
        addFileEntity(value);
        adapter.notifyDataSetChanged();
    }

    /**
     * Web addresses go in before the add cell and null entries are skipped. The trim to maxCount
     * runs once after the loop, so a long list can exceed the limit; only the add cell is ever
     * dropped, never an image.
     */
    public void addImageUrls(List<String> urls) {
        if (!showAddButton) {
            return;
        }
        if (urls != null) {
            for (int i = 0, size = urls.size(); i < size; i++) {
                String url = urls.get(i);
                if (url == null) {
                    continue;
                }
                ImageEntity entity = new ImageEntity();
                entity.type = ImageEntityType.HTTP;
                entity.value = url;
                entities.add(showAddButton ? entities.size() - 1 : entities.size(), entity);
            }
        }
        if (entities.size() > maxCount && entities.contains(addEntity)) {
            entities.remove(addEntity);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list: it is reset to just the add cell, then the URLs are appended
     * through addImageUrls.
     */
    public void setImageUrls(List<String> urls) {
        entities.clear();
        if (showAddButton) {
            entities.add(addEntity);
        }
        addImageUrls(urls);
    }

    /**
     * Same reset as setImageUrls but for local paths, each going through addFileEntity and its
     * trim.
     */
    public void setFilePaths(List<String> paths) {
        entities.clear();
        if (showAddButton) {
            entities.add(addEntity);
        }
        for (String path : paths) {
            addFileEntity(path);
        }
        adapter.notifyDataSetChanged();
    }

    public String getCapturePath() {
        return capturePath;
    }

    public List<String> getImagePathList() {
        List<String> images = new ArrayList<>();
        for (ImageEntity entity : entities) {
            if (entity == null || entity.value == null || entity == addEntity) {
                continue;
            }
            images.add(resolveFilePath(entity.value.toString()));
        }
        return images;
    }

    /**
     * Workaround: restore data after Activity destroyed.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // If capturePath was lost, it is read back from "ps_path", which onSaveInstanceState
        // wrote. The path is then added as an image if its file exists and it is not listed yet.
        if (TextUtils.isEmpty(capturePath)) {
            capturePath = SPUtils.getInstance().getString("ps_path", null);
        }
        if (!TextUtils.isEmpty(capturePath) && new File(capturePath).exists()
                && !getImagePathList().contains(capturePath)) {
            addImage(capturePath);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Workaround: save data before Activity destroyed.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Stored in shared preferences rather than in the Parcelable, so onRestoreInstanceState
        // can recover it under the key ps_path after the activity is recreated.
        SPUtils.getInstance().putString("ps_path", capturePath);
        return super.onSaveInstanceState();
    }

    /**
     * Set callback event to the add button
     */
    public void setAddButtonClick(View.OnClickListener addButtonClickListener) {
        this.addButtonClickListener = addButtonClickListener;
    }

    public void setCameraType(SelectType type) {
        this.cameraType = type;
    }

    public void setDeleteAble(boolean delete) {
        this.deletable = delete;
    }

    public void setWaterMark(WaterMarkBean waterMark) {
        this.waterMark = waterMark;
    }

    public enum SelectType {
        BOTH, CAMERA, GALLERY, WATERMARK_CAMERA, WATERMARK_GALLERY
    }

    /**
     * Renders entries straight from the outer list; getItem returns null and getItemId returns 0,
     * so positions are the only way to reach an entry.
     */
    public class ImageViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view can be cast to ImageView because createImageView is the only source
            // of views here.
            if (convertView == null) {
                imageView = createImageView();
            } else {
                imageView = (ImageView) convertView;
            }

            ImageEntity entity = entities.get(position);
            // Cancels any pending web load on a recycled view so an older image can't land on this
            // cell later.
            ImageLoaderUtils.cancelDisplayTask(imageView);
            if (entity != null) {
                switch (entity.type) {
                    case RES:
                        imageView.setImageResource((Integer) entity.value);
                        break;
                    case FILE:
                        // Local files are decoded at cell size; a file that can't be decoded shows
                        // the empty_photo drawable instead.
                        String path = resolveFilePath(entity.value != null ? entity.value.toString() : "");
                        Bitmap bitmap = BitmapUtils.compressFileBitmap(path, columnWidth,
                                imageHeight, 100);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.empty_photo);
                        }
                        imageView.setImageBitmap(bitmap);
                        break;
                    case HTTP:
                        ImageLoaderUtils.displayImage(entity.value != null ? entity.value.toString() : "", imageView);
                        break;
                }
            }

            // The old listener is cleared first, since a recycled view may have been the add cell
            // or another image.
            imageView.setOnClickListener(null);
            if (entities.get(position) == addEntity) {
                // A listener set with setAddButtonClick replaces the built-in behaviour
                // completely; otherwise cameraType decides, and nothing happens outside an
                // Activity.
                imageView.setOnClickListener(addButtonClickListener != null ? addButtonClickListener : new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // User click the add button.
                        switch (cameraType) {
                            case CAMERA:
                                if (getContext() instanceof Activity) {
                                    takePhoto((Activity) getContext());
                                }
                                break;
                            case GALLERY:
                                if (getContext() instanceof Activity) {
                                    pickFromGallery((Activity) getContext());
                                }
                                break;
                            case WATERMARK_CAMERA:
                                if (getContext() instanceof Activity) {
                                    takeWaterMarkPhoto((Activity) getContext());
                                }
                                break;
                            case WATERMARK_GALLERY:
                                if (getContext() instanceof Activity) {
                                    showSelectDialog((Activity) getContext(), true);
                                }
                                break;
                            case BOTH:
                                if (getContext() instanceof Activity) {
                                    showSelectDialog((Activity) getContext(), false);
                                }
                                break;
                        }
                    }
                });
            } else {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the pager list from every entry except the trailing add cell, so
                        // position matches the index into images. Resources get the drawable
                        // scheme, files the file scheme, and web addresses pass as they are; a
                        // null entry leaves a null slot.
                        int count = entities.contains(addEntity) ? entities.size() - 1 : entities.size();
                        String[] images = new String[count];

                        for (int i = 0; i < count; i++) {
                            ImageEntity entity = entities.get(i);
                            if (entity != null && entity.type != null && entity.value != null) {
                                switch (entity.type) {
                                    case FILE:
                                        images[i] = ImageDownloader.Scheme.FILE.wrap(entity.value.toString());
                                        break;
                                    case RES:
                                        images[i] = ImageDownloader.Scheme.DRAWABLE.wrap(entity.value.toString());
                                        break;
                                    case HTTP:
                                        images[i] = entity.value.toString();
                                        break;

                                }
                            }
                        }
                        openImagePager(position, images);
                    }
                });
            }

            return imageView;
        }

        /**
         * A fixed-size cell cropped to fill, so images of any aspect ratio line up evenly in the
         * grid.
         */
        public ImageView createImageView() {
            ImageView imageView = new ImageView(getContext());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, imageHeight);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            return imageView;
        }
    }

    /**
     * value holds an Integer resource id for RES and a String path or URL for FILE and HTTP; the
     * adapter casts it according to type.
     */
    public static class ImageEntity {
        public ImageEntityType type;
        public Object value;
    }

    public enum ImageEntityType {
        FILE, RES, HTTP
    }

}
