/*
 * Tests the WeChat payment result screen end to end, with WXAPIFactory answering each payment as
 * unpaid unless setNextPayResult was called first. The pay helper submits PayMoneyActivity, checks
 * that the next started intent targets WXPayEntryActivity and builds that screen from it. An
 * unpaid answer must only toast and close, leaving the balance at 250 and sending no payWxMoney.do
 * request. A paid answer must show the amount and the new balance, update Global and refresh the
 * screens opened earlier. It must also close every pay screen, send the payment once, and not
 * count it again when the result screen is recreated.
 */
package com.sydenex.server.renovation.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.pay.PayMoneyActivity;
import com.sydenex.server.renovation.pay.RechargeRecordActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends AppTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Submits the pay screen and opens the WeChat answer that the stand-in starts. */
    private static WXPayEntryActivity pay(PayMoneyActivity pay) {
        // The submit click reaches IWXAPI.sendReq, which starts WXPayEntryActivity at once from
        // this activity.
        pay.findViewById(R.id.pay_sumbit_ll).performClick();
        Intent answer = nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void anUnpaidAnswerToastsAndClosesWithNothingPaid() throws Exception {
        loggedIn();
        PayMoneyActivity payScreen = Robolectric.buildActivity(PayMoneyActivity.class).setup().get();
        ((RadioButton) payScreen.findViewById(R.id.pay_two_rb)).setChecked(true);
        WXPayEntryActivity answer = pay(payScreen);
        waitForToast("充值失败,请稍后再试");
        assertTrue(answer.isFinishing());
        assertFalse(payScreen.isFinishing());
        assertNull(server.lastRequest("payWxMoney.do"));
        // The server balance stays at the starting 250, the same figure the home screen shows in
        // the paid test.
        assertEquals("250", server.balance(userId));
    }

    @Test
    public void aPaidAnswerShowsAndSendsTheNewBalanceAndClosesThePayScreen() throws Exception {
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "250元".equals(text(home, R.id.main_data_balance_money_tv)));
        home.findViewById(R.id.main_icon_recharge_ll).performClick();
        // Opened first from home so that the test can later check that a paid answer also closes
        // this earlier pay screen.
        PayMoneyActivity earlier = Robolectric.buildActivity(PayMoneyActivity.class, nextStarted(home)).setup().get();
        home.findViewById(R.id.main_icon_recharge_record_ll).performClick();
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class, nextStarted(home)).setup().get();
        waitUntil(() -> "250".equals(text(records, R.id.recharge_record_amount_tv)));
        home.findViewById(R.id.main_icon_select_ll).performClick();
        ReservationQueryActivity query = Robolectric.buildActivity(ReservationQueryActivity.class, nextStarted(home)).setup().get();
        final ListView queryList = (ListView) query.findViewById(R.id.reservation_query_list_lv);
        waitUntil(() -> queryList.getAdapter().getCount() == 12);
        query.findViewById(R.id.reservation_query_title_right_ll).performClick();
        PayMoneyActivity payScreen = Robolectric.buildActivity(PayMoneyActivity.class, nextStarted(query)).setup().get();
        ((TextView) payScreen.findViewById(R.id.pay_money_et)).setText("200");

        // Queues errCode 0 for the next PayReq only, so this payment is answered as paid.
        WXAPIFactory.setNextPayResult(0);
        WXPayEntryActivity answer = pay(payScreen);
        // 200 paid on top of 250 gives 450, shown next to the paid amount.
        assertEquals("200 450", text(answer, R.id.pay_success_money_tv) + " " + text(answer, R.id.pay_success_amount_tv));
        assertEquals("450", Global.getBalance());
        // Screens opened before the payment must refresh to 450: the record total and the
        // remaining money in the first reservation row.
        waitUntil(() -> "450".equals(text(records, R.id.recharge_record_amount_tv)) && "450".equals(((TextView) queryList
                .getAdapter().getView(0, null, queryList).findViewById(R.id.reservation_query_money_last_tv)).getText().toString()));
        assertTrue(payScreen.isFinishing() && earlier.isFinishing());
        waitUntil(() -> "450".equals(server.balance(userId)));
        // the answer screen recreated (turned or restored) neither counts nor sends the payment again
        WXPayEntryActivity again = Robolectric.buildActivity(WXPayEntryActivity.class, answer.getIntent()).setup(new Bundle()).get();
        assertEquals("200 450", text(again, R.id.pay_success_money_tv) + " " + text(again, R.id.pay_success_amount_tv));
        assertEquals("450", Global.getBalance());
        Map<String, String> sent = server.lastRequest("payWxMoney.do");
        // The amount 200 is sent with type 2; orderId is the user id followed by the request's
        // time field.
        assertEquals("200 2", sent.get("money") + " " + sent.get("type"));
        assertEquals(userId + sent.get("time"), sent.get("orderId"));
        waitUntil(() -> "450元".equals(text(home, R.id.main_data_balance_money_tv)));

        final ListView list = (ListView) Robolectric.buildActivity(RechargeRecordActivity.class).setup().get()
                .findViewById(R.id.recharge_record_list_lv);
        // A freshly opened record list has 11 rows, with the new 200 payment first.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recharge_record_item_money_tv);
        assertEquals("200元", first.getText().toString());
    }
}
