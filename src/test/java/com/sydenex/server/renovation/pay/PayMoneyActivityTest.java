/*
 * Checks the top-up screen for a signed-in user. The account row shows the phone number, and the
 * four radio buttons carry the amounts from the pay_money array in order. Submitting with no
 * amount, or with 0, only shows toasts and starts no screen.
 */
package com.sydenex.server.renovation.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.RadioButton;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayMoneyActivityTest extends AppTestSupport {

    @Test
    public void offersThePayMoneyAmountsAndRefusesNoneOrZero() {
        loggedIn();
        PayMoneyActivity activity = Robolectric.buildActivity(PayMoneyActivity.class).setup().get();
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.pay_account_tv)).getText().toString());
        String[] amounts = activity.getResources().getStringArray(R.array.pay_money);
        int[] buttons = { R.id.pay_one_rb, R.id.pay_two_rb, R.id.pay_three_rb, R.id.pay_four_rb };
        // The buttons are matched to the array by index, so buttons[i] must show amounts[i] for i
        // from 0 to 3.
        for (int i = 0; i < 4; i++) {
            assertEquals(amounts[i], ((RadioButton) activity.findViewById(buttons[i])).getText().toString());
        }

        // With no radio button chosen and no amount typed, the submit shows the hint asking for
        // another amount.
        activity.findViewById(R.id.pay_sumbit_ll).performClick();
        assertEquals(string(R.string.pay_account_other_hint), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.pay_money_et)).setText("0");
        activity.findViewById(R.id.pay_sumbit_ll).performClick();
        // Typing 0 brings a second toast; only the count is checked, not its text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted(activity)); // WeChat was never asked
    }
}
