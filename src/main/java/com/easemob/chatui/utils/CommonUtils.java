/*
 * Two static helpers for chat screens: a short text digest of a message, and a monospace bold
 * typeface that is created lazily and shared.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torvavel.cdservice.R;

/**
 * 聊天界面用到的工具方法。
 */
public class CommonUtils {

    private static Typeface typeface;

    /**
     * 消息的摘要，用于会话列表和通知栏：文本消息为原文（表情保持文字键），其它类型为 "[图片]" 等类型说明。
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        // Only text messages return their own body, with emoticon keys still as text; image,
        // voice, video, location and file map to string resources, and any other type gives an
        // empty string.
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.chat_digest_picture);
            case VOICE:
                return context.getString(R.string.chat_digest_voice);
            case VIDEO:
                return context.getString(R.string.chat_digest_video);
            case LOCATION:
                return context.getString(R.string.chat_digest_location);
            case FILE:
                return context.getString(R.string.chat_digest_file);
            default:
                return "";
        }
    }

    /**
     * 卡号、卡密等字符串使用的等宽粗体字，便于区分 0/O、1/l；首次调用时创建，之后复用。
     */
    public static Typeface getTypeface(Context context) {
        // Created on the first call and kept in the static field, so every later call returns the
        // same instance.
        if (typeface == null) {
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        }
        return typeface;
    }
}
