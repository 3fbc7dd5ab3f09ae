package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.DailyOperationsFragment;
import com.torvavel.cdservice.ui.activity.user.NewMyFragment;
import com.torvavel.cdservice.ui.activity.user.SignInActivity;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.CustomUpdateDialogFragment;
import com.torvavel.cdservice.ui.fragments.GuanJiaChatFragment;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 10-15: the main screen's tabs, the village switch, the home, service, messages and me tabs, the update check. */
public class MainScreenTest extends AppTestBase {

    private static MainActivity logIn(String phone, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_cellphone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return (MainActivity) next(login);
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.village_user_data_container && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenHomeServiceMessagesAndMe() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        assertTrue(shownFragment(main) instanceof DailyOperationsFragment);

        ((RadioButton) main.findViewById(R.id.tab_service_workorder_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof WebBrowserFragment);

        ((RadioButton) main.findViewById(R.id.tab_message_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof GuanJiaChatFragment);

        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof NewMyFragment);
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("张伟"));
    }

    private static View viewWithText(View root, String text) {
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

    @Test
    public void tabsFollowTheRolesOfTheUser() throws Exception {
        MainActivity main = logIn("13800000003", "abc12345");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_management_office_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_service_workorder_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_message_btn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_mine_btn).getVisibility());
    }

    @Test
    public void functionGridTileOpensItsScreen() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        await(() -> viewWithText(main.getWindow().getDecorView(), "签到打卡") != null);
        View tile = viewWithText(main.getWindow().getDecorView(), "签到打卡");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        assertTrue(next(main) instanceof SignInActivity);
    }

    @Test
    public void newerVersionOnTheServerOffersAnUpdate() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        await(() -> main.getSupportFragmentManager().findFragmentByTag(CustomUpdateDialogFragment.TAG) != null);
    }

    @Test
    public void villageSwitchFromTheTitleIsRememberedAndShown() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("锦江花园"));

        main.findViewById(R.id.ll_village).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG) != null);
        DialogFragment list = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG);
        View row = viewWithText(list.getDialog().getWindow().getDecorView(), "青羊小区");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView listView = (ListView) row.getParent();
        listView.performItemClick(row, listView.getPositionForView(row), 0);

        assertEquals(102L, UserService.getInstance().getVillageId());
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("青羊小区"));
    }
}
