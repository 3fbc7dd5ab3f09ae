/*
 * Turns jump elements into clickable, underlined text. handleStartTag records the builder offset
 * and the target attribute. handleEndTag then covers the text appended since that point with a
 * ClickSpan, so the two must be called in that order on the builder shared with the parser.
 * Clicking a target with the detail prefix parses the trailing id, fetches the item through
 * RequestAction and opens DynamicDetailActivity.
 */
package com.torvavel.cdservice.utils.html;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.reward.DynamicDetailActivity;

import okhttp3.Request;

import org.xml.sax.Attributes;

public class JumpTagHandler extends TagHandler {

    private String target;
    private int startOffset = 0;
    private int endOffset = 0;

    public JumpTagHandler(Context context, SpannableStringBuilder builder) {
        super(context, builder);
    }

    @Override
    public void handleEndTag(String tagname) {
        endOffset = builder.length();
        // EXCLUSIVE_EXCLUSIVE keeps text appended after this point out of the span.
        builder.setSpan(new ClickSpan(context, target), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void handleStartTag(String tagname, Attributes attributes) {
        startOffset = builder.length();
        // May be null when the attribute is absent; onClick tolerates that.
        target = attributes.getValue("target");
    }


    public static class ClickSpan extends ClickableSpan implements View.OnClickListener {

        private String url;
        private Context context;

        public ClickSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Matching is case-insensitive; these four targets, a null target and any other
            // unlisted one all do nothing, so only the detail prefix acts.
            if ("ojzh://weixiu/new".equalsIgnoreCase(url)
                    || "ojzh://jiaofei/list".equalsIgnoreCase(url)
                    || "ojzh://visitor/new".equalsIgnoreCase(url)
                    || "ojzh://out/new".equalsIgnoreCase(url)) {
                // 这些链接在此不做处理
            } else if (url != null && url.toLowerCase().startsWith("ojzh://shangfaling/detail/")) {
                loadDynamic(url);
            }
        }

        private void loadDynamic(String dynamicUrl) {
            long dynamicId = 0;
            try{
                // Takes the text after the last slash, e.g. ".../detail/42" gives 42; a trailing
                // slash returns early, and a non-numeric id is caught and ignored.
                String data = dynamicUrl.substring(dynamicUrl.lastIndexOf("/")+1);
                if(TextUtils.isEmpty(data)){
                    return;
                }
                dynamicId = Long.valueOf(data);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            RequestAction.getInstance().getDynamicItem(dynamicId, new IBusinessHandle<DynamicItemBean>() {
                @Override
                public void onSuccess(DynamicItemBean object) {
                    // The callback arrives asynchronously, so the activity may already be closing;
                    // the cast requires the context to be a BaseActivity.
                    if(((BaseActivity)context).isFinishing()){
                        return;
                    }
                    if (object == null || object.getId() == null) {
                        return;
                    }
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("dynamic_bean", object);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Request request, ResponseException e) {

                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Every jump span gets this style, whatever its target.
            ds.setColor(context.getResources().getColor(R.color.main_orange));
            ds.setUnderlineText(true);
        }
    }

}
