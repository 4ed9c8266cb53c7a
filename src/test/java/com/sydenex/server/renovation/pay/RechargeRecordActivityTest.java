/*
 * Exercises the recharge record list for a signed-in user. It covers the first page of ten rows
 * with a loading footer, paging on scroll, and pull-to-refresh from the header. Gestures are built
 * as MotionEvents and sent to the pull view that wraps the list. The test server's last request
 * shows which page and which queryTime were asked for. The steps depend on the list state each one
 * leaves behind, so their order matters.
 */
package com.sydenex.server.renovation.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest extends AppTestSupport {

    /** A finger moved over view from y0 to y1 in steps, slowly enough not to fling. */
    private static void drag(View view, float y0, float y1) {
        // All events share the down time t, and each move comes 1000 ms after the last, so ten
        // moves span ten seconds and the speed stays below a fling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i is at y0 + (y1 - y0) * i / 10; for drag(pull, 290, 0), move 3 is at 290 - 87
            // = 203 and move 10 lands exactly on y1.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        // The UP is sent at y1, the same place as the last move, so release adds no distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void showsRecordsPagesOnScrollAndReloadsPageOneOnPull() throws Exception {
        loggedIn();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: no selection scrolls the list
        final RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.recharge_record_list_lv);
        View pull = activity.findViewById(R.id.list_pull_refresh_view);
        waitUntil(() -> list.getAdapter().getCount() == 11); // 10 rows and the loading footer
        assertEquals("250", ((TextView) activity.findViewById(R.id.recharge_record_amount_tv)).getText().toString());
        // Position 2 is built afresh with a null convertView, so its text comes only from the
        // third record: 200元 in the failed state.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("200元", ((TextView) row.findViewById(R.id.recharge_record_item_money_tv)).getText().toString());
        assertEquals("2026-11-18 14:20:00", ((TextView) row.findViewById(R.id.recharge_record_item_time_tv)).getText().toString());
        assertEquals(string(R.string.pay_record_failed), ((TextView) row.findViewById(R.id.recharge_record_item_state_tv)).getText().toString());
        row = list.getAdapter().getView(4, null, list);
        // Amounts keep their decimal part, as 50.5元 shows, and position 4 is in the success state.
        assertEquals("50.5元", ((TextView) row.findViewById(R.id.recharge_record_item_money_tv)).getText().toString());
        assertEquals(string(R.string.pay_record_success), ((TextView) row.findViewById(R.id.recharge_record_item_state_tv)).getText().toString());

        // scrolling to the end asks for page 2 with the reply's queryTime; its short page ends paging
        while (list.getLastVisiblePosition() < 10) drag(pull, 290, 0);
        // The footer is gone afterwards, so 12 items means 10 rows from page 1 and 2 from page 2.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        Map<String, String> sent = server.lastRequest("rechargeRecord.do");
        assertEquals("2", sent.get("page"));
        // queryTime must be exactly fourteen digits, as taken from the page 1 reply.
        assertTrue(sent.get("queryTime").matches("\\d{14}"));
        assertEquals(0, list.getFooterViewsCount());

        // at the top, a pull released short of the header's height refreshes nothing
        final View header = activity.findViewById(R.id.pull_to_refresh_header);
        // The label and the updated-at text are read again after each gesture to follow the
        // header's state.
        TextView label = (TextView) activity.findViewById(R.id.pull_to_refresh_text);
        TextView updatedAt = (TextView) activity.findViewById(R.id.pull_to_refresh_updated_at);
        // Jumping back to position 0 and waiting for it makes sure the pull starts with the list
        // at its top.
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        // A finger travel of one header height leaves the pull label, and the later 2 * height + 4
        // shows the release label, so the header moves less than the finger does.
        drag(pull, 10, 10 + header.getHeight());
        assertEquals(string(R.string.pull_to_refresh_pull_label), label.getText().toString());
        // The header slides back until its bottom is at or above the top of the pull view.
        waitUntil(() -> header.getBottom() <= 0);
        // a longer one: pull label, release label past the header's height, then refreshing
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves of 2 and 10 pixels below the down point keep the pull label.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 12, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 20, 0));
        assertEquals(string(R.string.pull_to_refresh_pull_label), label.getText().toString());
        // Moving to 10 + 2 * header height + 4 crosses the release threshold; for a 60-pixel
        // header that is y 134.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 10 + 2 * header.getHeight() + 4, 0));
        assertEquals(string(R.string.pull_to_refresh_release_label), label.getText().toString());
        // Lifting the finger past the threshold turns the label to refreshing straight away,
        // before the reply comes.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 10 + 2 * header.getHeight() + 4, 0));
        assertEquals(string(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
        waitUntil(() -> list.getAdapter().getCount() == 11); // page 1 again, with the footer back
        sent = server.lastRequest("rechargeRecord.do");
        assertEquals("1", sent.get("page"));
        // A refresh asks for page 1 without a queryTime, unlike the paging request.
        assertFalse(sent.containsKey("queryTime"));
        assertEquals(string(R.string.pull_to_refresh_pull_label), label.getText().toString());
        // After the refresh, the updated-at text holds a time in yyyy-MM-dd HH:mm:ss form.
        assertTrue(updatedAt.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        waitUntil(() -> header.getBottom() <= 0);

        // The bottom row leads to the top-up screen.
        activity.findViewById(R.id.recharge_record_bottom_ll).performClick();
        assertEquals(PayMoneyActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
