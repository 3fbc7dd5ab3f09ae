/*
 * Drives the app through Robolectric from its launcher intent: the guide screen leads to the login
 * screen, where a phone number and password either open the main screen or leave the login screen
 * in place with a toast. Each test types into the login fields by view id, clicks the button, and
 * checks which activity comes next, the mobile kept in SPUtils and the application's login info.
 * The SMS-code test reads the code the stub backend holds for the phone, logs in with it, sets a
 * password on the screen that follows, and then shows that password working on a new login screen.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.torvavel.cdservice.ui.activity.GuideActivity;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.VerificationCodeActivity;
import com.torvavel.cdservice.ui.activity.user.SettingPwdActivity;
import com.torvavel.cdservice.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, password login, SMS-code login, setting a password after it. */
public class StartAndLoginTest extends AppTestBase {

    /**
     * Builds the intent the home-screen launcher would use from the package manager, so the test
     * starts at whatever activity the manifest marks as the launcher rather than at a named class.
     */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Sets the text directly on the field; no key events are sent, so only code that reads the
     * text or watches text changes sees it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void freshStartShowsLoginAndPasswordLoginOpensMainScreen() throws Exception {
        // The guide screen comes first on every launch; after it comes login on a fresh start, and
        // the main screen once a login has succeeded, as the next test shows.
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        Activity login = next(guide);
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_cellphone, "13800000001");
        type(login, R.id.et_input_password, "123456");
        login.findViewById(R.id.btn_login).performClick();

        assertTrue(next(login) instanceof MainActivity);
        // The typed mobile is kept under "last_input_mobile"; the null default makes the assertion
        // fail if nothing was stored.
        assertEquals("13800000001", SPUtils.getInstance().getString("last_input_mobile", null));
        assertNotNull(ZJHPropertyApplication.getInstance().getLoginInfo());
    }

    @Test
    public void savedCredentialsLogInAgainAtStart() throws Exception {
        Activity login = next(launch());
        type(login, R.id.et_cellphone, "13800000001");
        type(login, R.id.et_input_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // This step only lets the main screen start; what it returns is not checked, because the
        // test is about the second launch.
        next(login);

        // A second launch in the same test: with the login from above kept, the guide goes
        // straight to the main screen instead of login.
        Activity guide = launch();
        assertTrue(next(guide) instanceof MainActivity);
    }

    @Test
    public void loginInputIsCheckedBeforeAnyRequest() throws Exception {
        Activity login = next(launch());
        // With both fields empty the phone check runs first, so its toast is the one shown.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.please_input_cellphone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_cellphone, "13800000001");
        // The phone is now valid and a three-character password breaks the length rule behind
        // password_more_than_four.
        type(login, R.id.et_input_password, "123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_more_than_four), ShadowToast.getTextOfLatestToast());
        // No activity was started by either click, so neither input got past the checks.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeIconShowsThePasswordOnTheFirstTap() throws Exception {
        Activity login = next(launch());
        type(login, R.id.et_input_password, "123456");
        EditText password = login.findViewById(R.id.et_input_password);
        // The first tap switches to HideReturnsTransformationMethod, which shows the characters;
        // the second tap puts back PasswordTransformationMethod masking.
        login.findViewById(R.id.iv_pwd_visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.iv_pwd_visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() throws Exception {
        Activity login = next(launch());
        type(login, R.id.et_cellphone, "13800000001");
        type(login, R.id.et_input_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A final local copy lets the lambda below refer to the activity.
        final Activity screen = login;
        // The "logining" progress toast shows first and the login result later, so the wait skips
        // that toast and stops at the next one.
        await(() -> ShadowToast.getLatestToast() != null && !screen.getString(R.string.logining).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the application without login info.
        assertNull(ZJHPropertyApplication.getInstance().getLoginInfo());
    }

    @Test
    public void smsCodeLoginWithoutPasswordLeadsToSettingOneThatThenWorks() throws Exception {
        Activity first = next(launch());
        type(first, R.id.et_cellphone, "13800000002");
        // The typed phone is carried over to the code screen, where its phone field must hold the
        // same number.
        first.findViewById(R.id.tv_verification_code_login).performClick();
        Activity code = next(first);
        assertTrue(code instanceof VerificationCodeActivity);
        assertEquals("13800000002", ((EditText) code.findViewById(R.id.et_phone)).getText().toString());

        code.findViewById(R.id.tv_get_verifyCode).performClick();
        // The backend holds a code only after the app has asked for one, so the test polls until
        // it is non-null and then types it.
        await(() -> Backend.smsCode("13800000002") != null);
        type(code, R.id.et_verifyCode, Backend.smsCode("13800000002"));
        code.findViewById(R.id.btn_login).performClick();

        Activity setPassword = next(code);
        assertTrue(setPassword instanceof SettingPwdActivity);
        // Login info is already set after the code login, before this account has any password.
        assertNotNull(ZJHPropertyApplication.getInstance().getLoginInfo());

        type(setPassword, R.id.login_password, "pass1234");
        setPassword.findViewById(R.id.confirm_done).performClick();
        assertTrue(next(setPassword) instanceof MainActivity);

        // The login screen is started by class rather than through launch, because the login kept
        // from the code step would make the guide skip it.
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_cellphone, "13800000002");
        type(login, R.id.et_input_password, "pass1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login) instanceof MainActivity);
    }
}
