/*
 * Logs in with a phone number and password and drives the main screen: it checks the radio-button
 * tabs, which tabs each account's roles leave visible, a function grid tile, the update dialog and
 * the village switch from the title. Screen changes after a click are waited for with await
 * instead of being asserted at once. The dialogs are found in the support fragment manager by
 * their TAG constants.
 */
package com.torvavel.cdservice;

import android.view.View;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.DailyOperationsFragment;
import com.torvavel.cdservice.ui.activity.user.NewMyFragment;
import com.torvavel.cdservice.ui.activity.user.SignInActivity;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.CustomUpdateDialogFragment;
import com.torvavel.cdservice.ui.fragments.GuanJiaChatFragment;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, the village switch, the home, service, messages and me tabs, the update check. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchBetweenHomeServiceMessagesAndMe() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // The home tab's fragment is asserted straight after login, with no wait; the other tabs
        // are each awaited after their button is checked.
        assertTrue(shownFragment(main) instanceof DailyOperationsFragment);

        ((RadioButton) main.findViewById(R.id.tab_service_workorder_btn)).setChecked(true);
        // Checking a tab's RadioButton triggers the switch; the fragment swap may land later, so
        // it is polled.
        await(() -> shownFragment(main) instanceof WebBrowserFragment);

        ((RadioButton) main.findViewById(R.id.tab_message_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof GuanJiaChatFragment);

        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof NewMyFragment);
        // For account 13800000001 the me tab ends up showing the user's name 张伟 once its data has
        // loaded.
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("张伟"));
    }

    @Test
    public void tabsFollowTheRolesOfTheUser() throws Exception {
        // A different account whose roles show the management office tab and hide the service and
        // message tabs, while the me tab stays visible.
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
        clickText(main.getWindow().getDecorView(), "签到打卡");
        assertTrue(next(main) instanceof SignInActivity);
    }

    @Test
    public void newerVersionOnTheServerOffersAnUpdate() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // The test passes as soon as the update dialog is attached under its tag.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(CustomUpdateDialogFragment.TAG) != null);
    }

    @Test
    public void villageSwitchFromTheTitleIsRememberedAndShown() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("锦江花园"));

        // Tapping the village area in the title opens the village list dialog.
        main.findViewById(R.id.ll_village).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG) != null);
        DialogFragment list = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CustomListDialogFragment.TAG);
        View row = viewWithText(list.getDialog().getWindow().getDecorView(), "青羊小区");
        // viewWithText finds the text view inside the row, so the loop climbs parents until it
        // reaches the ListView's direct child; performItemClick needs that row view and its
        // position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView listView = (ListView) row.getParent();
        listView.performItemClick(row, listView.getPositionForView(row), 0);

        // Picking 青羊小区 stores village id 102 in UserService, and the title then shows the new
        // name.
        assertEquals(102L, UserService.getInstance().getVillageId());
        await(() -> visibleTexts(main.getWindow().getDecorView()).contains("青羊小区"));
    }
}
