/*
 * Builds the start URL by adding fromPhone and, when they are absent, village_id, userId and
 * company_id query parameters to "extra_url". BaseBrowserActivity then loads the result.
 */
package com.torvavel.cdservice.ui.activity.webview;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.service.UserService;

/**
 * 通用浏览器。默认给 "extra_url" 补上 fromPhone、village_id（优先取 intent 的 village_id）、
 * userId、company_id 参数，已有的参数不重复添加；"ISJOINT_URL" 为 false 时原样打开（如未登录时的协议页）。
 */
public class WebBrowserActivity extends BaseBrowserActivity {

    @Override
    protected String getStartUrl() {
        String url = super.getStartUrl();
        // An empty URL, or ISJOINT_URL set to false, is returned unchanged.
        if (TextUtils.isEmpty(url) || !getIntent().getBooleanExtra("ISJOINT_URL", true)) {
            return url;
        }
        // fromPhone is always added first, so each later parameter can start with &; for example
        // "page" becomes "page?fromPhone=android&village_id=12".
        url = url.contains("?") ? url + "&fromPhone=android" : url + "?fromPhone=android";
        // contains matches anywhere in the URL, including the path, and prevents a duplicate
        // parameter.
        if (!url.contains("village_id")) {
            // mCurrentVillageID of -1 means it is not set, and the village from UserService is
            // used instead.
            long villageId = mCurrentVillageID != -1 ? mCurrentVillageID : UserService.getInstance().getVillageId();
            url += "&village_id=" + villageId;
        }
        if (!url.contains("userId")) {
            url += "&userId=" + ZJHPropertyApplication.getInstance().getLoginUserId();
        }
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // company_id is added only when login info exists.
        if (!url.contains("company_id") && loginInfo != null) {
            url += "&company_id=" + loginInfo.getCompany_id();
        }
        return url;
    }
}
