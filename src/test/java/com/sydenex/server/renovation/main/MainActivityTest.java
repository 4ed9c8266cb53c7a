/*
 * Robolectric tests of the home screen against the local backend, logged in unless a test says
 * otherwise. openLoaded waits until the account name from the server reply appears, which marks
 * the data as loaded. The tests check the shown account figures and the screen each tile opens,
 * and that a simulated GPS location reaches the server for the worker. They also check the
 * two-second double back press that leaves the app, and that with the server stopped, both loading
 * and the profile tile show the network error instead of opening anything.
 */
package com.sydenex.server.renovation.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.QueryInfoDoc;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constructionsite.ConstructionSiteActivity;
import com.sydenex.server.renovation.main.person.ModifyInfoActivity;
import com.sydenex.server.renovation.more.MoreActivity;
import com.sydenex.server.renovation.pay.PayMoneyActivity;
import com.sydenex.server.renovation.pay.RechargeRecordActivity;
import com.sydenex.server.renovation.reservationquery.ReservationQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private MainActivity openLoaded() throws Exception {
        loggedIn();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name is set only from the reply, so its presence means the account request
                // has completed.
                return "张建国".equals(text(activity, R.id.main_title_name_iv));
            }
        });
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opens(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks the view and returns the class name of the activity it started.
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void showsTheAccountAndOpensEachScreen() throws Exception {
        MainActivity activity = openLoaded();
        // The rating is compared with zero tolerance.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.main_title_ratingbar)).getRating(), 0f);
        assertEquals("250元", text(activity, R.id.main_data_balance_money_tv));
        assertEquals("200元", text(activity, R.id.main_data_consumption_money_tv));
        assertEquals("15次", text(activity, R.id.main_data_reservationnum_number_tv));
        assertEquals("13", text(activity, R.id.main_data_new_frequency_tv));
        // The title badge repeats the new-items count and must be visible.
        assertEquals("13", text(activity, R.id.main_title_number_iv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_title_number_iv).getVisibility());

        assertEquals(PayMoneyActivity.class.getName(), opens(activity, R.id.main_icon_recharge_ll));
        assertEquals(RechargeRecordActivity.class.getName(), opens(activity, R.id.main_icon_recharge_record_ll));
        assertEquals(ReservationQueryActivity.class.getName(), opens(activity, R.id.main_icon_select_ll));
        assertEquals(ConstructionSiteActivity.class.getName(), opens(activity, R.id.main_icon_position_ll));
        assertEquals(MoreActivity.class.getName(), opens(activity, R.id.main_icon_more_ll));
        // Both the profile tile and the head image open ModifyInfoActivity, carrying the loaded
        // account document.
        for (int id : new int[] { R.id.main_icon_info_ll, R.id.main_title_head_iv }) {
            activity.findViewById(id).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(ModifyInfoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("张建国", ((QueryInfoDoc) intent.getSerializableExtra("query_info_doc")).getName());
        }

        activity.findViewById(R.id.main_bottom_ll).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dials the constant service number, not a number from the server.
        assertEquals("tel:" + Constants.CALL, dial.getDataString());
    }

    @Test
    public void uploadsALocationFixThroughLogin() throws Exception {
        openLoaded();
        // Runs main-looper tasks due within the next 5 s of the test clock before a location is
        // delivered.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager hands this location to the listeners registered with it.
        shadowOf(manager).simulateLocation(fix);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // server.position returns the latitude and longitude last stored for the user, as
                // strings.
                return "39.9".equals(server.position(userId)[0]);
            }
        });
        assertArrayEquals(new String[] { "39.9", "116.4" }, server.position(userId));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        MainActivity activity = openLoaded();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        pressBack(activity);
        assertEquals("请再按一次退出", ShadowToast.getTextOfLatestToast());
        // The gaps between presses are the point: 2500 ms is past the two-second window, so the
        // second press only starts a new window, and the third comes 1000 ms later, inside it, and
        // finishes the activity.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        pressBack(activity);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        // Uses the test clock's uptime, which the idle calls advance, as the event's down time and
        // event time.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }

    @Test
    public void unreachableServerShowsNetError() throws Exception {
        // Stopping the server before the activity starts makes its first request fail.
        server.stop();
        loggedIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast(string(R.string.net_error));
        // Clears the recorded toasts so the next check sees only the one from the click.
        ShadowToast.reset();
        activity.findViewById(R.id.main_icon_info_ll).performClick();
        assertEquals(string(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // With no loaded data, the profile tile starts nothing.
        assertNull(nextStarted(activity));
    }
}
