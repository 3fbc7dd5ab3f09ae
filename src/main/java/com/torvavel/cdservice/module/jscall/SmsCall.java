/*
 * Opens the system SMS composer with the page's "qrcode" parameter as the message body.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class SmsCall extends JsCall{

    public SmsCall(Context context, Map<String, String> params) {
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
        String content = params.get("qrcode");
        // A missing parameter becomes an empty body, so the composer still opens.
        if (content == null)
            content = "";
        sendSms(content);
    }
    //调用系统短信
    public void sendSms(String smsBody) {
        // "smsto:" with no number opens the composer without a recipient. The text goes in through
        // the "sms_body" extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }
}
