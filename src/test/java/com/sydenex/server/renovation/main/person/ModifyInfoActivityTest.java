/*
 * Runs a password change from start to finish under Robolectric. The home screen's info row opens
 * the profile screen, and its submit button is tried with each field empty and then with a wrong
 * old password. The right old password closes the screen and starts login, where the new password
 * signs in. Each step waits on the result of the one before, so the order of the steps matters.
 */
package com.sydenex.server.renovation.main.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ModifyInfoActivityTest extends AppTestSupport {

    @Test
    public void changesThePasswordThatThenLogsIn() throws Exception {
        loggedIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The info row is clicked only once the home title shows text, which means the home screen
        // has filled in the signed-in user's data.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.main_title_name_iv)).length() > 0;
            }
        });
        main.findViewById(R.id.main_icon_info_ll).performClick();
        // The intent the home screen started is replayed into a freshly built activity, so the
        // profile screen gets the same extras it would get on a device.
        Intent open = nextStarted(main);
        final ModifyInfoActivity activity = Robolectric.buildActivity(ModifyInfoActivity.class, open).setup().get();
        assertEquals("张建国", ((TextView) activity.findViewById(R.id.main_title_name_iv)).getText().toString());
        EditText oldPass = (EditText) activity.findViewById(R.id.modify_info_pass_old_et);
        EditText newPass = (EditText) activity.findViewById(R.id.modify_info_pass_new_et);

        // The order of the three toasts shows the checks run in turn: the empty old password
        // first, then the empty new password, then a wrong old password.
        activity.findViewById(R.id.modify_info_sumbit_bt).performClick();
        waitForToast(string(R.string.modify_info_pass_old_hint));
        oldPass.setText("000000");
        activity.findViewById(R.id.modify_info_sumbit_bt).performClick();
        waitForToast(string(R.string.modify_info_pass_new_hint));
        newPass.setText("654321");
        activity.findViewById(R.id.modify_info_sumbit_bt).performClick();
        // Both fields are filled now, so the quoted message comes from checking the old password;
        // newPass keeps 654321 for the later submits.
        waitForToast("原密码错误");

        // PASSWORD is the password the test account signed in with, so this submit is accepted.
        oldPass.setText(PASSWORD);
        activity.findViewById(R.id.modify_info_sumbit_bt).performClick();
        // Login is read from the started intents only after the profile screen is finishing,
        // because finishing is the sign that the change went through.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent login = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // A successful login with 654321 proves the new password took effect.
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_username_et)).setText(PHONE);
        ((EditText) loginActivity.findViewById(R.id.login_pass_et)).setText("654321");
        loginActivity.findViewById(R.id.login_sumbit_bt).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loginActivity.isFinishing();
            }
        });
        assertNull(nextStarted(loginActivity)); // back to the home screen underneath, no second one
    }
}
