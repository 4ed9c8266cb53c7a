package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.PageLoadingActivity;
import com.sydenex.server.renovation.main.person.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestSupport {

    @Test
    public void logOutKeepsTheNameAndSendsTheLauncherToLogin() {
        loggedIn();
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.more_login_out_ll).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent login = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", Global.getUserId());
        assertFalse(Global.getUserLogin());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(PHONE, ((EditText) loginActivity.findViewById(R.id.login_username_et)).getText().toString());

        PageLoadingActivity launcher = Robolectric.buildActivity(PageLoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void callRowDialsTheServiceNumber() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.more_call_ll).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constants.CALL, dial.getDataString());
    }
}
