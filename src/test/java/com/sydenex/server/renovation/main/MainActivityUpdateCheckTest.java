/*
 * Checks that opening the home screen while the update agent reports a newer version shows a
 * dialog whose title names that version; the agent is reset afterwards so other tests see no
 * update.
 */
package com.sydenex.server.renovation.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sydenex.server.renovation.AppTestSupport;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateCheckTest extends AppTestSupport {

    @After
    public void noNewerVersion() {
        UmengUpdateAgent.setLatestVersion(null);
    }

    @Test
    public void startingHomeOffersNewerVersion() {
        loggedIn();
        // Version code 2 with name "2.0" becomes the latest version the agent reports.
        UmengUpdateAgent.setLatestVersion(new UpdateResponse(2, "2.0"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted main-thread work so the update check can show its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
    }
}
