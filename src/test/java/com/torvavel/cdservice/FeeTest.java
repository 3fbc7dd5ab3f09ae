package com.torvavel.cdservice;

import android.app.Activity;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Jobs 39-40: ad-hoc charges with a pay QR and their history; regular fees, bills and prepayment. */
public class FeeTest extends AppTestBase {

    /** Opens a home tile of the function grid. */
    private static Activity tile(MainActivity main, String title) throws Exception {
        await(() -> viewWithText(main.getWindow().getDecorView(), title) != null);
        clickText(main.getWindow().getDecorView(), title);
        return next(main);
    }

    @Test
    public void regularFeeListsBuildingsAndRooms() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        final Activity fee = tile(main, "常规收费");
        assertTrue(fee instanceof ConventionFeeActivivy);
        await(() -> visibleTexts(fee.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1栋", "2栋", "1单元101", "底商01")));
    }
}
