/*
 * Exercises first-run and debug pagers, the home grid's common-services editor, log off, and the
 * settings screen's switch, cache, update, cooperation and about rows. It also covers changing a
 * password and setting one by SMS code. fromMeTab and settings open screens from the me tab for a
 * logged-in user. confirmDialog accepts the first dialog fragment it finds. Password tests end
 * with a fresh login using the new password, which shows the stub backend kept the change.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvavel.cdservice.ui.activity.FirstBootGuideActivity;
import com.torvavel.cdservice.ui.activity.GuideActivity;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.TestActivity;
import com.torvavel.cdservice.ui.activity.VerificationCodeActivity;
import com.torvavel.cdservice.ui.activity.moreservice.MoreServiceActivity;
import com.torvavel.cdservice.ui.activity.settings.AboutZJHActivity;
import com.torvavel.cdservice.ui.activity.settings.AccountSafeActivity;
import com.torvavel.cdservice.ui.activity.settings.ModifyPasswordActivity;
import com.torvavel.cdservice.ui.activity.settings.SettingPasswordActivity;
import com.torvavel.cdservice.ui.activity.settings.SettingsActivity;
import com.torvavel.cdservice.ui.activity.user.NewMyFragment;
import com.torvavel.cdservice.ui.activity.user.SettingPwdActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.SwitchButton;
import com.torvavel.cdservice.ui.views.dialog.CustomProgressDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.CustomUpdateDialogFragment;
import com.torvavel.cdservice.utils.CommonTools;
import com.torvavel.cdservice.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intro and debug pagers, log off, the settings screen, changing and setting the password. */
public class SettingsTest extends AppTestBase {

    /**
     * Sets the text of the EditText with this id on the given screen.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The me tab of the main screen; clicking one of its rows opens that row's screen. */
    static Activity fromMeTab(final MainActivity main, int rowId) throws Exception {
        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        // Polls until the shown fragment is the me fragment, so the row below is looked up in that
        // fragment's view.
        await(() -> shownFragment(main) instanceof NewMyFragment);
        Fragment me = shownFragment(main);
        me.getView().findViewById(rowId).performClick();
        return next(main);
    }

    /**
     * Logs in with the given phone and the shared test password, then opens settings from the
     * account row of the me tab.
     */
    private static SettingsActivity settings(String phone) throws Exception {
        return (SettingsActivity) fromMeTab(logIn(phone, "123456"), R.id.rl_account_setting);
    }

    /**
     * Waits until the activity has any support fragment, which can only happen for a
     * FragmentActivity. It then clicks the confirm text on the first DialogFragment among them; if
     * none is a dialog, nothing is clicked.
     */
    private static void confirmDialog(Activity activity) throws Exception {
        await(() -> activity instanceof android.support.v4.app.FragmentActivity
                && !((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                clickText(((DialogFragment) f).getDialog().getWindow().getDecorView(), activity.getString(R.string.confirm));
                return;
            }
        }
    }

    @Test
    public void firstRunIntroPagesToItsStartButtonWhichOpensLogin() throws Exception {
        // Starts the first-run intro directly; its first page carries the upgrade headline.
        Activity intro = start(new Intent(RuntimeEnvironment.getApplication(), FirstBootGuideActivity.class));
        ViewPager pager = intro.findViewById(R.id.guide_gallery);
        assertTrue(visibleTexts(intro.getWindow().getDecorView()).contains("APP全新升级"));
        // Jumps straight to page index 4, whose text is awaited before the start button on it is
        // clicked.
        pager.setCurrentItem(4);
        await(() -> viewWithText(intro.getWindow().getDecorView(), "物业运营数据分析") != null);
        clickText(intro.getWindow().getDecorView(), "立即体验");
        assertTrue(next(intro) instanceof LoginActivity);
    }

    @Test
    public void debugPagerPagesThroughItsTenLists() throws Exception {
        // The debug screen's pager has 10 lists, and the first list's marker text is visible at
        // start.
        Activity test = start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        ViewPager pager = test.findViewById(R.id.viewpager);
        assertEquals(10, pager.getAdapter().getCount());
        assertTrue(visibleTexts(test.getWindow().getDecorView()).contains("*******0******"));
        pager.setCurrentItem(9);
        // Idling the main looper runs the tasks posted by the page change, so the current item is
        // read after it settles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(9, pager.getCurrentItem());
    }

    @Test
    public void commonServicesPickedAndSavedShapeTheHomeGrid() throws Exception {
        // This account's home grid shows the check-in tile at first.
        final MainActivity main = logIn("13900000601", "123456");
        await(() -> viewWithText(main.getWindow().getDecorView(), "签到打卡") != null);
        // The customising screen is reached by no tile; the home grid takes its result (257).
        shownFragment(main).startActivityForResult(new Intent(main, MoreServiceActivity.class), 257);
        // Robolectric records the started intent without launching it, so the test starts it
        // itself and keeps the request for the result.
        Intent request = shadowOf(main).getNextStartedActivity();
        final Activity more = start(request);
        final RecyclerView all = more.findViewById(R.id.recyclerViewAll);
        // The full list is awaited until it holds all 14 services.
        await(() -> all.getAdapter().getItemCount() == 14);

        more.findViewById(R.id.edit).performClick();
        final RecyclerView common = more.findViewById(R.id.recyclerViewExist);
        // In edit mode, the common list's position 1 is awaited, because its view holder exists
        // only after layout.
        await(() -> common.findViewHolderForAdapterPosition(1) != null);
        View tile = common.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("签到打卡", ((TextView) tile.findViewById(R.id.text)).getText().toString());
        // Removing the check-in tile updates the counter label beside the common services.
        tile.findViewById(R.id.btn).performClick();
        assertEquals("(13/7)", ((TextView) more.findViewById(R.id.tv_common_services)).getText().toString());
        more.findViewById(R.id.submit).performClick();
        more.finish();
        // The result is delivered as cancelled with no data; the grid is still expected to reload
        // from what submit saved.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);

        // The removed tile is gone, and another service now shows on the home grid.
        await(() -> viewWithText(main.getWindow().getDecorView(), "签到打卡") == null
                && viewWithText(main.getWindow().getDecorView(), "出入审批") != null);
    }

    @Test
    public void logOffEndsTheSessionAndTheNextStartStopsAtLogin() throws Exception {
        SettingsActivity settings = settings("13900000601");
        // Log off asks for confirmation before ending the session.
        settings.findViewById(R.id.rl_personal_logoff).performClick();
        confirmDialog(settings);
        assertTrue(next(settings) instanceof LoginActivity);
        // Login is shown next, and the application no longer holds login info.
        assertNull(ZJHPropertyApplication.getInstance().getLoginInfo());

        Context context = RuntimeEnvironment.getApplication();
        // A cold start through the package's launch intent lands on the guide, which, without a
        // session, goes on to login.
        Activity guide = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(guide instanceof GuideActivity);
        assertTrue(next(guide) instanceof LoginActivity);
    }

    @Test
    public void voiceSwitchIsKeptOnTheServer() throws Exception {
        SettingsActivity settings = settings("13900000601");
        SwitchButton voice = settings.findViewById(R.id.switch_voice_notice);
        // The screen's own load of the switch answers first, so that it can't turn the switch back.
        awaitRequestsDone();
        // The saved state loaded for this account starts with the switch off.
        assertFalse(voice.isChecked());
        voice.setChecked(true);
        // Waits for the save request that turning the switch on sends.
        awaitRequestsDone();

        // A new settings screen loads the switch from the server again, so seeing it on shows the
        // change was stored there.
        final SettingsActivity again = (SettingsActivity) start(new Intent(settings, SettingsActivity.class));
        await(() -> ((SwitchButton) again.findViewById(R.id.switch_voice_notice)).isChecked());
    }

    @Test
    public void settingsClearsCacheChecksUpdateAndOpensItsPages() throws Exception {
        // Seeds a 4096-byte file in the app's cache directory; clearing the cache must delete it
        // and toast success.
        File cache = new File(Constants.FILE.CACHE_DIR, "old.tmp");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[4096]);
        }
        final SettingsActivity settings = settings("13800000001");
        settings.findViewById(R.id.mv_clear_cache).performClick();
        await(() -> settings.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cache.exists());

        settings.findViewById(R.id.rl_check_update).performClick();
        // The update check ends with the update dialog fragment added under its tag.
        await(() -> settings.getSupportFragmentManager().findFragmentByTag(CustomUpdateDialogFragment.TAG) != null);

        settings.findViewById(R.id.rl_business_cooperation).performClick();
        // The cooperation row's intent is only read, not started: it targets the web browser
        // screen with the constant URL as extra_url.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.URL.BUSINESS_COOPERATION_URL, page.getStringExtra("extra_url"));

        settings.findViewById(R.id.rl_about_zjh).performClick();
        Activity about = next(settings);
        assertTrue(about instanceof AboutZJHActivity);
        // The about screen shows exactly the text built by CommonTools.getAboutText.
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains(CommonTools.getAboutText(about)));
    }

    @Test
    public void updateCheckThatFailsClosesItsLoadingDialog() throws Exception {
        final SettingsActivity settings = settings("13800000001");
        // The network is taken down before the click, so the update request fails.
        networkDown();
        settings.findViewById(R.id.rl_check_update).performClick();
        // Read right after the click, the latest dialog is the loading dialog the check opened.
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> "网络请求失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast appears, the loading dialog must no longer be showing.
        assertFalse(loading.isShowing());
    }

    @Test
    public void updateOfferRestoredAfterTheProcessDiedStillDownloads() throws Exception {
        // Logs in first, so the settings screen built directly below has a session.
        logIn("13800000001", "123456");
        // setup drives the activity through create, start and resume without any screen starting
        // it.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.rl_check_update).performClick();
        await(() -> settings.get().getSupportFragmentManager().findFragmentByTag(CustomUpdateDialogFragment.TAG) != null);
        // A new process starts without the static the offer was shown with.
        CustomUpdateDialogFragment.updateInfo = null;
        // recreate destroys the activity and builds a new one, whose fragment manager restores the
        // update dialog; its update button must still lead to a progress dialog fragment.
        settings.recreate();
        clickText(dialog(settings.get()), settings.get().getString(R.string.soft_update_updatebtn));
        await(() -> settings.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CustomProgressDialogFragment));
    }

    @Test
    public void passwordIsChangedWithTheOldOneAfterAWrongOneIsRefused() throws Exception {
        SettingsActivity settings = settings("13900000602");
        settings.findViewById(R.id.rl_account_safe).performClick();
        Activity safe = next(settings);
        assertTrue(safe instanceof AccountSafeActivity);
        safe.findViewById(R.id.rl_modify_password).performClick();
        final Activity modify = next(safe);
        assertTrue(modify instanceof ModifyPasswordActivity);

        // With every field empty, the change is refused at once by a toast, before any request.
        modify.findViewById(R.id.btn_change_password).performClick();
        assertEquals(modify.getString(R.string.please_input_old_password), ShadowToast.getTextOfLatestToast());

        // A wrong old password passes local checks, but the server refuses it, and the screen
        // stays open.
        type(modify, R.id.et_old_password, "654321");
        type(modify, R.id.et_new_password, "newpass88");
        modify.findViewById(R.id.btn_change_password).performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        // Only the old password is retyped; the new one still holds its earlier value.
        type(modify, R.id.et_old_password, "123456");
        modify.findViewById(R.id.btn_change_password).performClick();
        await(modify::isFinishing);
        assertEquals(modify.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows the server stored it.
        assertTrue(logIn("13900000602", "newpass88") != null);
    }

    @Test
    public void passwordIsSetWithAnSmsCodeByAUserWithoutOne() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_cellphone, "13900000603");
        // This account takes the SMS code login path from the login screen.
        login.findViewById(R.id.tv_verification_code_login).performClick();
        Activity code = next(login);
        assertTrue(code instanceof VerificationCodeActivity);
        code.findViewById(R.id.tv_get_verifyCode).performClick();
        // The stub backend records the code it sent, and it is awaited because sending is
        // asynchronous.
        await(() -> Backend.smsCode("13900000603") != null);
        type(code, R.id.et_verifyCode, Backend.smsCode("13900000603"));
        code.findViewById(R.id.btn_login).performClick();
        Activity setPwd = next(code);
        assertTrue(setPwd instanceof SettingPwdActivity);
        // Skips setting a password after the SMS login and goes on to the main screen.
        setPwd.findViewById(R.id.tv_skip).performClick();
        MainActivity main = (MainActivity) next(setPwd);

        SettingsActivity settings = (SettingsActivity) fromMeTab(main, R.id.rl_account_setting);
        settings.findViewById(R.id.rl_account_safe).performClick();
        Activity safe = next(settings);
        safe.findViewById(R.id.rl_set_password).performClick();
        final Activity set = next(safe);
        assertTrue(set instanceof SettingPasswordActivity);

        set.findViewById(R.id.confirm_done).performClick();
        // Confirming with nothing typed is refused at once with a request for the code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The code from the login step is kept, so the wait below ends only once a new code has
        // been sent.
        String before = Backend.smsCode("13900000603");
        set.findViewById(R.id.tv_get_verify).performClick();
        await(() -> !before.equals(Backend.smsCode("13900000603")));
        type(set, R.id.et_input_identifying_code, Backend.smsCode("13900000603"));
        type(set, R.id.new_password_value, "setpass66");
        // With the code and password filled in, the confirm button is clickable.
        assertTrue(set.findViewById(R.id.confirm_done).isClickable());
        set.findViewById(R.id.confirm_done).performClick();
        await(set::isFinishing);
        assertEquals(set.getString(R.string.set_pwd_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the newly set password shows the server stored it.
        assertTrue(logIn("13900000603", "setpass66") != null);
    }
}
