package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestSupport {

    @After
    public void noNewerVersion() {
        UmengUpdateAgent.setLatestVersion(null);
    }

    @Test
    public void updateRowShowsVersionToastsLatestOrOffersNewerVersion() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.more_update_vode_tv)).getText().toString());
        activity.findViewById(R.id.more_update_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.more_update_notice_one), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        UmengUpdateAgent.setLatestVersion(new UpdateResponse(2, "2.0"));
        activity.findViewById(R.id.more_update_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
    }
}
