package com.torvavel.cdservice.ui.activity.webschool;

import com.torvavel.cdservice.ui.activity.webview.BaseBrowserActivity;

/**
 * 网络学院的课程详情页（"extra_url"），由 OnlineCoursesFragment 中点击的链接打开。
 */
public class WebSchoolBrowerActivity extends BaseBrowserActivity {
}
