/*
 * Checks the feedback screen. Empty text and text of only spaces each get a toast, with no loading
 * dialog, and the screen stays open. Real text is trimmed and sent once to the test server, a
 * success toast appears, and the screen closes.
 */
package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppTestSupport {

    @Test
    public void sendsOnlyTextThatIsNotBlank() throws Exception {
        loggedIn();
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.feedback_et);
        // The toast record is reset on each pass, so the assertion checks the toast from this
        // click and not one left over from the empty string.
        for (String blank : new String[] { "", "   " }) {
            ShadowToast.reset();
            text.setText(blank);
            activity.findViewById(R.id.feedback_sumbit_bt).performClick();
            assertEquals(string(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        }
        // No dialog was ever created, which shows neither blank submit started a request.
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());

        // The spaces around the question are expected to be stripped before sending, as the last
        // assertion shows.
        text.setText(" 工期能否提前？ ");
        activity.findViewById(R.id.feedback_sumbit_bt).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast(string(R.string.feedback_sumbit_success)));
        // The server recorded exactly one feedback and no padding, so the text was sent once and
        // trimmed.
        assertEquals(Arrays.asList("工期能否提前？"), server.feedbacks());
    }
}
