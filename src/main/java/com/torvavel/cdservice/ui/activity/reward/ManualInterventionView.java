/*
 * A compound row widget that inflates its own layout and shows a formatted heat count, plus an
 * operation button and a work-order status icon when the caller allows operations. After
 * construction, setData fills it from a DynamicItemBean.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.utils.CommonUtils;

public class ManualInterventionView extends LinearLayout {

    private TextView heatNumberView; //热度
    private ImageView worksheetButton; //工单
    private ImageView operationButton; //操作

    public ManualInterventionView(Context context) {
        this(context, null);
    }

    public ManualInterventionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManualInterventionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The one- and two-argument constructors chain into this one, so both get the inflated
        // children.
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ManualInterventionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes a single child of this LinearLayout.
        View mParent = mInflater.inflate(R.layout.view_manual_intervention_view, this, false);
        heatNumberView = (TextView) mParent.findViewById(R.id.tv_manual_heat_number);
        worksheetButton = (ImageView) mParent.findViewById(R.id.iv_worksheet_button);
        operationButton = (ImageView) mParent.findViewById(R.id.iv_manual_operation_button);
        addView(mParent);
    }


    /**
     * When hasOprate is false, both buttons are hidden whatever the work-order status. Status 0
     * hides the work-order icon, and 1 and 2 show it with different drawables. Any other status
     * leaves its visibility and image as they were, which matters when the view is reused.
     */
    public void setData(boolean hasOprate,DynamicItemBean dynamicItemBean){
        if (hasOprate){
            operationButton.setVisibility(VISIBLE);
            switch (dynamicItemBean.workorder_status) {
                case 0:
                    worksheetButton.setVisibility(GONE);
                    break;
                case 1:
                    worksheetButton.setVisibility(VISIBLE);
                    worksheetButton.setImageResource(R.drawable.ic_yitijiao_nor);
                    break;
                case 2://工单完成
                    worksheetButton.setVisibility(VISIBLE);
                    worksheetButton.setImageResource(R.drawable.ic_workorder_yiwancheng_nor);
                    break;
            }
        }else{
            operationButton.setVisibility(GONE);
            worksheetButton.setVisibility(GONE);
        }
        // The heat count is set in every case, through CommonUtils.formatCount.
        heatNumberView.setText(CommonUtils.formatCount(dynamicItemBean.getTotal_heat()));
    }
}
