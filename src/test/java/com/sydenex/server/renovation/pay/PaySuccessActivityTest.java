/*
 * Checks the payment result screen. Given the paid amount as an extra, it shows that amount and
 * the balance after adding it. It stores the new balance, and an open recharge record screen shows
 * it as well. Recreating the screen must not add the amount again. Its three buttons then open the
 * dialer, the home screen and the reservation query.
 */
package com.sydenex.server.renovation.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest extends AppTestSupport {

    /**
     * Reads a TextView's current text from the given activity, so one helper serves both open
     * screens.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAmountAndNewBalanceAndLeadsOn() throws Exception {
        loggedIn();
        // The balance starts at 250, so adding the 100 paid gives 350.
        Global.saveBalance("250");
        final RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        // The record screen is built first and waited on until it shows 250, so the later 350 has
        // to reach a screen that is already open.
        waitUntil(() -> "250".equals(text(records, R.id.recharge_record_amount_tv)));
        // The amount arrives as the string extra pay_money, and the controller is kept so the
        // screen can be recreated below.
        ActivityController<PaySuccessActivity> controller = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent().putExtra("pay_money", "100")).setup();
        PaySuccessActivity activity = controller.get();
        // The two text views are joined by a space, so one assertion checks that the paid amount
        // is 100 and the new balance is 350.
        assertEquals("100 350", text(activity, R.id.pay_success_money_tv) + " " + text(activity, R.id.pay_success_amount_tv));
        assertEquals("350", Global.getBalance());
        assertEquals("350", text(records, R.id.recharge_record_amount_tv));

        // turned or restored: the same payment is not counted again
        activity = controller.recreate().get();
        assertEquals("100 350", text(activity, R.id.pay_success_money_tv) + " " + text(activity, R.id.pay_success_amount_tv));
        // The stored balance is still 350 and not 450, so the recreated screen did not add the 100
        // again.
        assertEquals("350", Global.getBalance());

        activity.findViewById(R.id.main_bottom_ll).performClick();
        Intent dial = nextStarted(activity);
        // Action and data are joined into one string, so a single assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:" + Constants.CALL, dial.getAction() + " " + dial.getData());
        activity.findViewById(R.id.pay_success_back_home_bt).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.pay_success_select_bt).performClick();
        assertEquals(ReservationQueryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
