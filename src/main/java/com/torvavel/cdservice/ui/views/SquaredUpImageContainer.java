/*
 * Fills a frame with thumbnails for a list of image urls; tapping one opens ImagePagerActivity at
 * that image's index with the whole list. setImages inflates a prepared layout chosen by the
 * number of urls, while setImagesByCode and setImagesByVideo build rows of fixed-size cells in
 * code, and setImagesByVideo adds a caption strip to each cell. Every builder first removes the
 * previous children and stops there when the list is null or empty. A single url is sized by its
 * aspect ratio through loadSizedImage instead of getting a grid cell.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ImageUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.util.List;

/**
 * 图片容器
 */
public class SquaredUpImageContainer extends FrameLayout {

    public SquaredUpImageContainer(Context context) {
        this(context, null);
    }

    public SquaredUpImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquaredUpImageContainer(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 生成文字标签
     */
    private TextView createLabel(String text) {
        // Caption strip for setImagesByVideo: centred white 10 sp text on a translucent black
        // background; callers give it an 18 dp height and bottom gravity.
        TextView labelView = new TextView(getContext());
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);
        labelView.setBackgroundColor(0x4d000000);
        labelView.setText(text);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return labelView;
    }

    /**
     * 打开图片查看器
     *
     * @param position 当前图片位置
     * @param urls     图片url
     */
    private void openImagePager(int position, List<String> urls) {
        // The list is copied into an array because the pager gets the urls as a string-array extra
        // under image_urls, with the start index under image_index.
        String[] urlStrs = new String[urls.size()];
        urls.toArray(urlStrs);
        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urlStrs);
        intent.putExtra("image_index", position);
        getContext().startActivity(intent);
    }

    /**
     * 按图片尺寸加载单张图片
     *
     * @param imageView 图片投放的ImageView
     * @param url       图片url
     */
    private void loadSizedImage(ImageView imageView, final String url) {
        // Fits the image inside a 210 x 210 dp box and keeps its aspect ratio: a 400 x 300 image
        // becomes 210 x 157.5 dp, and a 300 x 400 one becomes 157.5 x 210 dp. When
        // ImageUtils.getImageSize reports a side that is not positive, the box is used as it is.
        float ScreenLimitWidth = 210;
        float ScreenLimitHeight = 210;
        float width, height;
        int[] size = ImageUtils.getImageSize(url);
        if (size[0] > 0 && size[1] > 0) {
            if (size[0] > size[1]) {
                width = ScreenLimitWidth;
                height = ((float) size[1] * ScreenLimitWidth) / (float) size[0];
            } else {
                width = ((float) size[0] * ScreenLimitHeight) / (float) size[1];
                height = ScreenLimitHeight;
            }


        } else {
            width = ScreenLimitWidth;
            height = ScreenLimitHeight;
        }
        // Sizes become pixels here; setImagesByVideo later reads the resulting width to size the
        // caption strip.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(getContext(), width),
                ScreenUtils.dpToPx(getContext(), height));
        imageView.setLayoutParams(layoutParams);
        // bg_grey is shown until the image loads.
        ImageLoaderUtils.displayImage(url, imageView, R.drawable.bg_grey);
    }

    /**
     * 创建含有图片容器的布局
     *
     * @param urls 图片urls
     */
    public void setImages(final List<String> urls) {
        // Old children are removed first, so a null or empty list leaves the container blank.
        removeAllViews();
        if (urls == null || urls.size() <= 0) return;
        final int size = urls.size();
        // Needs a layout resource named view_image plus the count, such as view_image4 for four
        // urls, holding ImageViews with ids image0 to image3.
        int layoutId = getContext().getResources().getIdentifier(
                "view_image" + size, "layout", getContext().getPackageName());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against this view so it gets matching layout params, but only attached after
        // every image is bound.
        View rootView = inflater.inflate(layoutId, this, false);
        // Only a lone image is resized by its aspect ratio; in larger layouts the resource sets
        // each image's size.
        if (size == 1) {
            int imageId = getContext().getResources().getIdentifier("image0", "id",
                    getContext().getPackageName());
            ImageView contentImageView = (ImageView) rootView.findViewById(imageId);
            loadSizedImage(contentImageView, urls.get(0));
            contentImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePager(0, urls);
                }
            });
        } else {
            for (int i = 0; i < size; i++) {
                // Copied into a final local so each click listener keeps its own index.
                final int index = i;
                int imageId = getContext().getResources().getIdentifier("image" + i,
                        "id", getContext().getPackageName());
                ImageView contentImageView = (ImageView) rootView.findViewById(imageId);
                ImageLoaderUtils.displayImage(urls.get(i), contentImageView, R.drawable.bg_grey);
                contentImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePager(index, urls);
                    }
                });
            }
        }
        addView(rootView);
    }

    /**
     * 代码创建图片容器布局
     *
     * @param columnCount 当前布局容器图片列数
     * @param urls        图片urls
     */
    public void setImagesByCode(int columnCount, final List<String> urls) {
        removeAllViews();
        if (urls == null || urls.size() <= 0) return;
        final int size = urls.size();
        // Vertical stack of rows, each row a horizontal LinearLayout.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        if (size == 1) {
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches the picture to the box that loadSizedImage computes, which already
            // keeps the aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadSizedImage(imageView, urls.get(0));
            container.addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePager(0, urls);
                }
            });
        } else {

            // Ceiling division: 7 urls in 3 columns give (7 + 2) / 3 = 3 rows, and the last row
            // stops after index 6.
            int lineCount = (size + columnCount - 1) / columnCount;
            for (int line = 0; line < lineCount; line++) {
                LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (line > 0) {
                    // Each row after the first sits 4 dp below the one before it.
                    lineLP.topMargin = ScreenUtils.dpToPx(getContext(), 4);
                }
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(lineLP);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(linearLayout);
                for (int column = 0; column < columnCount; column++) {
                    final int index = line * columnCount + column;
                    // The last row may be short; this stops it at the final url.
                    if (index >= size) break;
                    ImageView imageView = new ImageView(getContext());
                    // CENTER shows the bitmap unscaled in the middle of the cell and crops
                    // anything larger.
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    // Each cell is a 76 dp square; cells after the first in a row get a 4 dp gap,
                    // set as both left and start margin so the gap follows the layout direction on
                    // API 17 and up.
                    LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(
                            ScreenUtils.dpToPx(getContext(), 76),
                            ScreenUtils.dpToPx(getContext(), 76));
                    if (column > 0) {
                        itemLP.leftMargin = ScreenUtils.dpToPx(getContext(), 4);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            itemLP.setMarginStart(ScreenUtils.dpToPx(getContext(), 4));
                        }
                    }
                    imageView.setLayoutParams(itemLP);
                    linearLayout.addView(imageView);
                    ImageLoaderUtils.displayImage(urls.get(index), imageView, R.drawable.bg_grey);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImagePager(index, urls);
                        }
                    });
                }
            }
        }
        // The grid spans the container's width and wraps its height.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * 生成默认三列的图片布局
     *
     * @param urls 图片urls
     */
    public void setImagesByCode(final List<String> urls) {
        // Three columns.
        setImagesByCode(3, urls);
    }

    /**
     * 代码创建带视频、音频预览的图片容器布局
     *
     * @param columnCount 当前布局容器图片列数
     * @param urls        视频，音频urls
     * @param labels      视频，音频对应名称
     */
    public void setImagesByVideo(int columnCount, final List<String> urls, List<String> labels) {
        removeAllViews();
        if (urls == null || urls.size() <= 0) return;
        // Pads labels with empty strings up to the number of urls so every cell has a caption; the
        // padding goes into the caller's list, so that list must accept add.
        if (urls.size() > labels.size()) {
            int count = urls.size() - labels.size();
            for (int i = 0; i < count; i++) {
                labels.add("");
            }
        }
        final int size = urls.size();
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        if (size == 1) {
            // The frame lays the caption over the bottom edge of the image.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadSizedImage(imageView, urls.get(0));
            frameLayout.addView(imageView);
            TextView labelText = createLabel(labels.get(0));
            // The caption takes the width that loadSizedImage just gave the image, with an 18 dp
            // height at the bottom of the frame.
            LayoutParams layoutParams = new LayoutParams(imageView.getLayoutParams().width, ScreenUtils.dpToPx(getContext(), 18));
            layoutParams.gravity = Gravity.BOTTOM;
            frameLayout.addView(labelText, layoutParams);
            container.addView(frameLayout);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePager(0, urls);
                }
            });
        } else {

            // Same row layout as setImagesByCode, but each cell is an 80 dp image in a frame (84 dp
            // after the first column, to hold the 4 dp gap) with a label along its bottom edge.
            int lineCount = (size + columnCount - 1) / columnCount;
            for (int line = 0; line < lineCount; line++) {
                LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (line > 0) {
                    lineLP.topMargin = ScreenUtils.dpToPx(getContext(), 4);
                }
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(lineLP);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(linearLayout);
                for (int column = 0; column < columnCount; column++) {
                    final int index = line * columnCount + column;
                    if (index >= size) break;
                    // Frame width per column: 80 dp for the first, 84 dp after it to hold the 4 dp
                    // gap.
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setLayoutParams(new LayoutParams(ScreenUtils.dpToPx(getContext(), column > 0 ? 84 : 80),
                            ScreenUtils.dpToPx(getContext(), 80)));
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    LayoutParams itemLP = new LayoutParams(
                            ScreenUtils.dpToPx(getContext(), 80),
                            ScreenUtils.dpToPx(getContext(), 80));
                    // The image carries the 4 dp gap inside its frame.
                    if (column > 0) {
                        itemLP.leftMargin = ScreenUtils.dpToPx(getContext(), 4);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            itemLP.setMarginStart(ScreenUtils.dpToPx(getContext(), 4));
                        }
                    }
                    imageView.setLayoutParams(itemLP);
                    frameLayout.addView(imageView);
                    TextView labelText = createLabel(labels.get(index));
                    LayoutParams layoutParams = new LayoutParams(imageView.getLayoutParams().width, ScreenUtils.dpToPx(getContext(), 18));
                    layoutParams.gravity = Gravity.BOTTOM;
                    // The caption gets the same 4 dp offset so it lines up under the image and not
                    // under the gap.
                    if (column > 0) {
                        layoutParams.leftMargin = ScreenUtils.dpToPx(getContext(), 4);
                    }
                    frameLayout.addView(labelText, layoutParams);
                    linearLayout.addView(frameLayout);
                    // Loads once the cell is in the row; bg_grey shows until then.
                    ImageLoaderUtils.displayImage(urls.get(index), imageView,R.drawable.bg_grey);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImagePager(index, urls);
                        }
                    });

                }
            }
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * 代码创建带视频、音频预览的图片容器布局,生成默认一行三列的布局
     *
     * @param urls        视频，音频urls
     * @param labels      视频，音频对应名称
     */
    public void setImagesByVideo(final List<String> urls, List<String> labels) {
        // Three columns per row.
        setImagesByVideo(3, urls, labels);
    }
}
