/*
 * Fills one worksheet row from a WorkSheetBean. convert checks the bean and the context, then sets
 * the time, address and flags, the urgency color and icon, the latest task for every type except
 * UNFINISHED, and the thumbnail, description and booked time. The WorksheetType given by the
 * fragment decides which task views show. Visibility flags are set in both branches because row
 * views are reused.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WorkSheetBean;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

/**
 * @说明: 工单列表adapter类
 */

public class WorksheetListAdapter extends CommonAdapter<WorkSheetBean> {

    /**
     * Fixed at construction. UNFINISHED hides the finish, booked-time and spacer views for every
     * row.
     */
    private WorksheetType worksheetType;

    public WorksheetListAdapter(Context context, int layoutId, List<WorkSheetBean> datas, WorksheetType worksheetType) {
        super(context, layoutId, datas);
        this.worksheetType = worksheetType;
    }

    @Override
    protected void convert(ViewHolder holder, WorkSheetBean workSheetBean, int position) {
        // Rows with no bean, or whose context reference has been cleared, keep whatever they were
        // bound to before.
        if (workSheetBean == null || mContextReference.get() == null) {
            return;
        }
        Resources resources = mContextReference.get().getResources();

        // 工单基础信息绑定
        bindBasicInfo(holder, workSheetBean);
        // 紧急程度绑定
        bindUrgency(holder, workSheetBean);
        // 任务信息绑定
        bindTaskInfo(holder, workSheetBean, resources);
        // 内容信息绑定
        bindContent(holder, workSheetBean, resources);
    }

    private void bindBasicInfo(ViewHolder holder, WorkSheetBean workSheetBean) {
        // create_time is in seconds. Multiplying by 1000L gives the long milliseconds value
        // TimeUtils takes; for example, 90 becomes 90000.
        holder.setText(R.id.tv_worksheet_list_item_time, TimeUtils.formatRelativeDate(workSheetBean.getCreate_time() * 1000L));// 工单时间
        holder.setText(R.id.tv_work_sheet_address, workSheetBean.getUser_address());// 工单地址
        // 是否已经超时绑定
        if (workSheetBean.getIs_overtime() == 1) {
            holder.setVisible(R.id.tv_worksheet_list_item_overtime, true);
        } else {
            holder.setVisible(R.id.tv_worksheet_list_item_overtime, false);
        }
        // 绑定工单和我相关证明
        if (workSheetBean.getIs_relate() == 1) { // 和我有关
            holder.setVisible(R.id.tv_worksheet_list_item_relative_to_me, true);
        } else { // 和我无关
            holder.setVisible(R.id.tv_worksheet_list_item_relative_to_me, false);
        }
    }

    private void bindTaskInfo(ViewHolder holder, WorkSheetBean workSheetBean, Resources resources) {
        if (worksheetType == WorksheetType.UNFINISHED) {
            holder.setVisible(R.id.view_space, false);
            holder.setVisible(R.id.ll_finish, false);
            holder.setVisible(R.id.ll_book_time, false);
        } else {
            holder.setVisible(R.id.ll_book_time, true);
            // 绑定最新环节
            if (TextUtils.isEmpty(workSheetBean.getNewest_task())) {
                holder.setVisible(R.id.ll_finish, false);
            } else {
                holder.setVisible(R.id.ll_finish, true);
                // The task text is parsed as HTML, so any markup in it is rendered rather than
                // shown as tags.
                holder.setText(R.id.tv_worksheet_list_item_order_receive, Html.fromHtml(workSheetBean.getNewest_task()));
            }
        }
    }

    private void bindUrgency(ViewHolder holder, WorkSheetBean workSheetBean) {
        int iconResId;
        // 绑定紧急程度
        if ("一般".equals(workSheetBean.getUrger_level())) {
            holder.setTextColorRes(R.id.tv_worksheet_list_item_order_urgent, R.color.color_268AED);
            iconResId = R.drawable.task_ic_nor;
        } else {
            holder.setTextColorRes(R.id.tv_worksheet_list_item_order_urgent, R.color.color_F55023);
            iconResId = R.drawable.task_ic_imp;
        }
        holder.setImageResource(R.id.iv_state, iconResId);
        holder.setText(R.id.tv_worksheet_list_item_order_urgent, workSheetBean.getUrger_level());
    }

    /**
     * An order_handle_time of 0 or less clears the booked-time text. Otherwise the seconds value
     * is turned into milliseconds, formatted, and inserted into the book_time string.
     */
    private void bindContent(ViewHolder holder, WorkSheetBean workSheetBean, Resources resources) {
        // 绑定工单缩略图
        ImageLoaderUtils.displayImage(workSheetBean.getOrder_thumbpic(), (ImageView) holder.getView(R.id.iv_worksheet_list_item_order_image_thumb), 8, R.drawable.img_weixiu_moren_nor);
        // 绑定工单描述
        holder.setText(R.id.tv_worksheet_list_item_order_content, workSheetBean.getOrder_description());
        // 绑定预约时间
        holder.setText(R.id.tv_worksheet_list_item_order_book_time
                , workSheetBean.getOrder_handle_time() <= 0L ? ""
                        : String.format(resources.getString(R.string.book_time)
                        , TimeUtils.formatDayTime(workSheetBean.getOrder_handle_time() * 1000L)));
    }
}
