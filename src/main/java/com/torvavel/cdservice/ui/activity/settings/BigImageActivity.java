/*
 * Shows the logged-in user's photo at full screen width, centred vertically, and closes when the
 * container is tapped. loadBigImage downloads the photo on a new thread just to read its pixel
 * size and computes a height that keeps the aspect ratio at screen width. It then sizes the image
 * view on the UI thread and leaves the actual display to ImageLoaderUtils, with a placeholder
 * drawable.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BigImageActivity extends BaseActivity {


    @BindView(R.id.iv_big_image)
    ImageView mIvBigImage;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    @Override
    protected int getContentRes() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    private void initData() {
        loadBigImage();

    }

    private void initListener() {
        mLlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void loadBigImage() {
        // The network read runs off the main thread, since Android does not allow network access
        // there; view changes are posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    final LoginJsonBean loginBean;
                    loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
                    // The stored photo value is turned into a full URL by
                    // ImageLoaderUtils.getImageUrl before the connection opens.
                    url = new URL(ImageLoaderUtils.getImageUrl(loginBean.getUserPhoto()));
                    //打开网络连接
                    connection = (HttpURLConnection) url.openConnection();
                    //设置输入流
                    connection.setDoInput(true);
                    //连接
                    connection.connect();
                    //得到网络返回的输入流
                    inputStream = connection.getInputStream();
                    //把流数据转换为Bitmap
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // If the stream does not decode to a bitmap, the thread ends without touching
                    // the view; the finally block still closes the stream and the connection.
                    if (bitmap == null) {
                        return;
                    }
                    //获取图片的实际宽度和高度
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    //当前设备 屏幕的宽度
                    final int screenWidth = ScreenUtils.getScreenWidth(BigImageActivity.this);
                    // 使图片总是居中显示
                    final int imageHeight = height * screenWidth / width;
                    //获取当前屏幕的高度
                    final int screenHeight = ScreenUtils.getScreenHeight(BigImageActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, imageHeight);
                            //距离上边的高度
                            layoutParams.topMargin = (((screenHeight - 44 - imageHeight)) / 2);
                            mIvBigImage.setLayoutParams(layoutParams);
                            //加载图片
                            ImageLoaderUtils.displayImage(loginBean.userPhoto, mIvBigImage, R.drawable.account_ic_ac);
                        }
                    });
                    //回收不用的Bitmap，释放内存
                    bitmap.recycle();
                    //输入流关闭
                    inputStream.close();
                    //断开网络链接
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing and disconnecting here also covers the early return and the
                    // IOException path.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


}
