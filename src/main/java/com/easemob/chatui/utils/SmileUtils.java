/*
 * Converts emoticon keys in text into emoji drawn by spans while leaving the text's characters
 * unchanged. A static block registers each public ee_N key with its emoji and a literal regex, in
 * a fixed order. addSmiles walks these patterns in that order and attaches an EmojiSpan over each
 * match not already covered; getSmiledText and buildSmiledText run it on a copy of the input.
 * EmojiSpan then measures and draws the emoji in place of the key, so stored and sent text keeps
 * the keys.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字与显示文本的互转。
 * <p>
 * 每个表情有一个文字键（如 "[):]"），文本中保存和发送的都是这个键；显示时用 {@link EmojiSpan}
 * 把键画成对应的 emoji 字符。公开的 ee_N 字段名与表情面板的条目名一致，面板通过反射按条目名
 * 取得要插入的键，所以这些字段名不能改，混淆时也不能混淆本类。
 */
public class SmileUtils {

    public static final String ee_1 = "[):]";
    public static final String ee_2 = "[:D]";
    public static final String ee_3 = "[;)]";
    public static final String ee_4 = "[:-o]";
    public static final String ee_5 = "[:p]";
    public static final String ee_6 = "[(H)]";
    public static final String ee_7 = "[:@]";
    public static final String ee_8 = "[:s]";
    public static final String ee_9 = "[:$]";
    public static final String ee_10 = "[:(]";
    public static final String ee_11 = "[:'(]";
    public static final String ee_12 = "[:|]";
    public static final String ee_13 = "[(a)]";
    public static final String ee_14 = "[8o|]";
    public static final String ee_15 = "[8-|]";
    public static final String ee_16 = "[+o(]";
    public static final String ee_17 = "[<o)]";
    public static final String ee_18 = "[|-)]";
    public static final String ee_19 = "[*-)]";
    public static final String ee_20 = "[:-#]";
    public static final String ee_21 = "[:-*]";
    public static final String ee_22 = "[^o)]";
    public static final String ee_23 = "[8-)]";
    public static final String ee_24 = "[(|)]";
    public static final String ee_25 = "[(u)]";
    public static final String ee_26 = "[(S)]";
    public static final String ee_27 = "[(*)]";
    public static final String ee_28 = "[(#)]";
    public static final String ee_29 = "[(R)]";
    public static final String ee_30 = "[({)]";
    public static final String ee_31 = "[(})]";
    public static final String ee_32 = "[(k)]";
    public static final String ee_33 = "[(F)]";
    public static final String ee_34 = "[(W)]";
    public static final String ee_35 = "[(D)]";

    /**
     * 表情键 -> 显示的 emoji 字符
     */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();
    /**
     * 表情键 -> 匹配该键的正则
     */
    private static final Map<String, Pattern> patterns = new LinkedHashMap<String, Pattern>();

    static {
        // Registration order here is the order in which addSmiles tries keys, so when matches
        // overlap the earlier entry keeps the span.
        addPattern(ee_1, "\uD83D\uDE0A");   // 😊
        addPattern(ee_2, "\uD83D\uDE03");   // 😃
        addPattern(ee_3, "\uD83D\uDE09");   // 😉
        addPattern(ee_4, "\uD83D\uDE2E");   // 😮
        addPattern(ee_5, "\uD83D\uDE1B");   // 😛
        addPattern(ee_6, "\uD83D\uDE0E");   // 😎
        addPattern(ee_7, "\uD83D\uDE20");   // 😠
        addPattern(ee_8, "\uD83D\uDE16");   // 😖
        addPattern(ee_9, "\uD83D\uDE33");   // 😳
        addPattern(ee_10, "\uD83D\uDE1E");  // 😞
        addPattern(ee_11, "\uD83D\uDE22");  // 😢
        addPattern(ee_12, "\uD83D\uDE10");  // 😐
        addPattern(ee_13, "\uD83D\uDE07");  // 😇
        addPattern(ee_14, "\uD83D\uDE2C");  // 😬
        addPattern(ee_15, "\uD83E\uDD13");  // 🤓
        addPattern(ee_16, "\uD83E\uDD22");  // 🤢
        addPattern(ee_17, "\uD83E\uDD73");  // 🥳
        addPattern(ee_18, "\uD83D\uDE34");  // 😴
        addPattern(ee_19, "\uD83E\uDD14");  // 🤔
        addPattern(ee_20, "\uD83E\uDD10");  // 🤐
        addPattern(ee_21, "\uD83E\uDD2B");  // 🤫
        addPattern(ee_22, "\uD83D\uDE44");  // 🙄
        addPattern(ee_23, "\uD83D\uDE12");  // 😒
        addPattern(ee_24, "\uD83D\uDE42");  // 🙂
        addPattern(ee_25, "\uD83D\uDC94");  // 💔
        addPattern(ee_26, "\uD83C\uDF19");  // 🌙
        addPattern(ee_27, "\u2B50");        // ⭐
        addPattern(ee_28, "\u2600");        // ☀
        addPattern(ee_29, "\uD83C\uDF08");  // 🌈
        addPattern(ee_30, "\uD83E\uDD17");  // 🤗
        addPattern(ee_31, "\uD83D\uDE1A");  // 😚
        addPattern(ee_32, "\uD83D\uDC8B");  // 💋
        addPattern(ee_33, "\uD83C\uDF39");  // 🌹
        addPattern(ee_34, "\uD83E\uDD40");  // 🥀
        addPattern(ee_35, "\uD83C\uDF78");  // 🍸
    }

    /**
     * Both maps share the key. Pattern.quote makes brackets, parentheses and other regex symbols
     * match literally, so a key like [(*)] is not read as a character class.
     */
    private static void addPattern(String smile, String emoji) {
        emoticons.put(smile, emoji);
        patterns.put(smile, Pattern.compile(Pattern.quote(smile)));
    }

    /**
     * 把文本中的表情键替换成表情显示（文本内容不变，只加 span）。
     *
     * @return 是否有新的表情被替换
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Returns true only if this call added at least one span; running it again on the same
        // text finds every match already covered and returns false.
        boolean hasChanges = false;
        for (Map.Entry<String, Pattern> entry : patterns.entrySet()) {
            Matcher matcher = entry.getValue().matcher(spannable);
            while (matcher.find()) {
                // 已被其它表情占用的位置不再重复设置
                EmojiSpan[] existing = spannable.getSpans(matcher.start(), matcher.end(), EmojiSpan.class);
                // getSpans reports spans overlapping the match, so together with the registration
                // order, the first key that covered a range keeps it.
                if (existing.length > 0) {
                    continue;
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right next to the key outside the
                // span.
                spannable.setSpan(new EmojiSpan(emoticons.get(entry.getKey())),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * 带表情显示的文本，用于插入输入框或显示。
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The new SpannableStringBuilder copies the text, so the spans are added to the copy and
        // not to the caller's CharSequence.
        Spannable spannable = new SpannableStringBuilder(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * 消息、评论等内容的显示文本，null 按空串处理。
     */
    public static Spannable buildSmiledText(Context context, CharSequence text) {
        // Null becomes empty text, so callers can pass absent content directly.
        return getSmiledText(context, text == null ? "" : text);
    }

    /**
     * @return key 是否正好是一个表情键
     */
    public static boolean containsKey(String key) {
        // Matches whole keys only: [:D] gives true, while text that contains it, such as hi[:D],
        // gives false.
        return emoticons.containsKey(key);
    }

    /**
     * 把一段表情键画成一个 emoji 字符的 span，字号与所在文本相同。
     */
    private static class EmojiSpan extends ReplacementSpan {

        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Filling fm with the paint's own metrics keeps the line height the same as for plain
            // text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width is that of the single emoji, not the key, so the five-character key [:-o]
            // takes the width of one glyph.
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // Drawn at baseline y with the surrounding text's paint, so it shares that text's size
            // and color.
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
