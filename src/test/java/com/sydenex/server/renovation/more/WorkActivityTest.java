/*
 * Checks the work screen: its title text, that the work name appears in exactly one view, that the
 * bottom row opens the dialer with the service number, and that the back row in the title bar
 * closes the screen.
 */
package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest extends AppTestSupport {

    @Test
    public void showsWorkPageDialsAndBackCloses() {
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        assertEquals(string(R.string.more_work),
                ((TextView) activity.findViewById(R.id.reservation_query_title_content_tv)).getText().toString());
        // findViewsWithText searches the whole window for views whose text contains the work name;
        // finding exactly one means the name is shown once.
        ArrayList<android.view.View> found = new ArrayList<android.view.View>();
        activity.getWindow().getDecorView().findViewsWithText(found, string(R.string.work_name),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The bottom row opens the dialer through ACTION_DIAL with tel: and Constants.CALL, so the
        // number is filled in but not dialed.
        activity.findViewById(R.id.main_bottom_ll).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constants.CALL, dial.getDataString());
        activity.findViewById(R.id.reservation_query_title_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }
}
