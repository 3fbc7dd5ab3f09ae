/*
 * Wraps an HTML fragment in a full UTF-8 page with a device-width, non-zoomable viewport and CSS
 * that keeps images within the page width; null content gives an empty body.
 */
package com.torvavel.cdservice.ui.activity.webview;

/**
 * 把一段 HTML 内容包成适配手机屏幕的完整页面：宽度随屏幕，图片不超出屏幕宽度。
 */
public class HtmlFormat {

    /**
     * Private constructor; only the static format method is used.
     */
    private HtmlFormat() {
    }

    public static String format(String content) {
        return "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;height:auto !important;}"
                + "body{margin:8px;word-wrap:break-word;}</style>"
                + "</head><body>"
                + (content == null ? "" : content)
                + "</body></html>";
    }
}
