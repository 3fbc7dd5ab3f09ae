package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.report.PresentationListActivity;
import com.torvavel.cdservice.ui.activity.webview.BaseBrowserActivity;

import java.util.HashMap;
import java.util.Map;

public class JsCallFactory {
    private Context context;

    public JsCallFactory(Context context) {
        this.context = context;
    }

    /**
     * Matches the action by exact string. An unknown or null action, and the two list actions
     * below, return null, so handleUrl runs nothing further.
     */
    public IJsCall createCall(String action, Map<String, String> params) {
        JsCall call = null;

        if ("weixin_qrcode".equals(action)) {
            call = new Share2WX(context, params);
        } else if ("sms_qrcode".equals(action)) {
            call = new SmsCall(context, params);
        } else if ("sfl_detail".equals(action)) {
            call = new SFLDetailCall(context, params);
        } else if ("check_vip".equals(action)) {
            call = new SignUpCall(context, params);
        } else if ("workorderFinish".equals(action)) {
            call = new WorkOrderFinishCall(context, params);
        } else if ("shareToWechat".equals(action)) {
            call = new Share2CommodityCall(context, params);
        }else if("new_page".equals(action)){
            call=new NewPageCall(context,params);
        }else if ("shareToWechatAndFriend".equals(action)) {
            call = new Share2WeiXinAndFriend(context, params);
        } else if ("billDetail".equals(action)) {
            call = new BillDetailCall(context, params);
        } else if ("work_order".equals(action)) {
            // Both list actions open PresentationListActivity with the current village id and
            // differ only in the type extra, 1 or 2.
            Intent intent = new Intent(context, PresentationListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("village_id", UserService.getInstance().getVillageId());
            context.startActivity(intent);
        } else if ("satisfaction_survey".equals(action)) {
            Intent intent = new Intent(context, PresentationListActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("village_id", UserService.getInstance().getVillageId());
            context.startActivity(intent);
        }

        return call;
    }

    public void handleUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        if (!url.startsWith("zjh://"))
            return;

        // A URL with no '?' or with nothing after it carries no action and is ignored.
        int qIndex = url.indexOf("?");
        if (qIndex < 0)
            return;

        String argsStr = url.substring(qIndex + 1);
        if (TextUtils.isEmpty(argsStr))
            return;

        // Splits on '&' and then on '=', with no URL-decoding. A pair keeps only the text between
        // its first and second '=', so "a=b=c" stores a→b, while "a=" and "a" are dropped. A
        // repeated key keeps its last value.
        String[] argsSplit = argsStr.split("&");
        Map<String, String> params = new HashMap<String, String>();
        for (String str : argsSplit) {
            if (!TextUtils.isEmpty(str)) {
                String[] keyValue = str.split("=");
                if (keyValue.length >= 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }

        String action = params.get("action");

        // A jump_url value can itself hold '&' and '=', which the split above truncates. For the
        // two share actions it is therefore re-read from the raw URL. It starts right after
        // "jump_url=" and ends at the earliest following "&title=", "&description=" or
        // "&imageUrl=", or at the end of the URL.
        if (("shareToWechat".equals(action) || "shareToWechatAndFriend".equals(action)) && url.contains("jump_url=")) {
            // An index of 0 means "not found". A real match is always past jumpUrlIndex, so it
            // cannot be 0.
            int jumpUrlIndex = url.indexOf("jump_url=") + 9, titleIndex = 0, descrIndex = 0, imgUrlIndex = 0, currentIndex = 0;
            // jump_url 截取到 title/description/imageUrl 中最靠前的位置
            if (url.indexOf("&title=", jumpUrlIndex) > 0) {
                titleIndex = url.indexOf("&title=", jumpUrlIndex);
            }

            if (url.indexOf("&description=", jumpUrlIndex) > 0) {
                descrIndex = url.indexOf("&description=", jumpUrlIndex);
            }
            if (url.indexOf("&imageUrl=", jumpUrlIndex) > 0) {
                imgUrlIndex = url.indexOf("&imageUrl=", jumpUrlIndex);
            }
            // Keeps the smallest non-zero index. Example: with title at 80, description at 60 and
            // no image, this line gives 60 and the next keeps 60, so jump_url ends just before
            // "&description=".
            currentIndex = descrIndex != 0 ? (titleIndex == 0 || descrIndex < titleIndex ? descrIndex : titleIndex) : titleIndex;
            currentIndex = imgUrlIndex != 0 ? (imgUrlIndex < currentIndex ? imgUrlIndex : currentIndex) : currentIndex;
            String jump_url;
            if (currentIndex != 0) {
                jump_url = url.substring(jumpUrlIndex, currentIndex);
            } else {
                jump_url = url.substring(jumpUrlIndex);
            }
            params.put("jump_url", jump_url);


        }
        if("new_page".equals(action)){
            // For new_page, everything after the first "url=" is taken as the target, so that
            // URL's own query string survives intact.
            int jumpUrlIndex = url.indexOf("url=") + 4;
            String jump_url = url.substring(jumpUrlIndex);
            params.put("url", jump_url);
        }


        IJsCall jsCall = createCall(action, params);
        if (jsCall != null) {
            jsCall.call();

            // 回调处理
            String jsCallback = jsCall.getCallbackName();
            String jsCallbackArg = jsCall.getCallbackArg();
            // The callback needs both a name and an argument. BillDetailCall, NewPageCall,
            // SFLDetailCall, Share2CommodityCall and Share2WX return null for both, so they never
            // trigger it.
            if (!TextUtils.isEmpty(jsCallback) && !TextUtils.isEmpty(jsCallbackArg)) {
                StringBuilder sb = new StringBuilder();
                // Builds a string such as "javascript:onDone(42)". The argument is inserted as raw
                // script text, so a string argument must carry its own quotes. The cast below
                // requires the factory's context to be a BaseBrowserActivity.
                sb.append("javascript:").append(jsCallback).append("(").append(jsCallbackArg).append(")");
                ((BaseBrowserActivity) context).loadUrl(sb.toString());
            }
        }
    }

}
