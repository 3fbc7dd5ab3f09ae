package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.AddFeeBean;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.jscall.JsCallFactory;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.dialog.DialogListener;
import com.torvavel.cdservice.ui.views.dialog.InputDialog;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;

import okhttp3.Request;

/**
 * 工单详情页
 *
 */
public class WorksheetDetailActivity extends WebBrowserActivity {

    /**
     * Read from the order_id extra in loadWorksheet, defaulting to 0; used by the remark and fee
     * requests.
     */
    private long orderId; // 工单id

    /**
     * 开始显示二维码界面
     */
    private void startScanPay(AddFeeBean addFeeBean) {
        Intent intent = new Intent(this, ScanPayActivity.class);
        // The QR text goes under the literal key url, while the other fields use ScanPayActivity's
        // key constants.
        intent.putExtra("url", addFeeBean.getQrcode_text());
        intent.putExtra(ScanPayActivity.moneyKey, addFeeBean.getMoney());
        intent.putExtra(ScanPayActivity.orderNumberKey, addFeeBean.getOrderno());
        intent.putExtra(ScanPayActivity.createTimeKey, addFeeBean.getCreate_time());
        startActivity(intent);
    }

    /**
     * 提交关闭工单时输入的内容
     */
    private void submitCloseRemark(String remark) {
        // An empty or null remark shows no dialog and sends no request.
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        showSubmitDialog(R.string.submiting);
        RequestAction.getInstance().postOrderRemark(orderId, remark, new IBusinessHandle<String>() {

            @Override
            public void onSuccess(String t) {
                if (isFinishing()) {
                    return;
                }
                // RESULT_OK tells the caller the order changed; the button is removed, and
                // reloadPage fetches the order again, which may show a different button.
                setResult(RESULT_OK);
                hideRightButton();
                reloadPage();
            }

            @Override
            public void onError(Request request, ResponseException mException) {

            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
            }

        });
    }

    /**
     * 加载二维码支付信息
     */
    private void loadPayQrcode() {
        showLoadingDialog();
        RequestAction.getInstance().getAddFee(orderId, new IBusinessHandle<AddFeeBean>() {

            @Override
            public void onSuccess(AddFeeBean addFeeBean) {
                if (isFinishing()) {
                    return;
                }
                startScanPay(addFeeBean);
            }

            @Override
            public void onError(Request request, ResponseException mException) {

            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

        });
    }

    /**
     * 隐藏右上角按钮
     */
    private void hideRightButton() {
        // Null text, a -1 icon and a null listener clear the right-hand title button.
        mTitleBuilder.setRightTextWithIcon(null, -1, null);
    }

    /**
     * 加载工单
     */
    private void loadWorksheet() {
        // Every reload reads the same extra again; a missing extra gives id 0.
        orderId = getIntent().getLongExtra("order_id", 0);
        RequestAction.getInstance().getRepairItem(orderId, new IBusinessHandle<RepairWorksheetItemBean>() {

            @Override
            public void onSuccess(final RepairWorksheetItemBean worksheet) {
                // A null worksheet leaves the current button unchanged.
                if (isFinishing() || worksheet == null) {
                    return;
                }

                // Handle status 1 with receipt status 1 gives the close button. Service type 1,
                // ispay 0 and handle status 2 give the pay button. Anything else, such as handle
                // status 2 with ispay 1, removes the button.
                if (worksheet.getOrder_handle_status() == 1 && worksheet.getOrder_receipt_status() == 1) {
                    showCloseButton();
                } else if (worksheet.getOrder_service_type() == 1
                        && worksheet.getOrder_ispay() == 0
                        && worksheet.getOrder_handle_status() == 2) {
                    showPayButton();
                } else {
                    hideRightButton();
                }
            }

            @Override
            public void onError(Request request, ResponseException mException) {

            }
        });

    }

    /**
     * 显示关闭按钮
     */
    private void showCloseButton() {
        mTitleBuilder.setRightTextWithIcon(getResources().getString(R.string.close_worksheet), -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });
    }

    /**
     * 显示支付按钮
     */
    private void showPayButton() {
        mTitleBuilder.setRightTextWithIcon(getResources().getString(R.string.qrcode_payment), -1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadPayQrcode();
                    }
                });

    }

    /**
     * 显示关闭工单对话
     */
    private void showCloseDialog() {
        InputDialog closeWorksheetDialog = new InputDialog(this);
        closeWorksheetDialog.setListener(new DialogListener<String>() {

            @Override
            public void onResult(int requestCode, String remark) {
                submitCloseRemark(remark);
            }
        });
        closeWorksheetDialog.show();
    }

    /**
     * 重新加载页面
     */
    @Override
    public void reloadPage() {
        // After the page reload, the order is fetched again so the title button matches its new
        // status.
        super.reloadPage();
        loadWorksheet();
    }

    /**
     * 初始化WebViewClient，用于处理webView加载的html网页
     */
    @Override
    public void setViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading on once a page finishes if it was off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            /**
             * 加载失败时，加载到本地的错误页面
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL returns false so the WebView handles it; every other URL returns
                // true and is handled here.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                LogUtils.log("url", url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("zjh://")) {
                        JsCallFactory jsCallFactory = new JsCallFactory(WorksheetDetailActivity.this);
                        jsCallFactory.handleUrl(url);
                    } else {
                        // A URL containing action=receive_order shows the close button and one
                        // containing action=finish_charge_order shows the pay button; any other
                        // URL removes it. RESULT_OK is set for every such navigation.
                        if (url.contains("action=receive_order")) {
                            showCloseButton();
                        } else if (url.contains("action=finish_charge_order")) {
                            showPayButton();
                        } else {
                            hideRightButton();
                        }
                        setResult(RESULT_OK);
                        loadUrl(url);
                    }
                }
                return true;
            }

        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.getBackTextView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Goes back only when there is history and the current URL is a nested or
                        // linked worksheet page; otherwise the activity finishes.
                        switch (v.getId()) {
                            case R.id.title_tv_back:
                                String url = webView.getUrl();
                                if (webView.canGoBack()
                                        && !TextUtils.isEmpty(url)
                                        && (url.contains(Constants.URL.WORKSHEET_NESTED_PAGE) || url
                                        .contains(Constants.URL.WORKSHEET_LINKED_PAGE))) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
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
        // Fetches the order on creation so the title button reflects its status.
        loadWorksheet();
    }

}
