/*
 * Hosts a full-screen WebView that loads the URL passed in the "extra_url" intent extra and turns
 * the page's JavaScript alert, confirm and prompt calls into native AlertDialogs. onCreate finds
 * the container and hands it to initWebView, which configures the settings, adds the view,
 * installs both clients and only then loads the URL, so the first page's callbacks reach those
 * clients. The title bar's right action pauses the page's test through JavaScript calls and lets
 * the user resume it or leave, and page titles are shown in the title bar. onResume and onDestroy
 * pass the lifecycle on to the WebView.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class HistoryContinueBrowerActivity extends BaseActivity{
    /**
     * Created in initWebView during onCreate; every other method assumes it is already set.
     */
    private WebView webView;

    /**
     * The view passed in must be a LinearLayout, or the cast throws. The WebView is built in code
     * and sized to fill the container.
     */
    private void initWebView(View v) {
        LinearLayout ll = (LinearLayout) v;
        webView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        // On KitKat and later, images load with the page. On older versions they start off, and
        // onPageFinished turns them on, so images load only after the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        // Remote debugging of the page follows the app's debuggable flag: it is on for debuggable
        // builds and off for all others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        WebSettings settings = webView.getSettings();
        // These two flags only exist from Jelly Bean on, so they are set behind the version check,
        // while the general file access below is set for every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // From Lollipop on, the page may load http resources even when it was served over https.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        //将WebView添加到布局中
        ll.addView(webView);
        // Both clients are set before loadUrl so the first page's events reach them.
        setupWebViewClient();
        setupChromeClient();

        // The same extra key that OnlineCoursesFragment uses for its URL.
        String url = getIntent().getStringExtra("extra_url");
        webView.loadUrl(url);
    }

    /**
     * Shows a dialog that cannot be cancelled, with two outcomes: the positive button resumes the
     * page through startTest(), and the negative button closes the activity.
     */
    private void showTestDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        webView.loadUrl("javascript:startTest()");
                    }
                })
                .setNegativeButton(R.string.pause, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                       finish();
                    }
                })
                .setTitle(R.string.notice)
                .setMessage(R.string.test_tips)
                .setCancelable(false)
                .create()
                .show();
        // These run right after show() returns, so the page's test is halted while the dialog is
        // open.
        webView.loadUrl("javascript:stopBtn()");
        webView.loadUrl("javascript:stopTest()");
    }

    public void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            // Shows the alert message in a native dialog. Its key listener returns true, which
            // swallows every key, back included.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder builderAlert = new AlertDialog.Builder(view.getContext());
                builderAlert.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builderAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        Log.v("onJsAlert", "keyCode==" + arg1 + "event=" + arg2);
                        return true;
                    }
                });
                builderAlert.setCancelable(false);
                AlertDialog dialog = builderAlert.create();
                dialog.show();
                // The result is confirmed as soon as the dialog appears, so the page's script goes
                // on without waiting for the button.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // A press on the positive button gives the page true. The neutral button or any cancel
            // gives it false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                AlertDialog.Builder builderConfirm = new AlertDialog.Builder(view.getContext());
                builderConfirm.setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // Covers any way the dialog gets cancelled without a button press, so the JsResult
                // is always answered.
                builderConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }

                });
                builderConfirm.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        Log.v("onJsConfirm", "keyCode==" + arg1 + "event=" + arg2);
                        return true;
                    }
                });
                builderConfirm.create().show();
                return true;
            }

            // Hands back the text of a one-line EditText that starts with the page's default
            // value, or null when the neutral button is pressed.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                final AlertDialog.Builder builderPrompt = new AlertDialog.Builder(view.getContext());
                builderPrompt.setTitle("提示").setMessage(message);

                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);

                builderPrompt.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }

                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builderPrompt.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        Log.v("onJsPrompt", "keyCode==" + arg1 + "event=" + arg2);
                        return true;
                    }
                });
                builderPrompt.create().show();
                return true;
            }

            // Each title the page reports replaces the centre text of the inherited title bar.
            @Override
            public void onReceivedTitle(WebView view, final String pageTitle) {
                mTitleBuilder.setCenterTextOnly(pageTitle);
            }
        });
    }

    public void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                // Turns image loading back on for devices where initWebView left it off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Whenever a load fails, the WebView shows the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_test_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // A single listener handles both title buttons and tells them apart by view id. Back
        // closes the activity, and the right button opens the pause dialog.
        mTitleBuilder.buildWithRightAction(R.string.nullString, R.string.pause_to_answer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        finish();
                        break;
                    case R.id.title_tv_right:
                        showTestDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = findViewById(R.id.ll_web_view_container);
        initWebView(v);
    }

    /**
     * Child views are removed and the WebView is destroyed after the base teardown. The webView
     * must not be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Resumes the WebView's own processing along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
