/*
 * Robolectric tests of the login screen. The first test walks through the submit button's
 * enabling, a non-mobile number refused locally and a wrong password answered by the server. It
 * ends with a correct login that saves the account, moves the chat login from another account to
 * the worker and opens the home screen. The second test checks that back asks for confirmation,
 * and that confirming finishes this screen and the splash screen under it.
 */
package com.sydenex.server.renovation.main.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.main.MainActivity;
import com.sydenex.server.renovation.main.PageLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void logsInOnlyWithMobileNumberAndRightPassword() throws Exception {
        String other = "other" + System.nanoTime(); // the chat stand-in lives as long as the JVM
        EMChatManager.getInstance().createAccountOnServer(other, other);
        // Starting from another chat account means the final wait proves that login moves the chat
        // session to the worker.
        EMChatManager.getInstance().login(other, other, null);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.login_username_et);
        EditText pass = (EditText) activity.findViewById(R.id.login_pass_et);
        Button submit = (Button) activity.findViewById(R.id.login_sumbit_bt);
        // Submit stays disabled until both fields hold text; the number's format is checked only
        // on click.
        assertFalse(submit.isEnabled());
        name.setText("12345");
        assertFalse(submit.isEnabled());
        pass.setText(PASSWORD);
        assertTrue(submit.isEnabled());

        submit.performClick();
        // A five-digit number is refused locally with the phone-number message.
        waitForToast(string(R.string.login_right_phone));

        name.setText(PHONE);
        pass.setText("654321");
        submit.performClick();
        // The wrong password reaches the server, whose message is shown, and no login is saved.
        waitForToast("用户名或密码错误");
        assertFalse(Global.getUserLogin());

        pass.setText(PASSWORD);
        submit.performClick();
        // Waits for both the screen closing and the chat login, which complete asynchronously.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() && "10001".equals(EMChatManager.getInstance().getCurrentUser());
            }
        });
        assertEquals("10001", Global.getUserId());
        assertEquals(PHONE, Global.getUserName());
        assertTrue(Global.getUserLogin());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void backKeyAsksThenEndsTheApp() {
        // The splash screen is started first, so the test can see that leaving also finishes
        // activities other than the login screen.
        PageLoadingActivity launcher = Robolectric.buildActivity(PageLoadingActivity.class).setup().get();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A full down and up pair is dispatched, as a real back press would send.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the dialog click before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(launcher.isFinishing());
    }
}
