/*
 * Lays out a list of person entries as a vertical stack of horizontal rows, five per row. At most
 * a limit of entries is shown (ten unless the caller passes another), and the rest are dropped.
 * setPersonData trims the count, works out the number of rows and hands off to addRows, which
 * builds each row with createRow and fills it with item views from createPersonView. Each item
 * shows a photo and a name and reports taps to the listener set through setOnItemClickListener,
 * which is read only at tap time, so it may be set before or after the data.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 送花或拍砖详情中用于查看赠送人或拍砖人详情
 *  只会展示限定数量的人员，默认会显示10个人，超过10个只展示10个，多了忽略
 *  通过setOnItemClickListener设置item点击事件，通过setPersonData设置数据源
 */
public class PersonGridView extends LinearLayout {
    private OnPersonViewItemClickListener itemClickListener;
    /**
     * Limit on shown entries; starts at 10 and keeps the last positive maxCount passed to
     * setPersonData, since a non-positive count leaves it unchanged.
     */
    private int maxItems;
    /**
     * True after a call with a non-positive maxCount, in which case every entry is shown
     * regardless of maxItems.
     */
    private boolean showAll;
    private LayoutInflater inflater;
    private Context context;
    private LayoutParams rowParams;
    /**
     * One LayoutParams instance is applied to every item view, so editing it changes all items at
     * once.
     */
    private LayoutParams itemParams;

    public PersonGridView(Context context) {
        this(context, null);
    }

    public PersonGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxItems = 10;
        showAll = false;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(this.context);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The margin is set in raw pixels, not scaled by screen density.
        itemParams.leftMargin = 24;
    }

    interface OnPersonViewItemClickListener {
        void onPersonClick(DynamicPersonInfoBean personInfoBean);
    }

    public void setOnItemClickListener(OnPersonViewItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setPersonData(List<DynamicPersonInfoBean> data) {
        setPersonData(data, 10);
    }

    /**
     * Rebuilds the grid from scratch on each call. With 12 entries and maxCount 10, showNum is 10
     * and rows is 2; with 7 entries, showNum is 7, rows is 2 and the second row holds 2 items.
     */
    public void setPersonData(List<DynamicPersonInfoBean> data, int maxCount) {
        // Null or empty data clears rows from an earlier call and returns.
        if (data == null || data.size() <= 0) {
            removeAllViews();
            return;
        }
        if (maxCount > 0) {
            maxItems = maxCount;
            showAll = false;
        } else {
            showAll = true;
        }
        // Drops the rows of the previous call before adding new ones, so repeated calls do not
        // stack grids.
        removeAllViews();

        int showNum;
        if (!showAll) {
            showNum = maxItems > data.size() ? data.size() : maxItems;
        } else {
            showNum = data.size();
        }

        // Ceiling division by the row width of five: 5 entries give 1 row, 6 give 2.
        int rows = (showNum + 5 - 1) / 5;

        addRows(data, rows, showNum);
    }

    private View createPersonView(ViewGroup rootView, LayoutParams itemParams,
                                  final DynamicPersonInfoBean personBean) {
        // A null entry yields no view; addRows skips it, so that row ends up shorter.
        if (personBean == null) return null;
        // Inflated without attaching so the row can add it itself; its layout params are then
        // replaced with the shared item params.
        View itemView = inflater.inflate(R.layout.view_person_grid_view_item,
                rootView, false);
        itemView.setLayoutParams(itemParams);

        RoundImageView userPointPhotoView = itemView
                .findViewById(R.id.riv_person_grid_image);
        TextView userPointNameView = itemView.findViewById(R.id.tv_person_grid_name);
        ImageLoaderUtils.displayImage(personBean.getIDPhoto(), userPointPhotoView, R.drawable.img_default_avatar_nor);
        userPointNameView.setText(personBean.truename);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPersonClick(personBean);
                }
            }
        });

        return itemView;
    }

    /**
     * 按行添加人员项，每行5个
     * @param data
     * @param rows
     * @param showNum
     */
    private void addRows(List<DynamicPersonInfoBean> data, int rows, int showNum) {
        // 添加人员项
        for (int i = 0; i < rows; i++) {
            LinearLayout rowView = createRow(rowParams);
            addView(rowView);
            int rowItems = 5;
            if (i == rows - 1) {
                // The last row takes only the remainder, e.g. showNum 7 over 2 rows gives 7 - 5 =
                // 2 items.
                rowItems = showNum - (rows - 1) * 5;
            }
            for (int j = 0; j < rowItems; j++) {
                // Maps row and column back to a list index, so entries appear in list order, left
                // to right, top to bottom.
                int itemIndex = i * 5 + j;
                final DynamicPersonInfoBean infoBean = data.get(itemIndex);
                View itemView = createPersonView(rowView, itemParams, infoBean);
                if (itemView != null) {
                    rowView.addView(itemView);
                }
            }
        }
    }

    /**
     * 创建一行
     * @param layoutParams
     * @return
     */
    private LinearLayout createRow(LayoutParams layoutParams) {
        LinearLayout rowView = new LinearLayout(context);
        rowView.setLayoutParams(layoutParams);
        rowView.setOrientation(HORIZONTAL);
        return rowView;
    }

}
