/*
 * Covers the "more" screen: logging out through a confirm dialog, the call row, and the update row
 * with its version text. Logging out clears the stored user id and login flag but keeps the phone
 * number, so the login form comes up filled, and the launcher screen then routes to login. The
 * update test sets a newer version on UmengUpdateAgent, and the @After method clears it again
 * after each test.
 */
package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.PageLoadingActivity;
import com.sydenex.server.renovation.main.person.LoginActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestSupport {

    @Test
    public void logOutKeepsTheNameAndSendsTheLauncherToLogin() {
        loggedIn();
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.more_login_out_ll).performClick();
        // Nothing starts when the row is clicked; logout waits for the positive button of the
        // confirm dialog.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the logout posted before the started intent is
        // read.
        ShadowLooper.idleMainLooper();

        Intent login = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", Global.getUserId());
        assertFalse(Global.getUserLogin());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The phone number survives logout and fills the username field of the next login screen.
        assertEquals(PHONE, ((EditText) loginActivity.findViewById(R.id.login_username_et)).getText().toString());

        PageLoadingActivity launcher = Robolectric.buildActivity(PageLoadingActivity.class).setup().get();
        // Advancing the main looper by three seconds runs what the launcher posted within that
        // time, after which it must have started login because the login flag is now false.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void callRowDialsTheServiceNumber() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.more_call_ll).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the service number filled in; it does not place the
        // call.
        assertEquals("tel:" + Constants.CALL, dial.getDataString());
    }

    @After
    public void noNewerVersion() {
        // Runs after each test, so a newer version set in one test cannot make the update row show
        // a dialog in another.
        UmengUpdateAgent.setLatestVersion(null);
    }

    @Test
    public void updateRowShowsVersionToastsLatestOrOffersNewerVersion() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.more_update_vode_tv)).getText().toString());
        // With no newer version set, the click only shows the "latest" notice toast and no dialog.
        activity.findViewById(R.id.more_update_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.more_update_notice_one), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With UpdateResponse(2, "2.0") set, the same click shows a dialog, and its title must
        // contain the version name 2.0.
        UmengUpdateAgent.setLatestVersion(new UpdateResponse(2, "2.0"));
        activity.findViewById(R.id.more_update_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
    }
}
