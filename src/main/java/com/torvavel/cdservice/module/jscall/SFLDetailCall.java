/*
 * Fetches one dynamic item by its numeric id through RequestAction and, on success, opens
 * DynamicDetailActivity with the returned bean. A loading dialog is shown on the hosting
 * BaseBrowserActivity before the request. It is dismissed on a request error, on a bad id, and on
 * success unless the activity is already finishing. Every path casts the context, so it must be a
 * BaseBrowserActivity.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.reward.DynamicDetailActivity;
import com.torvavel.cdservice.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

import okhttp3.Request;

public class SFLDetailCall extends JsCall {

    public SFLDetailCall(Context context, Map<String, String> params) {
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
        loadDynamicDetail(params.get("id"));
    }

    private void loadDynamicDetail(String id) {
        ((BaseBrowserActivity) context).showLoadingDialog();
        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric id such as
            // "abc". The catch below then closes the dialog and no request is sent.
            long dynamicId = Long.parseLong(id);
            RequestAction.getInstance().getDynamicItem(dynamicId, new IBusinessHandle<DynamicItemBean>() {
                @Override
                public void onSuccess(DynamicItemBean bean) {
                    // The response can arrive after the user has left the page. A finishing
                    // activity is left untouched and no new screen is started.
                    if (((BaseBrowserActivity) context).isFinishing()) {
                        return;
                    }
                    ((BaseBrowserActivity) context).dismissLoadingDialog();
                    // A null bean only closes the dialog and does not navigate.
                    if (bean == null) {
                        return;
                    }
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("dynamic_bean", bean);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Request request, ResponseException exception) {
                    ((BaseBrowserActivity) context).dismissLoadingDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ((BaseBrowserActivity) context).dismissLoadingDialog();
        }
    }
}
