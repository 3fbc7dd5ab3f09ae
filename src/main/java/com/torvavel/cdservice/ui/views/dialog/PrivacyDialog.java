/*
 * Shows a privacy-terms dialog whose two buttons decide whether the app keeps running. Accepting
 * stores the local version through the application object and closes the dialog. Rejecting ends
 * the process. onCreate inflates the layout and binds the annotated views. It then turns two fixed
 * character ranges of the layout's text into links that open the privacy policy page in
 * WebBrowserActivity.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.utils.Constants;

/**
 * 隐私条款 dialog
 */
public class PrivacyDialog extends Dialog {

    @BindView(R.id.accept)
    Button btn_Accept;

    @BindView(R.id.reject)
    Button btn_Reject;

    @BindView(R.id.privacy_content)
    TextView txt_Content;

    /**
     * Used by both spans to read the link color and to start the browser activity.
     */
    private BaseActivity activity;

    public PrivacyDialog(BaseActivity context) {
        super(context, R.style.select_dialog_style);
        activity = context;
    }

    /**
     * Bound by ButterKnife to both buttons. Accept falls through to dismiss(). Reject never
     * reaches dismiss() because System.exit(0) ends the process. Any other id returns without
     * dismissing.
     */
    @OnClick({R.id.accept, R.id.reject})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                /*同意隐私协议保存版本号*/
                ZJHPropertyApplication.getInstance().saveLocalVersion();
                break;
            case R.id.reject:
                System.exit(0);//拒绝退出应用
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Must follow setContentView, because binding looks up the bound ids in the inflated
        // layout.
        ButterKnife.bind(this);

        // The spans are placed on a copy of the layout's text, so the offsets below count
        // characters of that string.
        String txtContent = txt_Content.getText().toString();
        SpannableString spannableString = new SpannableString(txtContent);

        // Draws the linked range in the main blue with an underline. On tap it opens the privacy
        // policy URL in WebBrowserActivity with ISJOINT_URL set to false.
        ClickableSpan click_span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                String url = Constants.URL.PRIVACY_POLICY;
                intent.putExtra("ISJOINT_URL", false);
                intent.putExtra("extra_url", url);
                activity.startActivity(intent);
            }
        };
        // The end index is exclusive, so 109 to 115 marks the six characters at indices 109
        // through 114. The text must be at least 115 characters long or setSpan throws.
        spannableString.setSpan(click_span, 109, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second link with the same look and target as the first, over a separate range.
        click_span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                String url = Constants.URL.PRIVACY_POLICY;
                intent.putExtra("ISJOINT_URL", false);
                intent.putExtra("extra_url", url);
                activity.startActivity(intent);
            }
        };
        // Covers indices 116 through 121 and leaves index 115 between the two links unlinked. The
        // text needs at least 122 characters.
        spannableString.setSpan(click_span, 116, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txt_Content.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        txt_Content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
