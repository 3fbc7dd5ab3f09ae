/*
 * Drives the login, forgotten-password, privacy-dialog and server-environment screens on the
 * Robolectric setup from AppTestBase. Each test starts activities, fills EditTexts by id and
 * clicks views. It then runs the main looper until the next activity starts, the backend has
 * recorded an SMS code, a screen finishes or a toast shows. The reset test logs in again with the
 * new password, so a reset only passes if the backend really stored it.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvavel.cdservice.ui.activity.GuideActivity;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.ForgetPasswordActivity;
import com.torvavel.cdservice.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgotten password, privacy consent, switching the server environment. */
public class AccountTest extends AppTestBase {

    /**
     * Each call builds and shows a new login screen, so a second call within one test gives a
     * second instance.
     */
    private static Activity loginScreen() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * setText fires any TextWatcher the screen has on the field, just as typing would; the
     * clickable checks further down rely on this.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeAndWorksForLogin() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.et_cellphone, "13800000005");
        // The phone is not typed again on the next screen, so the code request below only reaches
        // this number if the login screen hands it over.
        login.findViewById(R.id.tv_froget_password).performClick();
        final Activity forget = next(login);
        assertTrue(forget instanceof ForgetPasswordActivity);

        forget.findViewById(R.id.get_identifying_code).performClick();
        // The code request goes over the network. The looper runs until the backend holds a code
        // for this number, and the test then types that same code.
        await(() -> Backend.smsCode("13800000005") != null);
        type(forget, R.id.et_input_identifying_code, Backend.smsCode("13800000005"));
        type(forget, R.id.new_password_value, "xyz98765");
        forget.findViewById(R.id.confirm_done).performClick();
        // The success toast is read only once the screen finishes, that is, after the backend
        // accepted the reset.
        await(forget::isFinishing);
        assertEquals(forget.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

        login = loginScreen();
        type(login, R.id.et_cellphone, "13800000005");
        type(login, R.id.et_input_password, "xyz98765");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void forgottenPasswordRefusesAWeakPassword() throws Exception {
        Activity forget = start(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        type(forget, R.id.forget_et_value, "13800000005");
        type(forget, R.id.et_input_identifying_code, "123456");
        // 'abc' has three characters, below the six the toast asks for. The toast is read without
        // waiting, so the refusal comes from a check on the device; the code '123456' was never
        // requested.
        type(forget, R.id.new_password_value, "abc");
        forget.findViewById(R.id.confirm_done).performClick();
        assertEquals("请输入6-20位数字、字母组合", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordCanBeConfirmedWhenTheCodeIsTypedLast() throws Exception {
        Activity forget = start(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        type(forget, R.id.forget_et_value, "13800000005");
        type(forget, R.id.new_password_value, "xyz98765");
        // Phone and password are filled but the code is not, so confirm stays unclickable. Typing
        // the code last must enable it, so the enabling check has to react to the code field as
        // well.
        assertTrue(!forget.findViewById(R.id.confirm_done).isClickable());
        type(forget, R.id.et_input_identifying_code, "1234");
        assertTrue(forget.findViewById(R.id.confirm_done).isClickable());
    }

    @Test
    public void privacyConsentIsAskedOnceForANewVersion() throws Exception {
        loginScreen();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());
        privacy.findViewById(R.id.accept).performClick();
        assertTrue(!privacy.isShowing());

        loginScreen();
        // The second login screen opens no new dialog: the latest dialog is still the accepted
        // one, so the consent was kept.
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
    }

    @Test
    public void environmentSwitchRedirectsLaterRequestsAndRestarts() throws Exception {
        // The base points Constants.ENV at the backend before every test, so what this test
        // overwrites is restored for the next one.
        Activity env = start(new Intent(RuntimeEnvironment.getApplication(), EnvChangeActivity.class));
        ((RadioButton) env.findViewById(R.id.tab_api_dev)).setChecked(true);
        type(env, R.id.et_web_api, "http://127.0.0.1:9/web");
        env.findViewById(R.id.btn_confirm).performClick();

        // Confirming sets apiUrl to the dev URL of the chosen tab and webApiUrl to the typed text.
        // It also drops the stored login and restarts the app at GuideActivity.
        assertEquals(Constants.ENV.devApiUrl, Constants.ENV.apiUrl);
        assertEquals("http://127.0.0.1:9/web", Constants.ENV.webApiUrl);
        assertNotSame(backend.url(), Constants.ENV.apiUrl);
        assertNull(ZJHPropertyApplication.getInstance().getLoginInfo());
        assertTrue(next(env) instanceof GuideActivity);
    }
}
