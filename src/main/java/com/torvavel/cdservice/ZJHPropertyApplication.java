/*
 * Keeps app-wide state in a single Application instance reachable through getInstance. It tracks
 * open activities in a list and keeps login details in memory, loading them from and saving them
 * to SPUtils under one key. onCreate stores the instance, then sets up image loading, crash
 * handling and push, relaxes the VM policy on Android 7 and up, and finally starts the chat
 * helper. The chat helper reads the activity list and login details through getInstance, so the
 * instance is set before the helper starts.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.CrashHandler;
import com.torvavel.cdservice.utils.ImImageDownloader;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局变量,方便地调用
 *
 */
public class ZJHPropertyApplication extends Application {

    /**
     * Other classes add and remove entries here; the chat helper treats an empty list as no screen
     * open.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    private LoginJsonBean loginInfo;

    private static ZJHPropertyApplication instance;

    public static ZJHPropertyApplication getInstance() {
        return instance;
    }

    /**
     * add Activity
     *
     * @param activity
     */

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void saveLoginInfo(LoginJsonBean loginBean) {
        this.loginInfo = loginBean;
        // The bean is kept in memory and written to storage under the same key that getLoginInfo
        // reads and logout removes.
        SPUtils.getInstance().putObject("user_login_info_v4", loginInfo);
    }

    public void handleUpdate(UpdateJsonBean updateResult) {
    }

    public void logout() {
        loginInfo = null;
        SPUtils.getInstance().remove("user_login_info_v4");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes outside the main dex can
        // load.
        MultiDex.install(this);
    }

    public void exitApp() {
        // The push account is unbound with callbacks that ignore the result, and then the tracked
        // activities are finished from the front of the list.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        while (activities.size() > 0) {
            activities.get(0).finish();
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the setup steps below, and the chat helper's listener, reach the
        // application through getInstance.
        instance = this;

        // 初始化ImageLoader
        initImageLoader();
        initCrashHandler();
        initPush(this);
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty VM policy replaces the default one, which turns off the VM checks that
            // Android 7 enables by default, including the check on file URIs passed to other apps.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        ZJHHXSDKHelper hxSDKHelper = new ZJHHXSDKHelper();
        hxSDKHelper.onInit(this);
    }

    public LoginJsonBean.Village getVillage() {
        // Loads from storage on first use; if nothing is stored, an IllegalArgumentException is
        // thrown instead of returning null.
        if (loginInfo == null) {
            loginInfo = getLoginInfo();
        }

        LoginJsonBean.Village village = null;
        if (loginInfo == null) {
            throw new IllegalArgumentException("can't get user loginInfo!");
        } else if (loginInfo.getVillage() != null && !loginInfo.getVillage().isEmpty()) {
            // Only the first village is used, and null is returned when the list is missing or
            // empty.
            village = loginInfo.getVillage().get(0);
        }
        return village;
    }

    public long getVillageId() {
        LoginJsonBean.Village village = getVillage();
        // Returns 0 when there is no village or it has no id.
        long longVillageId = 0;
        if (village != null) {
            Long villageId = village.getVillageID();
            if (villageId != null)
                longVillageId = villageId;
        }
        return longVillageId;
    }

    public LoginJsonBean getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = SPUtils.getInstance().getObject("user_login_info_v4", LoginJsonBean.class);
        }
        return loginInfo;
    }

    public int getLocalVersion() {
        return SPUtils.getInstance().getInt("local_version", 0);
    }

    public long getLoginUserId() {
        // Returns 0 when nobody is logged in.
        return getLoginInfo() == null ? 0 : getLoginInfo().getUserID();
    }

    public boolean isLoggedIn() {
        return getLoginInfo() != null;
    }

    public void saveLocalVersion() {
        int versionCode = AndroidUtils.getVersionCode(this);
        SPUtils.getInstance().putInt("local_version", versionCode);
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // Library logging stays on only while the configuration is built and is switched off at
        // the end.
        L.writeLogs(true);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        // Executor for tasks on cached images
        builder.taskExecutorForCachedImages(DefaultConfigurationFactory.createExecutor(3, 5, QueueProcessingType.FIFO));

        // The thread pool size for image displaying tasks and image loading
        // tasks.
        builder.threadPoolSize(3);

        // Sets the thread priority for tasks managed by the executor.
        builder.threadPriority(3);

        // Sets the display image tasks processing type of this configuration.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Sets the cache of disk.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "/rh_property/images/cache");
        // A failed mkdirs is only logged, and setup goes on with the directory it has.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                LogUtils.e("initImageLoader", "imageloader cache dir mk failure!!");
            }
        }
        LruDiskCache diskCache;
        try {
            // The disk cache holds up to 100,000,000 bytes and stores images as PNG with an
            // 8192-byte buffer; if creation throws IOException, the configuration is built without
            // this disk cache.
            diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 100000000);
            diskCache.setCompressFormat(Bitmap.CompressFormat.PNG);
            diskCache.setBufferSize(8192);
            builder.diskCache(diskCache);
            builder.diskCacheExtraOptions(720, 1080, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sets the memory cache for images.
        long max = Runtime.getRuntime().maxMemory();
        // The memory cache gets one eighth of the maximum heap, for example 32 MB when maxMemory
        // is 256 MB.
        builder.memoryCache(new LruMemoryCache((int) (max / 8)));

        builder.imageDownloader(new ImImageDownloader(this));

        // Sets the max width and height for images saved in memory cache.
        builder.memoryCacheExtraOptions(720, 1080);
        ImageLoaderConfiguration config = builder.build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        L.writeLogs(false);
    }

    private void initCrashHandler() {
        CrashHandler.getInstance().init(getApplicationContext());
    }

    private void initPush(Context context) {
        PushServiceFactory.init(context);
        CloudPushService mAliPushService = PushServiceFactory.getCloudPushService();
        //设置通知的提示音
        String PACKAGE_NAME = getPackageName();
        // The push sound points to the notification file in raw resources, through an
        // android.resource URI built from the package name.
        mAliPushService.setNotificationSoundFilePath("android.resource://" + PACKAGE_NAME + "/" + R.raw.notification); //参数为声音文件路径
        // Registration results are only logged, and the app goes on whether it succeeds or fails.
        mAliPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(ZJHHXSDKHelper.TAG, "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(ZJHHXSDKHelper.TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            /**创建通知渠道，Android 8.0为了更好的管理不同来源的Notification***/
            String id = "service_android";
            String name = "service_android";
            String description = "移动推送消息";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On Android 8 and up, push notifications need this service_android channel, which has
            // high importance, a red light and a nine-step vibration pattern.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道 //

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
