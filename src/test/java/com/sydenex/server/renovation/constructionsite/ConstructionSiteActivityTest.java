/*
 * Robolectric tests of the construction site list against the local backend. openFirstRow logs in,
 * starts the screen, waits until the reply fills the list and builds the first site row from the
 * adapter. The first test checks the totals in the head row and the contents of the site rows. It
 * also checks that the screen moves the chat login from another account to the worker, and what
 * the phone area and photo button start. The second test clears the chat login and checks that the
 * process button logs in again before broadcasting and opening chat with the owner.
 */
package com.sydenex.server.renovation.constructionsite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.tools.chat.ChatActivity;
import com.sydenex.server.renovation.uploadimages.PublishedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConstructionSiteActivityTest extends AppTestSupport {

    private ConstructionSiteActivity activity;
    private ListView list;

    /** Opens the screen logged in and waits for constructionSite.do to fill it; returns the first row. */
    private View openFirstRow() throws Exception {
        loggedIn();
        // setup runs the full create, start and resume sequence, which sends the list request.
        activity = Robolectric.buildActivity(ConstructionSiteActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.reservation_query_list_lv);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4; // the head and three sites
            }
        });
        // A fresh view is built for position 1 instead of taking the list's child, so the check
        // doesn't depend on layout having run.
        return list.getAdapter().getView(1, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForChatUser(final String user) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return user.equals(EMChatManager.getInstance().getCurrentUser());
            }
        });
    }

    @Test
    public void showsSitesDialsOwnerOpensPhotosAndCompletesChatAccount() throws Exception {
        EMChatManager chat = EMChatManager.getInstance();
        // Logging into a newly named other account first means the later wait proves that the
        // screen switches the chat login to the worker.
        String other = "site-other-" + System.nanoTime();
        chat.createAccountOnServer(other, "pw");
        chat.login(other, "pw", null);
        View row = openFirstRow();
        View head = list.getAdapter().getView(0, null, list);
        assertEquals("3", text(head, R.id.contruction_site_contractnum_tv));
        assertEquals("15", text(head, R.id.contruction_site_reservationnum_tv));
        assertEquals("5", text(head, R.id.contruction_site_chatnum_tv));
        assertEquals("01", text(row, R.id.construction_site_item_num));
        assertEquals("杨先生", text(row, R.id.construction_site_item_name));
        assertEquals("武汉市洪山区关山大道355号保利时代", text(row, R.id.construction_site_item_address));
        assertEquals("2026-12-10", text(row, R.id.construction_site_item_time));
        assertEquals("准备开工", text(row, R.id.construction_site_item_process_bt));
        assertEquals("水电施工", text(list.getAdapter().getView(2, null, list), R.id.construction_site_item_process_bt));
        // Waits for the chat login that the screen starts in the background.
        waitForChatUser(userId);

        row.findViewById(R.id.construction_site_item_phone_ll).performClick();
        // Each nextStarted call consumes one intent, so the photo check below sees only the intent
        // from its own click.
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900139001", dial.getDataString());
        row.findViewById(R.id.construction_site_item_show_image_bt).performClick();
        Intent photos = nextStarted(activity);
        assertEquals(PublishedActivity.class.getName(), photos.getComponent().getClassName());
        // The first site's home id is passed on as the home_id extra that PublishedActivity reads.
        assertEquals("2001", photos.getStringExtra("home_id"));
    }

    @Test
    public void processButtonLogsIntoChatFirstThenOpensChatWithOwner() throws Exception {
        View row = openFirstRow();
        waitForChatUser(userId);
        Field current = EMChatManager.class.getDeclaredField("currentUser"); // chat login lost
        current.setAccessible(true);
        // Cleared after the screen's own login has finished, so the click below meets a logged-out
        // chat.
        current.set(EMChatManager.getInstance(), null);

        row.findViewById(R.id.construction_site_item_show_process_bt).performClick();
        // Waits on the application's started activities because the chat intent only starts after
        // an asynchronous login; peek leaves the intent in place for the check further down.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
        // Index 0 is the first broadcast the application sent in this test.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.sydenex.server.renovation.CHAT.UTILITY", broadcast.getAction());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("30001", chat.getStringExtra("userId"));
        // Resolving the intent through the package manager checks which activity the system would
        // open for it.
        assertEquals(ChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
    }
}
