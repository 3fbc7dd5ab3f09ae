package com.torvavel.cdservice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torvavel.cdservice.db.dao.EquipmentDao;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.db.dao.area_inspect.AreaInspectDao;
import com.torvavel.cdservice.db.dao.area_inspect.AreaInspectEquipmentDao;
import com.torvavel.cdservice.db.dao.area_inspect.OperatingRecordDao;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.module.async.LocalAsyncTask;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;
import com.torvavel.cdservice.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in on loopback. The app is pointed at
 * it through its own environment setting, Constants.ENV, as EnvChangeActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static Backend backend;
    private static Class<?> backendClass;

    @Before
    public void pointAppAtBackend() throws Exception {
        // Each test starts as a new process would: no preferences or cookies held over from the
        // application of an earlier test.
        setStatic(com.torvavel.cdservice.utils.SPUtils.class, "instance", null);
        setStatic(com.torvavel.cdservice.http.okhttp.OkHttpUtils.class, "instance", null);
        // A new process opens the app's database again: the helper, the stores, the app's
        // background thread and its thread pool are process singletons.
        setStatic(com.torvavel.cdservice.db.DatabaseHelper.class, "instance", null);
        for (Class<?> dao : new Class<?>[]{InspectEquipmentDao.class, EquipmentDao.class, WorkTaskDao.class, LocalAsyncTask.class}) {
            setStatic(Class.forName(dao.getName() + "$SingletonFactory"), "instance", newInstance(dao));
        }
        for (Class<?> dao : new Class<?>[]{AreaInspectDao.class, AreaInspectEquipmentDao.class, OperatingRecordDao.class}) {
            setStatic(dao, "instance", newInstance(dao));
        }
        Field pool = ThreadPoolUtils.class.getDeclaredField("executor");
        pool.setAccessible(true);
        ThreadPoolExecutor old = (ThreadPoolExecutor) pool.get(null);
        old.shutdownNow();
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(old.getQueue().size() + old.getQueue().remainingCapacity());
        setStatic(ThreadPoolUtils.class, "workQueue", queue);
        pool.set(null, new ThreadPoolExecutor(old.getCorePoolSize(), old.getMaximumPoolSize(),
                old.getKeepAliveTime(TimeUnit.SECONDS), TimeUnit.SECONDS, queue, old.getThreadFactory()));
        // ButterKnife's click debounce is a static flag re-armed by a post; a new test's looper has lost that post.
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // Each test class meets the server as it is seeded, at the one address the app's
        // Constants took in; the tests of one class share its state.
        if (backend == null) {
            backend = Backend.start(0);
        } else if (backendClass != getClass()) {
            int port = backend.port();
            backend.stop();
            backend = Backend.start(port);
        }
        backendClass = getClass();
        // Constants.FILE holds the external storage folder of the first test in this JVM, as one
        // process would; the later tests' storage is pointed back at it so paths and FileProvider agree.
        new java.io.File(Constants.FILE.ROOT_PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(Constants.FILE.ROOT_PATH));
        Constants.ENV.apiUrl = backend.url();
        Constants.ENV.webApiUrl = backend.url();
        Constants.ENV.WEB_BASE_URL = backend.url();
        Constants.ENV.zhongtaiUrl = backend.url() + "/#";
        Constants.ENV.RESOURCE_HOST = backend.url();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        ShadowApplication app = shadowOf(application);
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INSTALL_PACKAGES, Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    /**
     * A reply still in flight when a test ends would reach the next test's main looper, as if the
     * next process had asked for it: the test waits for its requests to end first.
     */
    @After
    public void endRequestsInFlight() throws Exception {
        Field field = com.torvavel.cdservice.http.okhttp.OkHttpUtils.class.getDeclaredField("instance");
        field.setAccessible(true);
        com.torvavel.cdservice.http.okhttp.OkHttpUtils http = (com.torvavel.cdservice.http.okhttp.OkHttpUtils) field.get(null);
        if (http == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = http.getOkHttpClient().dispatcher();
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, letting network replies arrive, until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits until no request is in flight, then runs the main looper so that their replies are handled. */
    protected static void awaitRequestsDone() throws Exception {
        await(() -> com.torvavel.cdservice.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The network drops: the app's requests go to a port of this machine where nothing listens.
     * Setting Constants.ENV.apiUrl back to backend.url() brings it back.
     */
    protected static void networkDown() throws Exception {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            Constants.ENV.apiUrl = "http://127.0.0.1:" + free.getLocalPort();
        }
    }

    /** Waits, letting frames pass so that lists lay out their rows, until the text shows. */
    protected static void awaitText(Activity activity, String text) throws Exception {
        awaitText(activity.getWindow().getDecorView(), text);
    }

    protected static void awaitText(View root, String text) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return viewWithText(root, text) != null;
        });
    }

    /** Waits for the activity to start another one and brings that one up as the system would. */
    protected static Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity's whole window, as a person sees it. */
    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts a person sees on the screen, in view order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Logs in on the login screen as a person would and returns the main screen it opens. */
    protected static MainActivity logIn(String phone, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_cellphone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return (MainActivity) next(login);
    }

    /** The main screen's tab fragment that shows now. */
    protected static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.village_user_data_container && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly this one, or null. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text as a finger would: the view itself or the nearest parent that takes clicks. */
    protected static void clickText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            fail("no shown text " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The root view of the dialog fragment the activity shows. */
    protected static View dialog(FragmentActivity activity) throws Exception {
        final DialogFragment[] shown = new DialogFragment[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    shown[0] = (DialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0].getDialog().getWindow().getDecorView();
    }

    /**
     * The camera is a device: the preview surface comes up, and the decoder hands the decoded
     * text to the activity through the decode handler, as after a frame with a QR code.
     */
    protected static void scan(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // 3 is CaptureActivityHandler.DECODE_SUCCEEDED
        Message.obtain(capture.getCaptureHandler(), 3, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
