/*
 * Parses each incoming SMS from the broadcast's "pdus" extra and takes the first run of four
 * digits in the body. It hands that code to the shared SmsSubject singleton, which passes it to
 * whichever listener is registered at that moment. Each message part is scanned on its own, so one
 * broadcast can give several notifications.
 */
package com.torvavel.cdservice.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播接收
 */
public class SMSReceiver extends BroadcastReceiver {

    private SmsSubject subject = SmsSubject.getInstance();

    public SMSReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        processPdus(context, intent);
    }

    /**
     * 解析短信内容
     *
     * @param context
     * @param intent
     */
    private void processPdus(Context context, Intent intent) {
        // 根据pdu格式分析解析短信内容，封装为Message对象
        Bundle bundle = intent.getExtras();
        // Each entry holds the raw PDU bytes of one message part, and SmsMessage.createFromPdu
        // rebuilds the message from them.
        Object[] pdus = (Object[]) bundle.get("pdus");
        for (Object pdu : pdus) {
            byte[] buffer = (byte[]) pdu;
            SmsMessage message = SmsMessage.createFromPdu(buffer);
            message.getOriginatingAddress();
            String content = message.getMessageBody();
            extractCode(context, content);
        }
    }

    /**
     * 从短信内容中获取验证码
     *
     * @param context
     * @param content
     */
    private void extractCode(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Matches the first four consecutive digits anywhere in the body: "code 123456" gives
        // "1234", and a body with no four-digit run sends no notification.
        Pattern pattern = Pattern.compile("(\\d{4})");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            String code = matcher.group(0);
            if (subject != null) {
                subject.notifyCode(code);
            }
        }
    }

}
