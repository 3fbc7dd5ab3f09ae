/*
 * Hosts a WebView page that loads a URL from the fragment arguments, attaches the app's cookie to
 * app-host URLs, and exposes this fragment to page scripts under the name "android". Links the
 * WebView reports go through handleUrl, which either closes the activity, hands custom-scheme
 * links to JsCallFactory, or loads the URL through loadUrl. Each loadUrl queues a timeout message
 * that shows a reload view if the page is still below full progress. Page alert, confirm and
 * prompt calls appear as native dialogs. Page file requests start camera, picker or video intents,
 * and onActivityResult answers the stored callback and then clears it; onDetach does the same for
 * any callback still pending.
 */
package com.torvavel.cdservice.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.jscall.JsCallFactory;
import com.torvavel.cdservice.ui.views.EmptyAndrReloadView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * Description:基本浏览器界面,包含WebView
 */
public class BaseBrowserFragment extends BaseFragment {
    /**
     * Found in initWebView, so it is null until initView has run; loadUrl, reload, the handler and
     * onDetach all use it.
     */
    protected WebView webView;

    /**
     * Pending answer for the array-based file request; set in onShowFileChooser and answered with
     * a value or null in onActivityResult, in openCamera's failure path or in onDetach, then set
     * to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending answer for the single-Uri file request from openFileChooser; answered under
     * FILERESULT or VIDEO_RESULT, or with null on detach.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Photo target path with a "file:" prefix, so that Uri.parse in onActivityResult gives a file
     * Uri when the camera returns no intent data.
     */
    private String cameraPhotoPath;
    private File cameraImageFile;
    /**
     * Runs the timeout check that loadUrl schedules. If the layout has no reload view, it does
     * nothing. Otherwise it shows the view while progress is under 100 and hides it once the page
     * is complete.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (rootView.findViewById(R.id.empty_reload) == null){
                return false;
            }
            if (webView.getProgress() < 100) {
                rootView.findViewById(R.id.empty_reload).setVisibility(View.VISIBLE);
                ((EmptyAndrReloadView) rootView.findViewById(R.id.empty_reload)).setEmpthReloadCallback(new EmptyAndrReloadView.EmpthReloadCallback() {
                    @Override
                    public void onReload() {
                        // Reloading goes through loadUrl again, so the cookie is synced again and
                        // a new timeout message is queued.
                        showLoading();
                        loadUrl(webView.getUrl());
                    }
                });
            } else {
                rootView.findViewById(R.id.empty_reload).setVisibility(View.GONE);
            }
            return false;
        }
    });
    /**
     * Delay in milliseconds before the timeout check: 10 * 1000 = 10 seconds.
     */
    private long timeout = 10 * 1000;

    /**
     * Clears existing session cookies, stores the given value for the URL, and then syncs so the
     * store is written before the page is requested.
     */
    public static void syncCookies(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Starts the camera for the "take photo" choice and records where the image will be written;
     * the result comes back in onActivityResult under request code 100. Without any camera feature
     * it shows a toast and returns before starting anything.
     */
    private void openCamera() {
        if (!this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            ToastUtils.showToast("设备无摄像头");
            return;
        }
        String pictureDir = Constants.FILE.IMAGE_DIR;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        cameraImageFile = new File(pictureDir, System.nanoTime() + ".jpg");
        cameraPhotoPath = "file:" + cameraImageFile.getAbsolutePath();
        // Below API 24 a plain file Uri is handed to the camera app. From API 24, passing a file
        // Uri to another app can raise FileUriExposedException, so a FileProvider content Uri with
        // read and write grants is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            startActivityForResult(takePictureIntent, 100);
        } else {
            try {
                // createTempFile also creates the empty file on disk, and the photo path is
                // recomputed to match the new name.
                cameraImageFile = File.createTempFile("zjh" + System.nanoTime(), ".jpg", new File(pictureDir));
                cameraPhotoPath = "file:" + cameraImageFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this.getActivity(), "com.torvavel.cdservice.property.fileprovider", cameraImageFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 100);
            } catch (IOException ignored) {
                // If the file cannot be created, the page's request is answered with null so it
                // does not wait for a result.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    /**
     * The view must be found before settings and clients are applied to it, so this order is
     * fixed.
     */
    @Override
    public void initView(View view) {
        initWebView(view);
        initWebSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    protected void handleUrl(String url) {
        if ("ojzh://close".equals(url)) {
            getActivity().finish();
            return;
        }

        if (url != null && url.startsWith("zjh://")) {
            JsCallFactory callFactory = new JsCallFactory(getActivity());
            callFactory.handleUrl(url);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Callable from page scripts through the "android" object; sends an analytics event whose id
     * is the given string and whose value is the current village name.
     */
    @JavascriptInterface
    public void addPoint(String eventtype) {
        UserService userService = UserService.getInstance();
        String villageName = userService.getVillageName();
        MobclickAgent.onEvent(getContext(), eventtype, villageName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_browser;
    }

    protected void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.content_webview);
    }

    /**
     * Loads a URL and queues the timeout check. The cookie from HttpHelper is synced only for http
     * or https URLs on the app host, so this path does not attach it for other hosts.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && isAppHostUrl(url)) {
            String cookie = HttpHelper.getCookie();
            syncCookies(getActivity(), url, cookie);
        }
        webView.loadUrl(url);
        // Message 1 reaches timeoutHandler after the timeout delay.
        Message msg = timeoutHandler.obtainMessage(1);
        timeoutHandler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Accepts only http or https URLs that have a host, then compares that host, ignoring case,
     * with the host of Constants.URL.HOST. A host matches if it is equal or a subdomain: with
     * expected "x.y", both "x.y" and "m.x.y" match, but "mx.y" does not, because the leading dot
     * is required.
     */
    public static boolean isAppHostUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String base = String.valueOf(Constants.URL.HOST);
        // A base without "://" gets a "//" prefix so Uri reads it as an authority. For example,
        // "x.y:8080" would otherwise parse with "x.y" as its scheme; with the prefix its host is
        // "x.y".
        String expected = base.contains("://") ? Uri.parse(base).getHost() : Uri.parse("//" + base).getHost();
        // If no host can be derived from the base, no URL counts as an app host.
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        host = host.toLowerCase();
        expected = expected.toLowerCase();
        return host.equals(expected) || host.endsWith("." + expected);
    }

    /**
     * Reads the start URL from "extra_url" and appends client parameters before loading. For "p"
     * the result is "p?fromPhone=android&village_id=V&userId=U&company_id=C"; for "p?a=1" the
     * first separator is "&". Each check is a plain substring test, so a URL that already contains
     * "userId" anywhere gets no userId added. An empty or missing URL skips all appending and goes
     * to loadUrl unchanged.
     */
    @Override
    protected void initData() {
        String url = getArguments().getString("extra_url");
        if (!TextUtils.isEmpty(url)) {
            url = url.contains("?") ? url + "&fromPhone=android" : url + "?fromPhone=android";
            if (!url.contains("village_id")) {
                url += "&village_id=" + UserService.getInstance().getVillageId();
            }
            if (!url.contains("userId")) {
                url += "&userId=" + ZJHPropertyApplication.getInstance().getLoginUserId();
            }
            if (!url.contains("company_id")) {
                url += "&company_id=" + ZJHPropertyApplication.getInstance().getLoginInfo().getCompany_id();
            }
        }
        LogUtils.info(tag, "web url --> " + url);
        loadUrl(url);
    }

    protected void initWebSettings() {
        // Before KitKat, images are held back during loading and switched on in onPageFinished;
        // from KitKat they load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings webSettings = webView.getSettings();
        // Registers this fragment as the script object "android", so its @JavascriptInterface
        // methods, including those added in subclasses, can be called from the page.
        webView.addJavascriptInterface(this, "android");
        webSettings.setJavaScriptEnabled(true);//允许执行js脚本
        // Pages are always fetched without the cache, DOM and database storage are available to
        // scripts, and text zoom is fixed at 100 percent.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        // Debugging of page contents is turned on only when the app is built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(
                    (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Reloads the current page directly, without the cookie sync and timeout that loadUrl adds.
     */
    public void reload() {
        webView.reload();
    }

    protected void initWebChromeClient() {
        //注册、重写WebViewChromeClient，关于web对话框的，调用原生的dialog去弹出js需要用户确认的警告，
        //重写打开文件选择器
        webView.setWebChromeClient(new WebChromeClient() {

            // Shows the page alert as a native dialog that cannot be cancelled. The key listener
            // consumes every key, so back does not close it; only the button does.
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
                localBuilder.setTitle("提示").setMessage(s1).setPositiveButton("确定", null);
                localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {


                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                localBuilder.setCancelable(false);
                localBuilder.create().show();

                //对话框显示后立即确认结果
                jsResult.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsBeforeUnload(webView, s, s1, jsResult);
            }

            // Shows the page confirm as a native dialog. OK confirms the result, while Cancel or a
            // cancel event cancels it, so the script gets an answer either way. The key listener
            // consumes every key.
            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
                localBuilder.setTitle("提示").setMessage(s1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.cancel();
                    }
                });
                localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        jsResult.cancel();
                    }
                });
                localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                localBuilder.create().show();
                return true;
            }

            // Shows the page prompt with a single-line field filled with the default value. OK
            // returns the typed text and Cancel cancels; all keys are consumed, so back does not
            // close it.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示").setMessage(message);
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.create().show();
                return true;
            }


            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

                super.onProgressChanged(webView, newProgress);


            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

            // Handles a file input from the page. An earlier pending callback is answered with
            // null before the new one is stored, so two requests never share the field. The user
            // then chooses camera (0), a picker for any openable type (1) or video capture (2),
            // and each is answered in onActivityResult under its own request code.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                if (BaseBrowserFragment.this.filePathCallback != null) {
                    BaseBrowserFragment.this.filePathCallback.onReceiveValue(null);
                }
                BaseBrowserFragment.this.filePathCallback = filePathCallback;
                String[] choices = {"拍照", "上传照片", "上传视频"};
                CustomListDialogFragment.show(getActivity(), "选择上传方式", choices, new ICustomDialogListener() {
                    @Override
                    public void onListItemSelected(String item, int position) {
                        switch (position) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                // Create the file chooser intent
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                startActivityForResult(
                                        Intent.createChooser(intent, "File Browser"),
                                        FILERESULT);
                                break;
                            case 2:
                                Intent fileIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // Quality 1 requests high quality, and the duration limit is 10
                                // seconds.
                                fileIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                fileIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                                startActivityForResult(fileIntent, VIDEO_RESULT);
                                break;
                        }
                    }
                });
                return true;
            }

            // Older entry point with a single-Uri callback. It always opens an image picker,
            // ignores the accept type and capture hints, and its result comes back under
            // FILERESULT.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.d(tag, "openFileChooser3");
                uploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILERESULT);
            }
        });

    }

    protected void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Hides the loading dialog and, on pre-KitKat devices, turns image loading back on now
            // that the page has loaded.
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            // On a load error, the WebView shows the error page bundled in the app's assets.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }

            // Returning true stops the WebView from navigating by itself, so each link it reports
            // goes through handleUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                return true;
            }
        });
    }

    /**
     * Request codes for the picker and for video capture; the camera uses 100, so all three cases
     * stay separate in onActivityResult.
     */
    private static final int FILERESULT = 101;
    private static final int VIDEO_RESULT = 102;

    /**
     * Passes each result to the page callback that started it and clears that field; any code
     * other than 100, FILERESULT or VIDEO_RESULT goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                Uri[] results = null;
                // A camera given EXTRA_OUTPUT may return no intent data, so the saved photo path
                // is used in that case; otherwise the returned data string is used. A cancel
                // leaves results null, which tells the page nothing was chosen.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        if (cameraPhotoPath != null) {
                            LogUtils.debug("camera_photo_path", cameraPhotoPath);
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        LogUtils.debug("camera_dataString", dataString);
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                }
                filePathCallback = null;
                break;
            case FILERESULT:
                Uri result = null;
                // The picked Uri goes to whichever callback is pending. The single-Uri form gets
                // it directly, the array form gets a one-element array, and null is passed on when
                // nothing was picked.
                if (data != null && resultCode == Activity.RESULT_OK)
                    result = data.getData();
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                if (filePathCallback != null) {

                    final Uri[] uris = result == null ? null : new Uri[]{result};
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback = null;
                }
                break;
            case VIDEO_RESULT:
                Uri pickUri = null;

                if (data != null && resultCode == Activity.RESULT_OK)
                    pickUri = data.getData();


                // A successful capture passes its Uri, or null if the intent carried none; any
                // other result code answers both callbacks with null.
                if (resultCode == Activity.RESULT_OK) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(pickUri);
                        uploadMessage = null;
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(pickUri == null ? null : new Uri[]{pickUri});
                        filePathCallback = null;
                    }
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Answers any pending file request with null so the page is not left waiting, then removes the
     * WebView's child views and destroys it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
