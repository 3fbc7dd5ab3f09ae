/*
 * Copies work-order fields from the web call's params into a WorkOrderFinishBean. It then opens
 * the native completion-confirmation screen for a result. Neither callback getter provides a
 * value, so the result comes back only through the host activity.
 */
package com.torvavel.cdservice.module.jscall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.entity.beans.WorkOrderFinishBean;
import com.torvavel.cdservice.ui.activity.worksheet.WorkOrderCompleteConfirmActivity;

import java.util.Map;

/**
 * 打开Native工单完成确认界面
 */
public class WorkOrderFinishCall extends JsCall{

    public WorkOrderFinishCall(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public String getCallbackArg() {
        return null;
    }

    @Override
    public String getCallbackName() {
        return null;
    }

    @Override
    public void call() {
        openCompleteConfirm();
    }

    //打开完成确认页面
    private void openCompleteConfirm() {
        // The four values are copied as given: any missing parameter stays null, and no parsing or
        // checking is done.
        WorkOrderFinishBean workOrderBean = new WorkOrderFinishBean();
        workOrderBean.setOrderID(params.get("order_id"));
        workOrderBean.setType(params.get("type"));
        workOrderBean.setFuturePrices(params.get("future_prices"));
        workOrderBean.setActualPrice(params.get("actual_price"));
        // The context is the activity hosting the page (a BaseBrowserActivity, or MainActivity for
        // the service tab). Request code 1 delivers the result to its onActivityResult.
        Intent intent = new Intent(context, WorkOrderCompleteConfirmActivity.class);
        // putExtra accepts the bean only because it is Serializable or Parcelable. The receiving
        // screen reads it under "work_order_bean".
        intent.putExtra("work_order_bean", workOrderBean);
        ((Activity) context).startActivityForResult(intent, 1);
    }
}
