/*
 * Drives the fee screens under Robolectric, starting each test by logging in and opening a tile of
 * the home function grid. Pickers are started for result, and their results are passed back by
 * hand with returnResult; pick chains the click, the option tap and that hand-back. Each test ends
 * either on a pay screen, where the shown amount is checked, or on the latest toast, which carries
 * the refusal. InspectionTest reuses the static helpers tile and returnResult.
 */
package com.torvavel.cdservice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.BillDetailsActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;
import com.torvavel.cdservice.ui.activity.conventionfee.PrePayBillActivity;
import com.torvavel.cdservice.ui.activity.feecollected.CollectFeeHistoryActivity;
import com.torvavel.cdservice.ui.activity.feecollected.FeeCollectedMainActivity;
import com.torvavel.cdservice.ui.activity.feecollected.SelectCustomerActivity;
import com.torvavel.cdservice.ui.activity.feecollected.SelectFeeTypeActivity;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad-hoc charges with a pay QR and their history; regular fees, bills and prepayment. */
public class FeeTest extends AppTestBase {

    /** Opens a home tile of the function grid. */
    static Activity tile(MainActivity main, String title) throws Exception {
        // Waits first because the grid's titles may not be bound yet, and clicking before then
        // would find no view.
        await(() -> viewWithText(main.findViewById(R.id.rcv_more_service), title) != null);
        clickText(main.findViewById(R.id.rcv_more_service), title);
        // The screen returned is the one started from main by the tile click, so callers can check
        // its class.
        return next(main);
    }

    /** Once the picker has finished, hands its result to the screen that started it, as the system does. */
    static void returnResult(Activity picker, Activity caller) throws Exception {
        // Waits for the picker to finish, because the result code and intent are only final once
        // it has.
        await(picker::isFinishing);
        // Passing the picker's starting intent as the request intent lets Robolectric match the
        // caller's pending request, so the caller's onActivityResult sees its own request code.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens a picker from the caller's row, taps the text in it and brings its result back. */
    static void pick(Activity caller, int row, Class<?> picker, String text) throws Exception {
        caller.findViewById(row).performClick();
        Activity opened = next(caller);
        // Checks the class here so that a wrong row fails at once rather than at a later
        // missing-text wait.
        assertEquals(picker, opened.getClass());
        // Waits because the picker's options load after it opens.
        awaitText(opened, text);
        clickText(opened.getWindow().getDecorView(), text);
        returnResult(opened, caller);
    }

    static List<String> texts(Activity activity) {
        // Collects the visible texts of the whole window, including any toolbar, not only the
        // content view.
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Opens the regular-fee screen and the bill of the room's only customer. */
    private static Activity billOf(String room) throws Exception {
        // Every bill here is opened with the same logged-in account.
        final Activity fee = tile(logIn("13800000001", "123456"), "常规收费");
        awaitText(fee, room);
        clickText(fee.getWindow().getDecorView(), room);
        final Activity bill = next(fee);
        assertTrue(bill instanceof BillDetailsActivity);
        // The fee row appearing shows that the bill's data has loaded, not just its layout.
        await(() -> texts(bill).contains("物业服务费"));
        return bill;
    }

    @Test
    public void adHocChargeGivesAPayQrAndIsListedAsPending() throws Exception {
        final Activity fee = tile(logIn("13800000001", "123456"), "临时收费");
        assertTrue(fee instanceof FeeCollectedMainActivity);
        assertTrue(texts(fee).contains("锦江花园"));
        // The empty-state text being absent shows the project list loaded.
        assertFalse(texts(fee).contains("暂无数据，点击刷新"));
        ((EditText) fee.findViewById(R.id.et_fee_collected_main_money)).setText("88.5");

        // After the pick, the main screen joins building and room into one text, which the next
        // line checks.
        pick(fee, R.id.ll_container_choose_room_number, SelectCustomerActivity.class, "2单元201");
        assertTrue(texts(fee).contains("1栋 2单元201"));
        pick(fee, R.id.ll_fee_collected_main_category_name, SelectFeeTypeActivity.class, "垃圾清运费");

        fee.findViewById(R.id.tv_fee_collected_main_go_to_qr).performClick();
        final Activity pay = next(fee);
        assertTrue(pay instanceof ScanPayActivity);
        // The order number is kept so the same charge can be found in the history list later.
        String orderNo = pay.getIntent().getStringExtra(ScanPayActivity.orderNumberKey);
        // The typed "88.5" is shown with two decimals; all the texts are passed as the failure
        // message to help debugging.
        assertTrue(texts(pay).toString(), texts(pay).toString().contains("88.50"));

        // History is opened from the fee screen, not from the pay screen.
        clickText(fee.getWindow().getDecorView(), fee.getString(R.string.fee_collected_history));
        final Activity history = next(fee);
        assertTrue(history instanceof CollectFeeHistoryActivity);
        // The new order must show with its customer's name.
        await(() -> texts(history).contains(orderNo) && texts(history).contains("吴刚"));

        // the seeded unpaid charge of 2025 has expired; its state is shown in a colour one can see
        history.findViewById(R.id.rb_collect_fee_history_out_date).performClick();
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            // Searches the whole window by order number, repeating until the row has been bound.
            history.getWindow().getDecorView().findViewsWithText(found, "LS202512020001", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The state view is a sibling of the order-number view in the same row.
        TextView state = (TextView) ((View) found.get(0).getParent()).findViewById(R.id.tv_fee_history_item_state);
        assertEquals("已过期", state.getText().toString());
        // An alpha of 0xff means the state's text colour is fully opaque.
        assertEquals(0xff, Color.alpha(state.getCurrentTextColor()));
    }

    @Test
    public void adHocChargeWithoutAnAmountIsRefused() throws Exception {
        Activity fee = tile(logIn("13800000001", "123456"), "临时收费");
        fee.findViewById(R.id.tv_fee_collected_main_go_to_qr).performClick();
        // With no amount typed, the screen refuses with a toast and opens nothing.
        assertEquals("请填写有效金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regularFeeBillOfARoomGivesAPayQrAndLeavesTheBill() throws Exception {
        Activity bill = billOf("1单元101");
        assertTrue(texts(bill).contains("刘洋"));
        // the bill opens with every fee chosen, and the base-fee box shows it
        android.widget.ImageView baseFee = bill.findViewById(R.id.iv_flag_all);
        // getCreatedFromResId tells which drawable resource the box shows, i.e. the checked one.
        assertEquals(R.drawable.ic_check_the_selected, shadowOf(baseFee.getDrawable()).getCreatedFromResId());
        bill.findViewById(R.id.tv_generate_bill).performClick();
        final Activity pay = next(bill);
        assertTrue(pay instanceof ScanPayActivity);
        // The pay screen shows the total of all the fees chosen by default.
        assertTrue(texts(pay).contains("支付金额：398.9元"));
    }

    /** Types the amount of one prepayment row, scrolls down to the remark and taps generate. */
    private static void prepayRow(Activity prepay, int row, String amount) {
        RecyclerView list = (RecyclerView) prepay.findViewById(R.id.rcv_prepay);
        ((EditText) list.getChildAt(row).findViewById(R.id.et_charge_money)).setText(amount);
        // Scrolls to the last item so the remark row at the end is bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Runs the pending layout pass so the scroll takes effect before generate is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        prepay.findViewById(R.id.tv_generate_bill).performClick();
    }

    @Test
    public void prepaymentCoversTheArrearsAndGivesAPayQr() throws Exception {
        final Activity bill = billOf("2单元201");
        clickText(bill.getWindow().getDecorView(), "预缴费");
        final Activity prepay = next(bill);
        assertTrue(prepay instanceof PrePayBillActivity);
        // Waits for the arrears label, which shows the bill has loaded.
        await(() -> texts(prepay).contains("(欠款:80.0元)"));
        // the second row is 车位管理费 with 80 owed
        prepayRow(prepay, 1, "100");
        final Activity pay = next(prepay);
        assertTrue(pay instanceof ScanPayActivity);
        // The typed "100" covers the 80 owed, and is shown as "100.0".
        assertTrue(texts(pay).contains("支付金额：100.0元"));
    }

    @Test
    public void prepaymentBelowTheArrearsIsRefused() throws Exception {
        final Activity bill = billOf("底商01");
        clickText(bill.getWindow().getDecorView(), "预缴费");
        final Activity prepay = next(bill);
        await(() -> texts(prepay).contains("(欠款:80.0元)"));
        // 50 is below the 80 owed, so generating is refused with a toast.
        prepayRow(prepay, 1, "50");
        assertEquals("预缴金额不能低于欠款金额！", ShadowToast.getTextOfLatestToast());
    }
}
