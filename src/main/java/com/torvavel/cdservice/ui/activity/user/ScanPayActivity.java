/*
 * Shows an order's number, amount, creation time and a QR code for a pay URL taken from the
 * intent, or a fixed default URL, and shares that URL as a web link through the WeChat SDK on
 * click. initView must run before initData, which fills the looked-up views. createTime is seconds
 * since the epoch; an order at least 48 hours old, or one with payType 2, gets the outdated hint
 * and onClick refuses to share it. onActivityResult only toasts the property name returned by
 * PropertyListsActivity.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.module.scan.EncodingHandler;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;

public class ScanPayActivity extends BaseActivity {
    //订单号
    public static String orderNumberKey = "order_nu";
    //生成二维码的时间
    public static String createTimeKey = "create_time";
    //支付方式
    public static String payTypeKey = "pay_type";
    //支付金额
    public static String moneyKey = "money";
    //二维码对应网址
    public String payUrl;
    //订单金额
    public String payMoney;
    //订单号
    public String orderNumber;
    //生成订单的时间
    public String createTime;
    private TextView orderNumberView;
    private TextView payMoneyView;
    private TextView timeView;
    /**
     * Defaults to -1 when the intent has no pay type; the value 2 is treated like an expired
     * order.
     */
    private int payType;
    private TextView hintView;
    //生成的二维码
    private Bitmap qrBitmap;

    @Override
    protected int getContentRes() {
        return R.layout.scan_toll_activity;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("扫描收费");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ToastUtils.show(data.getStringExtra(PropertyListsActivity.selectPropertyKey));
        }
    }

    private void initData() {
        payUrl = getIntent().getStringExtra("url") == null ? "https://a.app.qq.com/o/simple.jsp?pkgname=com.torvavel.clservice" : getIntent().getStringExtra("url");
        payMoney = getIntent().getStringExtra(moneyKey);
        orderNumber = getIntent().getStringExtra(orderNumberKey);
        createTime = getIntent().getStringExtra(createTimeKey);
        payType = getIntent().getIntExtra(payTypeKey, -1);
        orderNumberView.setText(getString(R.string.pay_number, orderNumber));
        payMoneyView.setText(getString(R.string.pay_money, payMoney));
        // createTime is in seconds and formatTime takes milliseconds; a null or non-numeric value
        // throws NumberFormatException here, unlike in isOrderExpired, which catches it.
        timeView.setText(TimeUtils.formatTime(Long.valueOf(createTime) * 1000));
        hintView.setText(getString(payType == 2 || isOrderExpired(createTime) ? R.string._hint_outmoded : R.string._hint_forty_eight_hour));
        try {
            ImageView imageView = (ImageView) findViewById(R.id.scan_image);
            // A WriterException from encoding is only printed, leaving the image empty and
            // qrBitmap null.
            qrBitmap = EncodingHandler.createQRCode(payUrl,400);
            imageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    //判断二维码是否过期
    public boolean isOrderExpired(String time) {
        boolean expired = false;
        Long c_time;
        try {
            Date date = new Date(System.currentTimeMillis());
            Long s_time = date.getTime() / 1000;
            c_time = Long.valueOf(time);
            // Integer division truncates to whole hours: an order 172800 s old gives 48 and is
            // expired, one 172799 s old gives 47 and is not.
            if ((s_time - c_time) / 3600 >= 48.0F) {
                expired = true;
            }
        } catch (Exception e) {
            LogUtils.error("ScanPay", e.getMessage());
        }
        return expired;
    }

    private void initView() {
        orderNumberView = (TextView) findViewById(R.id.scan_order_number);
        payMoneyView = (TextView) findViewById(R.id.pay_money);
        timeView = (TextView) findViewById(R.id.scan_time);
        hintView = (TextView) findViewById(R.id.scan_hint);
    }

    public void onClick(View view) {
        // Checked again at click time because the order can pass 48 hours while the screen is
        // open; the hint is updated to match.
        if (payType == 2 || isOrderExpired(createTime)) {
            ToastUtils.show(R.string._hint_outmoded, Toast.LENGTH_SHORT);
            hintView.setText(getString(R.string._hint_outmoded));
            return;
        }
        shareToWeChat();
    }

    private void shareToWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        // The app id is registered before any other call on the API object.
        api.registerApp(Constants.WX_APP_ID);
        //先检查用户是否有安装微信，如果没有安装就显示提示
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(R.string.not_install_wx_app);
            return;
        }
        //发送链接
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = payUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.title = getString(R.string._company);
        message.mediaObject = webObj;
        message.description = "请查看确认信息无误后进行支付";
        //缩略图
        Bitmap bitmap = BitmapUtils.readBitmap(getApplicationContext(),R.drawable.ic_share_download);
        // The download drawable is attached as thumbnail only while qrBitmap exists and is not
        // recycled.
        if (qrBitmap!=null&&!qrBitmap.isRecycled()){
            message.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag for this send request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        api.sendReq(req);
    }
}
