/*
 * Lays out a list of image URLs either as one image capped in height or as a grid of square
 * thumbnails, loading each through the Universal Image Loader singleton and reporting taps with
 * the image's list index. setList stores the list, derives the item size and maximum height from
 * containerWidth once that width is known, rebuilds the layout params and then rebuilds the child
 * views in layoutImages. containerWidth is static, so every instance shares it: the first
 * onMeasure that sees a positive width records it and re-runs setList, and later instances lay out
 * at once. The item size always divides by three columns, even when four images switch the grid to
 * two.
 */
package com.torvavel.cdservice.ui.activity.reward.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvavel.cdservice.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 显示多张图片控件
 */
public class MultiImageView extends LinearLayout {
    // 多图时每张图片的边长
    private int itemSize = 0;
    // 图片间的间距
    private int spacing = ScreenUtils.dpToPx(getContext(), 3f);
    // 列数
    private int columnCount = 3;
    //单张图片的最大宽高
    private int maxImageHeight;
    /**
     * Set only through setList, and read by layoutImages and createImageView, so it is null until
     * the first setList call.
     */
    private List<String> imageList;
    private LinearLayout.LayoutParams rowParams;
    private LinearLayout.LayoutParams firstColumnParams;
    private LinearLayout.LayoutParams middleColumnParams;
    private LinearLayout.LayoutParams singleImageParams;

    /**
     * Static and shared by all instances; once an onMeasure call records a width, it is reused
     * everywhere and nothing here resets it to zero.
     */
    public static int containerWidth;

    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 控件宽度
     */
    private int getSpecSize(int widthMeasureSpec) {
        // Returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so an unconstrained
        // measure pass never records a width.
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);//获取测量方式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);//获取测量尺寸
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = specSize;
            }
        }
        return result;
    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every image view; the position comes from the Integer tag that
            // createImageView sets, which the cast to int relies on.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    };

    /**
     * 初始化图片控件，设置宽高及点击事件
     *
     * @param single   是否是显示一张图片
     */
    private ImageView createImageView(int position, boolean single) {
        // A single image keeps its aspect ratio through adjustViewBounds and FIT_START and is
        // capped at maxImageHeight. Grid images are cropped squares, and only a row's first
        // column, whose position divides evenly by columnCount, goes without the left margin. With
        // 3 columns, positions 0, 3 and 6 get firstColumnParams. The params objects are shared by
        // all views of the same kind.
        LinearLayout.LayoutParams params;
        String url = imageList.get(position);
        ColorFilterImageView imageView = new ColorFilterImageView(getContext());
        if (single) {// 显示一张图
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            params = singleImageParams;
            // 限制显示图片的最大高度
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(maxImageHeight);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position % columnCount == 0) {// 第一列
                params = firstColumnParams;
            } else {
                params = middleColumnParams;
            }
        }
        imageView.setLayoutParams(params);
        imageView.setTag(position);
        //图片的hashcode作为ID
        imageView.setId(url.hashCode());
        imageView.setOnClickListener(imageClickListener);
        //加载图片
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    /**
     * 计算控件尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度尚未取到时记录宽度并重新布局
        if (containerWidth == 0) {
            // Only a positive width is kept, and setList runs again so that a list set while the
            // width was 0 gets real sizes.
            int specSize = getSpecSize(widthMeasureSpec);
            if (specSize > 0) {
                containerWidth = specSize;
                if (imageList != null && imageList.size() > 0) {
                    setList(imageList);
                }
            }
        }
        // Runs after any rebuild, so children added by setList are measured in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化布局相关参数
     */
    private void initLayoutParams() {
        // The single image's width is set to maxImageHeight, which is two thirds of
        // containerWidth. Both grid params use the same itemSize square, and middle columns are
        // pushed right by spacing.
        singleImageParams = new LinearLayout.LayoutParams(maxImageHeight, LayoutParams.WRAP_CONTENT);
        firstColumnParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        middleColumnParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        middleColumnParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 布局图片
     */
    private void layoutImages() {
        this.setOrientation(LinearLayout.VERTICAL);
        //布局前先清除之前的View
        this.removeAllViews();
        if (containerWidth == 0) {
            //当宽度为0的时候，控件还没有显示，避免显示空白，给个view
            this.addView(new View(getContext()));
            return;
        }
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        if (imageList.size() == 1) {// 只有一张图片
            ImageView imageView = createImageView(0, true);
            addView(imageView);
        } else {
            int imageCount = imageList.size();
            //只有4张图片显示2列
            columnCount = imageCount == 4 ? 2 : 3;
            //行数
            int rowCount = imageCount / columnCount + (imageCount % columnCount > 0 ? 1 : 0);
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {// 迭代行
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                // 不是第一行设置上间距
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, spacing, 0, 0);
                }
                // The last row holds only the remainder; for example, 7 images in 3 columns leave
                // 1 image in row 3.
                int columnCountOneRow = columnCount;
                if (imageCount % columnCount != 0) {
                    if (rowCursor == rowCount - 1) {// 最后一行
                        columnCountOneRow = imageCount % columnCount;
                    }
                }
                //把行布局加入到父View
                addView(rowLayout);
                //position图片开始的位置
                int position = rowCursor * columnCount;
                //从图片列表中取出相应的图片
                for (int columnCursor = 0; columnCursor < columnCountOneRow; columnCursor++) {
                    ImageView imageView = createImageView(position + columnCursor, false);
                    rowLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * 更新图片
     *
     * @param newList 图片的url集合
     */
    public void setList(List<String> newList) {
        // A null list is rejected here, while an empty list just clears the view in layoutImages.
        if (newList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        imageList = newList;
        if (containerWidth > 0) {
            // With containerWidth 900 and a spacing of 9 px, itemSize is (900 - 18) / 3 = 294 and
            // maxImageHeight is 600. While containerWidth is 0 these stay unset, and layoutImages
            // adds only a placeholder view.
            itemSize = (containerWidth - spacing * 2) / 3;
            maxImageHeight = containerWidth * 2 / 3;
            initLayoutParams();
        }
        layoutImages();
    }

    /**
     * 设置图片的点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
