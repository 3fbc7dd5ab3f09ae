/*
 * Exercises the wallet reached from the me tab, the withdraw screen that sums the orders chosen on
 * it, and the cash screen that sends flowers to a bank card or a JD card. The tall-screen
 * qualifier keeps list rows laid out, so lookups by text find them. Lists fill only after data
 * arrives and a layout pass, so most waits go through settle, which advances the main looper's
 * clock instead of only polling. One test changes seeded balances on the backend and then restarts
 * it on the same port, so the other tests meet the seeded data again.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.NewWithdrawCashActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WalletNewActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WithDrawingDetailsActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WithdrawCashActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WithdrawSuccessActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet from the me tab, withdrawing by channel, and by bank or JD card. A tall phone shows whole lists. */
@Config(qualifiers = "w400dp-h1600dp")
public class WalletTest extends AppTestBase {

    /** Like await, but lets the clock run so layout passes (list rows after a data change) happen too. */
    static void settle(final Activity activity, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time bound the wait; each round advances the looper by 50 ms of
        // virtual time, so delayed posts and layout passes run between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Boolean.TRUE.equals treats a null from the condition as not met yet, instead of
            // throwing on unboxing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // A short real sleep gives background threads, such as network replies, time to post
            // their results before the next idle.
            Thread.sleep(20);
        }
        // On timeout the message lists every visible text, so a failure shows what the screen did
        // hold.
        org.junit.Assert.fail("not shown in time; shown: " + visibleTexts(screen(activity)));
    }

    private static Activity openWallet(String phone, String password) throws Exception {
        final MainActivity main = logIn(phone, password);
        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        // The wallet entry appears on the me tab only after the tab switch and its data load, so
        // the click waits for its text.
        settle(main, () -> viewWithText(screen(main), "我的钱包") != null);
        clickText(screen(main), "我的钱包");
        return next(main);
    }

    /** Opens the wallet, waits for the balance, then taps withdraw. */
    private static Activity openWithdraw(String phone, String password, String balance) throws Exception {
        final Activity wallet = openWallet(phone, password);
        // The balance text must be on screen before withdraw is tapped, so the withdraw screen
        // opens with the loaded balance.
        settle(wallet, () -> visibleTexts(screen(wallet)).contains(balance));
        wallet.findViewById(R.id.tv_withdrawl_botton).performClick();
        return next(wallet);
    }

    @Test
    public void walletShowsTotalsMonthsIncomeAndWithdrawals() throws Exception {
        final Activity wallet = openWallet("13800000001", "123456");
        assertTrue(wallet instanceof WalletNewActivity);
        // 可提现、总额、已提现
        settle(wallet, () -> visibleTexts(screen(wallet)).containsAll(java.util.Arrays.asList("10.50", "14.50", "4.00")));
        // 全部: months newest first, with their sums
        settle(wallet, () -> visibleTexts(screen(wallet)).containsAll(java.util.Arrays.asList("2026-11", "鲜花：8", "提现：4.00元")));

        // Selecting tab 1 and then tab 2 changes which list the wallet shows; the settle after
        // each waits for a row text of that tab before going on.
        android.support.design.widget.TabLayout tabs = wallet.findViewById(R.id.tab_vp);
        tabs.getTabAt(1).select();
        settle(wallet, () -> visibleTexts(screen(wallet)).contains("商品提成"));

        tabs.getTabAt(2).select();
        settle(wallet, () -> viewWithText(screen(wallet), "提现(微信)") != null);
        // The withdrawal row opens its detail screen, whose serial-number text shows which record
        // was opened.
        clickText(screen(wallet), "提现(微信)");
        Activity detail = next(wallet);
        assertTrue(detail instanceof WithDrawingDetailsActivity);
        assertTrue(visibleTexts(screen(detail)).contains("流水号:TX17938908001"));
    }

    @Test
    public void withdrawBeyondTheBalanceIsRefusedWithinItSucceeds() throws Exception {
        // This account's balance shows as "60.00", the limit the refusal below is measured
        // against.
        final Activity withdraw = openWithdraw("13800000045", "123456", "60.00");
        assertTrue(withdraw instanceof NewWithdrawCashActivity);
        // The total field sums the amounts of the chosen orders and is read again after each
        // choice.
        final View total = withdraw.findViewById(R.id.tv_money_withdraw);
        // the must-check order of 20 is always counted
        settle(withdraw, () -> "20.00".equals(((android.widget.TextView) total).getText().toString()));

        // Choosing the +50.0 order raises the total from 20.00 to 70.00; the wait for the +30.0
        // row makes sure the list is laid out before the total is read.
        clickText(screen(withdraw), "+50.0");
        settle(withdraw, () -> viewWithText(screen(withdraw), "+30.0") != null);
        assertEquals("70.00", ((android.widget.TextView) total).getText().toString());
        clickText(screen(withdraw), "确认");
        // 70 > 60: the server refuses and the screen stays
        Thread.sleep(500);
        // A fixed real-time pause gives the reply time to come back, and idling delivers it; no
        // started activity means the screen stayed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(withdraw).getNextStartedActivity());

        // Tapping +50.0 again unchooses it (70 back to 20), then +30.0 adds 30, giving 50.00,
        // which fits within the 60 balance.
        clickText(screen(withdraw), "+50.0");
        settle(withdraw, () -> viewWithText(screen(withdraw), "+30.0") != null);
        clickText(screen(withdraw), "+30.0");
        assertEquals("50.00", ((android.widget.TextView) total).getText().toString());
        clickText(screen(withdraw), "确认");
        assertTrue(next(withdraw) instanceof WithdrawSuccessActivity);

        // Reopening the wallet shows what is left: 60 minus the 50 withdrawn is 10.00.
        Activity again = openWallet("13800000045", "123456");
        settle(again, () -> visibleTexts(screen(again)).contains("10.00"));
    }

    @Test
    public void withdrawWithNothingChosenSaysSo() throws Exception {
        // 陈静 has nothing to withdraw
        final Activity withdraw = openWithdraw("13800000005", "abc12345", "0.00");
        // With a zero balance no order can be chosen, so confirm only toasts and the screen is not
        // finishing.
        clickText(screen(withdraw), "确认");
        assertEquals("请先选择需要提现的订单！", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void channelWhoseOrderListComesBackEmptyLeavesNoOrderChosen() throws Exception {
        // The balance 10.50 equals the three orders +5.0, +3.0 and +2.5 that both withdraw screens
        // list (5 + 3 + 2.5).
        final Activity withdraw = openWithdraw("13800000001", "123456", "10.50");
        settle(withdraw, () -> viewWithText(screen(withdraw), "+2.5") != null);
        // a second withdraw screen takes all three orders while the first still shows them
        final Activity other = start(new Intent(withdraw, NewWithdrawCashActivity.class).putExtra("money", "10.50"));
        settle(other, () -> viewWithText(screen(other), "+2.5") != null);
        // All three orders are chosen and withdrawn on the second screen, so the first screen
        // still shows rows the server no longer has.
        for (String order : new String[]{"+5.0", "+3.0", "+2.5"}) {
            clickText(screen(other), order);
        }
        clickText(screen(other), "确认");
        assertTrue(next(other) instanceof WithdrawSuccessActivity);
        // The finally block restores the backend even when an assertion fails, because this
        // withdrawal changed the account's seeded data.
        try {
            // Choosing a row and switching to the "物业财务" channel makes the screen load that
            // channel's orders again; the server returns none, so the rows vanish and the total
            // falls to 0.00.
            clickText(screen(withdraw), "+5.0");
            clickText(screen(withdraw), "物业财务");
            settle(withdraw, () -> viewWithText(screen(withdraw), "+5.0") == null);
            assertEquals("0.00", ((android.widget.TextView) withdraw.findViewById(R.id.tv_money_withdraw)).getText().toString());
            // With no order chosen after the reload, confirm refuses with the same toast as an
            // empty wallet.
            clickText(screen(withdraw), "确认");
            assertEquals("请先选择需要提现的订单！", ShadowToast.getTextOfLatestToast());
        } finally {
            // the other tests of this class meet the wallets as they are seeded
            int port = backend.port();
            // The old port is reused so the backend address the app already holds reaches the
            // restarted backend.
            backend.stop();
            backend = stubs.backend.Backend.start(port);
        }
    }

    /** Nothing in the app opens WithdrawCashActivity: it reads the flowers and the hammers that offset them. */
    private static Activity withdrawCash(Activity from, float flowers, float hammers, String amount) throws Exception {
        // The counts arrive as float extras under "flower_number" and "hammer_number"; the amount
        // is typed only after start, once the input field exists.
        Activity cash = start(new Intent(from, WithdrawCashActivity.class).putExtra("flower_number", flowers).putExtra("hammer_number", hammers));
        ((EditText) cash.findViewById(R.id.et_withdraw_cash_input_number)).setText(amount);
        return cash;
    }

    @Test
    public void withdrawToTheSavedBankCardThenToAJdCardTakesTheFlowers() throws Exception {
        // 孙磊 has 200 flowers; 20 hammers offset 20 of them
        final MainActivity main = logIn("13800000045", "123456");
        // 200 flowers less the 20 the hammers offset leaves 180, the figure the screen must show.
        Activity cash = withdrawCash(main, 200f, 20f, "100");
        assertTrue(visibleTexts(screen(cash)).contains("180"));
        clickText(screen(cash), "下一步");
        Activity accounts = next(cash);
        // The saved card appears only after the accounts screen has loaded it, so submit waits for
        // its text.
        awaitText(accounts, "招商银行（5678）");
        clickText(screen(accounts), "提交");
        assertTrue(visibleTexts(screen(next(accounts))).contains("请等待1-3个工作日审核"));

        // 120 went (the 100 and the 20 the hammers took); 50 of the 80 left go to a JD card
        cash = withdrawCash(main, 80f, 0f, "50");
        clickText(screen(cash), "京东卡");
        clickText(screen(cash), "下一步");
        Activity jd = next(cash);
        clickText(screen(jd), "确认");
        // Confirm opens a dialog on the JD screen; its "确定" button sends the withdrawal, after
        // which the success screen starts.
        clickText(dialog((android.support.v4.app.FragmentActivity) jd), "确定");
        assertTrue(visibleTexts(screen(next(jd))).contains("提现成功"));
        ((RadioButton) main.findViewById(R.id.tab_mine_btn)).setChecked(true);
        // Checking the me tab again loads the flower count anew, and the wait holds until it reads
        // 30.
        settle(main, () -> "30".equals(((android.widget.TextView) main.findViewById(R.id.tv_flower_num)).getText().toString()));
    }

    @Test
    public void aNewCardWithTooShortANumberIsRefused() throws Exception {
        // No hammers this time, so all 200 flowers are available for the 100 requested.
        Activity cash = withdrawCash(logIn("13800000045", "123456"), 200f, 0f, "100");
        clickText(screen(cash), "下一步");
        Activity accounts = next(cash);
        awaitText(accounts, "添加银行卡");
        clickText(screen(accounts), "添加银行卡");
        Activity create = next(accounts);
        clickText(screen(create), "请选择银行");
        Activity banks = next(create);
        awaitText(banks, "中国工商银行");
        ((android.widget.ListView) banks.findViewById(R.id.lv_bank_list_view)).performItemClick(viewWithText(screen(banks), "中国工商银行"), 1, 1);
        // Robolectric does not pass results between activities by itself, so the bank list's
        // result code and intent are handed to the create screen here, which then shows the chosen
        // bank.
        shadowOf(create).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertTrue(visibleTexts(screen(create)).contains("中国工商银行"));
        ((EditText) create.findViewById(R.id.tv_fragment_select_bank_identity)).setText("510104198805061234");
        ((EditText) create.findViewById(R.id.tv_input_bank_account)).setText("6222 0200");
        // The card number "6222 0200" is too short, so submit refuses with the card-number toast
        // even though the bank and the ID number are filled in.
        clickText(screen(create), "提交");
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
    }
}
