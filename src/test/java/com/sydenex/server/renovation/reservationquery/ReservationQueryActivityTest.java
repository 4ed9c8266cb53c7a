/*
 * Checks the reservation query list. It has a header with counts and money, and pages of ten rows
 * whose name and address stay masked until a paid view. A view needs a confirm dialog, costs 100
 * from the balance and unmasks the row. The home screen is opened first so its balance can be
 * watched as it reloads. Further tests cover the view limit, the low-balance toast, a paging race,
 * and the adapter reusing a recycled row.
 */
package com.sydenex.server.renovation.reservationquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.ReservationQueryHomeInfo;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.network.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReservationQueryActivityTest extends AppTestSupport {
    /**
     * Each test sets this before calling any of the row helpers.
     */
    private ListView list;

    /** Row i as the list draws it now (the list's position 0 is the header). */
    private View row(int i) {
        // Position 0 is the header, so i + 1 skips it; passing null builds a fresh row on each
        // call, so row text is always current.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void see(int i) {
        row(i).findViewById(R.id.reservation_query_item_see).performClick();
    }

    /**
     * Presses the positive button of the newest alert dialog, which must already be showing.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void masksRowsUntilAPaidViewShowsThemWhole() throws Exception {
        loggedIn();
        // The home screen is kept only for its balance view, so the test can see it reload after a
        // paid view.
        final TextView homeBalance = (TextView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.main_data_balance_money_tv);
        waitUntil(() -> "250元".equals(homeBalance.getText().toString()));
        ReservationQueryActivity activity = Robolectric.buildActivity(ReservationQueryActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.reservation_query_list_lv);
        // 12 = 1 header + 10 rows + 1 footer.
        waitUntil(() -> list.getAdapter().getCount() == 12); // header, 10 rows, footer
        final View head = list.getAdapter().getView(0, null, list);
        // After the first paid view, 200 and 250 become 300 and 150: the 100 cost is added to one
        // and taken from the other.
        assertEquals("3 15 5 200 250", text(head, R.id.reservation_query_contractnum_tv) + " "
                + text(head, R.id.reservation_query_reservationnum_tv) + " " + text(head, R.id.reservation_query_chatnum_tv)
                + " " + text(head, R.id.reservation_query_money_tv) + " " + text(head, R.id.reservation_query_money_last_tv));

        View row = row(0); // 1001, not viewed yet: sex "0"
        // Row numbers have two digits with a leading zero, and an unviewed row keeps only the
        // start of its name and address, ending each in stars.
        assertEquals("01 王** 男 武汉市洪山区***", text(row, R.id.reservation_query_item_num) + " "
                + text(row, R.id.reservation_query_item_name) + " " + text(row, R.id.reservation_query_item_sex) + " "
                + text(row, R.id.reservation_query_item_address));
        assertEquals(View.GONE, row.findViewById(R.id.reservation_query_item_call).getVisibility());
        assertEquals("女", text(row(1), R.id.reservation_query_item_sex)); // sex "1"
        row = row(2); // 1003, viewed before
        assertEquals("陈小姐 武汉市武昌区中北路1号楚河汉街", text(row, R.id.reservation_query_item_name) + " "
                + text(row, R.id.reservation_query_item_address));
        // A row viewed before shows its full name and address and hides its see button.
        assertEquals(View.GONE, row.findViewById(R.id.reservation_query_item_see).getVisibility());
        row = row(4); // 1005: sex "2", an address of 4 characters stays whole
        assertEquals("保密 东湖小区", text(row, R.id.reservation_query_item_sex) + " " + text(row, R.id.reservation_query_item_address));
        // Row 9 is numbered 10, which already has two digits.
        assertEquals("10", text(row(9), R.id.reservation_query_item_num));

        // 1004 was viewed 7 times: a toast, no dialog, nothing sent
        see(3);
        waitForToast("每条信息每条最多查看6次");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the loading dialog, closed
        // No viewOwner.do request was recorded, so the limit is checked in the app before anything
        // is sent.
        assertNull(server.lastRequest("viewOwner.do"));

        // Viewing an unviewed row first shows a confirm dialog whose message includes the price of
        // 100.
        see(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("100"));
        confirm();
        // row(0) is rebuilt on each poll, so the full name shows as soon as the reply has updated
        // the data.
        waitUntil(() -> "王先生".equals(text(row(0), R.id.reservation_query_item_name)));
        row = row(0);
        assertEquals("武汉市洪山区珞喻路126号光谷广场小区3栋", text(row, R.id.reservation_query_item_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.reservation_query_item_call).getVisibility());
        assertEquals("300 150", text(head, R.id.reservation_query_money_tv) + " " + text(head, R.id.reservation_query_money_last_tv));
        // The stored balance drops from 250 to 150 straight after the reply.
        assertEquals("150", Global.getBalance());
        waitUntil(() -> "150元".equals(homeBalance.getText().toString())); // the home screen reloaded

        // Two paid views take the balance from 250 to 50. The third, on row 4, is refused with the
        // low-balance toast, and the server balance stays at 50.
        see(1);
        confirm();
        waitUntil(() -> "50".equals(Global.getBalance()));
        see(4);
        confirm();
        waitForToast("余额不足，请充值");
        assertEquals("50", server.balance(userId));
    }

    @Test
    public void settlingTwiceAtTheBottomBeforeTheReplyLoadsTheNextPageOnce() throws Exception {
        loggedIn();
        ReservationQueryActivity activity = Robolectric.buildActivity(ReservationQueryActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.reservation_query_list_lv);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        // onScroll gets first 0, visible 12 and total 12, so the last item, the footer, counts as
        // in sight.
        activity.onScroll(list, 0, 12, 12); // the footer in sight
        // Two idle settles come before the page 2 reply; only one load may start.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 brings 5 rows: 1 header + 15 rows = 16, and the footer is gone because that page
        // was short.
        waitUntil(() -> list.getAdapter().getCount() == 16); // header and the 15 rows; the short page took the footer
        // The sleep and idle give any second load time to arrive, and a count still at 16 shows no
        // second load was made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(16, list.getAdapter().getCount());
    }

    @Test
    public void aMaskedRowWithNoNameOrAddressShowsNoneOfTheRecycledRow() {
        loggedIn();
        ReservationQueryActivity activity = Robolectric.buildActivity(ReservationQueryActivity.class).setup().get();
        ArrayList<ReservationQueryHomeInfo> homes = new ArrayList<ReservationQueryHomeInfo>();
        // The first home is viewed and has a full name and address; the second is masked with both
        // empty.
        homes.add(GsonHelper.toType("{\"homeId\":\"1\",\"name\":\"王先生\",\"address\":\"武汉市洪山区珞喻路126号\",\"isView\":\"1\"}",
                ReservationQueryHomeInfo.class));
        homes.add(GsonHelper.toType("{\"homeId\":\"2\",\"name\":\"\",\"address\":\"\",\"isView\":\"0\",\"viewCount\":\"0\"}",
                ReservationQueryHomeInfo.class));
        ReservationQueryAdapter adapter = new ReservationQueryAdapter(activity, homes, activity);
        ListView parent = (ListView) activity.findViewById(R.id.reservation_query_list_lv);
        // The first row's view is passed as the convertView for position 1, so the masked row must
        // overwrite the old name and address.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // Both texts are empty, so the joined string is 02 followed by the two joining spaces.
        assertEquals("02  ", text(row, R.id.reservation_query_item_num) + " " + text(row, R.id.reservation_query_item_name)
                + " " + text(row, R.id.reservation_query_item_address));
    }
}
