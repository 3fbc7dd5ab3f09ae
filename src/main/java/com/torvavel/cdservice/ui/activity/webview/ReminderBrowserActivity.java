package com.torvavel.cdservice.ui.activity.webview;

/**
 * 待办/提醒类网页。地址按调用方给的 "extra_url" 原样打开（参数由调用方拼好），
 * 标题取网页标题。
 */
public class ReminderBrowserActivity extends BaseBrowserActivity {
}
