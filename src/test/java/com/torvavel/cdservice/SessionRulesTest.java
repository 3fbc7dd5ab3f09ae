/*
 * Checks two session rules that the other tests assume. A disabled account gets a dialog and no
 * session. A session that is lost mid-use sends the user back to login. loginWith only fills in
 * and submits the form, leaving each test to await its own outcome.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session rules the other tests rest on: a refused account and an expired session. */
public class SessionRulesTest extends AppTestBase {

    /**
     * Starts a fresh login screen, types the phone and password, and clicks login without waiting,
     * so the caller can watch for either a dialog or a next screen.
     */
    private static Activity loginWith(String phone, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_cellphone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void forbiddenAccountIsToldSoAndStaysLoggedOut() throws Exception {
        final Activity login = loginWith("13800000004", "123456");
        // Polls the latest dialog until it is showing and its visible texts include the
        // disabled-account message.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && visibleTexts(dialog.getWindow().getDecorView()).contains("账号禁用");
        });
        // No screen was started from login, and the application holds no login info.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ZJHPropertyApplication.getInstance().getLoginInfo());
    }

    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        Activity login = loginWith("13800000001", "123456");
        final MainActivity main = (MainActivity) next(login);
        // Clears the HTTP helper's cookies, so the app's next request goes out without its
        // session.
        HttpHelper.clearCookie();

        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        // The me tab's request is expected to fail for the lost session, start login again and
        // finish the main screen.
        Activity again = next(main);
        assertTrue(again instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }
}
