/*
 * Shows a capped number of person entries in rows of five and marks when the list was longer than
 * the cap. setPersonData works out how many entries fit and whether the list overflowed, then
 * addRows builds each row. On overflow, the last row either gives up its final person slot to a
 * "more" item from createMoreItem or gets an ellipsis from createEllipsisView appended. Person
 * taps go to the listener from setOnItemClickListener with the tapped entry, and taps on the
 * "more" item go to the listener from setonMoreClickListener with the tapped view.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.util.List;

/**
 * 限定数量的人员网格显示组件
 *
 * 超出限定数量时在末尾显示查看更多项或省略号
 *
 */
public class PersonLimitGridView extends LinearLayout {
    private OnPersonViewItemClickListener itemClickListener;

    private LayoutInflater inflater;
    private Context context;
    private LayoutParams rowParams;
    private LayoutParams itemParams;
    /**
     * Receives taps on the "more" item; it is read at tap time, so while it is null those taps do
     * nothing.
     */
    private OnClickMore moreClickListener;

    public PersonLimitGridView(Context context) {
        this(context, null);
    }

    public PersonLimitGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonLimitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(VERTICAL);

        inflater = LayoutInflater.from(this.context);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Raw pixel margin on a single params object shared by every person and "more" item.
        itemParams.leftMargin = 24;
    }

    interface OnPersonViewItemClickListener {
        void onPersonClick(DynamicPersonInfoBean personInfoBean);
    }

    interface OnClickMore{
        void onClick(View view);
    }

    public void setOnItemClickListener(OnPersonViewItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Defaults to a cap of two entries, with overflow shown as a "more" item.
     */
    public void setPersonData(List<DynamicPersonInfoBean> data) {
        setPersonData(data, 2);
    }

    public void setPersonData(List<DynamicPersonInfoBean> data, int maxCount) {
        setPersonData(data, maxCount , true);
    }

    /**
     * A maxCount of 0 gives showNum 0 and so zero rows, which leaves the view empty even for
     * non-empty data.
     */
    public void setPersonData(List<DynamicPersonInfoBean> data, int maxCount, boolean showMore) {
        // Null or empty data clears rows from an earlier call and returns.
        if (data == null || data.size() <= 0) {
            removeAllViews();
            return;
        }
        removeAllViews();

        boolean isOverFlow = false;
        int showNum = data.size();
        // Overflow is strict: exactly maxCount entries fit without any marker.
        if (showNum > maxCount) {
            showNum = maxCount;
            isOverFlow = true;
        }
        // Ceiling division by five, so 6 shown entries need 2 rows.
        int rows = (showNum + 5 - 1) / 5;

        addRows(data, rows, showNum, isOverFlow, showMore);
    }

    /**
     * 按行添加人员项，每行5个
     * @param data
     * @param rows
     */
    private void addRows(List<DynamicPersonInfoBean> data, int rows, int showNum,
                         boolean isOverFlow, boolean overFlowAsMore) {
        // 添加人员项
        for (int i = 0; i < rows; i++) {
            LinearLayout rowView = createRow(rowParams);
            addView(rowView);
            int rowItems = 5;
            if (i == rows - 1) {
                rowItems = showNum - (rows - 1) * 5;
            }
            for (int j = 0; j < rowItems; j++) {
                int itemIndex = i * 5 + j;
                final DynamicPersonInfoBean infoBean = data.get(itemIndex);
                View itemView = createPersonView(rowView, itemParams, infoBean);
                if (itemView != null) {
                    rowView.addView(itemView);
                }
            }

            // The overflow marker only goes on the last row, after its person items are in place.
            if (isOverFlow && i == rows - 1) {
                View overFlowItem;
                if (overFlowAsMore) {
                    // Swaps the last person for the "more" item so the row keeps showNum slots:
                    // with 8 entries and maxCount 5, the row gets 4 people plus "more"; with
                    // maxCount 1, only the "more" item remains.
                    rowView.removeViewAt(rowItems - 1);
                    overFlowItem = createMoreItem(rowView, itemParams);
                } else {
                    // The ellipsis is added after all showNum people, so a full last row ends up
                    // with six children.
                    overFlowItem = createEllipsisView();
                }
                rowView.addView(overFlowItem);
            }
        }
    }

    /**
     * 创建查看更多item
     * @param rootView
     * @param moreParams
     * @return
     */
    private View createMoreItem(ViewGroup rootView, LayoutParams moreParams) {
        // Reuses the person item layout so the "more" item lines up with the people; the photo is
        // a fixed icon and the name is cleared instead of being loaded.
        View itemView = inflater.inflate(R.layout.view_person_grid_view_item,
                rootView, false);
        itemView.setLayoutParams(moreParams);

        RoundImageView userPointPhotoView = itemView.findViewById(R.id.riv_person_grid_image);
        TextView userPointNameView = itemView.findViewById(R.id.tv_person_grid_name);
        userPointPhotoView.setImageResource(R.drawable.ic_gengduo_head_nor);
        userPointNameView.setText("");

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
            }
        });

        return itemView;
    }

    private TextView createEllipsisView() {
        // Gets its own params rather than the shared item params: wrapping width, a fixed 36dp
        // height converted to pixels, and vertical centering in the row.
        LayoutParams ovParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenUtils.dpToPx(context, 36.0F));
        ovParams.gravity = Gravity.CENTER_VERTICAL;
        TextView overFlowView = new TextView(context);
        overFlowView.setTextColor(getResources().getColor(R.color.dynamic_person_name_text_color));
        overFlowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        overFlowView.setText(R.string.ellipsis);
        overFlowView.setLayoutParams(ovParams);

        return overFlowView;
    }

    private View createPersonView(ViewGroup rootView, LayoutParams itemParams,
                                  final DynamicPersonInfoBean personBean) {
        // A null entry gives no view, and addRows skips it.
        if (personBean == null) return null;
        View itemView = inflater.inflate(R.layout.view_person_grid_view_item,
                rootView, false);
        itemView.setLayoutParams(itemParams);

        RoundImageView userPointPhotoView = itemView
                .findViewById(R.id.riv_person_grid_image);
        TextView userPointNameView = itemView.findViewById(R.id.tv_person_grid_name);
        ImageLoaderUtils.displayImage(personBean.getIDPhoto(), userPointPhotoView, R.drawable.img_default_avatar_nor);
        userPointNameView.setText(personBean.truename);
        // The handler captures the entry so the listener receives the tapped person; the listener
        // field is read at tap time.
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

    /**
     * May be called before or after setPersonData, since the "more" item's click handler reads
     * this field only when tapped.
     */
    public void setonMoreClickListener(OnClickMore listener){
        this.moreClickListener=listener;
    }
}
