/*
 * Opens ReminderBrowserActivity on the url parameter, which handleUrl fills with the raw remainder
 * of the bridge URL after "url=". No callback is requested.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;

import java.util.Map;

public class NewPageCall extends JsCall {

    public NewPageCall(Context context, Map<String, String> params) {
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
        Intent intent = new Intent(context, ReminderBrowserActivity.class);
        intent.putExtra("extra_url", params.get("url"));
        context.startActivity(intent);
    }
}
