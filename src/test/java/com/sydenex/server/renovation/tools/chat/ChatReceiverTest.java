/*
 * Drives ChatReceiver with real broadcasts of the CHAT.UTILITY action and checks the effects in
 * the in-memory EMChatManager. One test logs a user in and asks the receiver to open a chat with a
 * peer. It then types into the ChatActivity that starts, checking that blank text is not sent.
 * Real text must be sent, clear the input and appear as the only list row. The other test asks the
 * receiver to create an account and log in, then waits until the manager's current user becomes
 * that account.
 */
package com.sydenex.server.renovation.tools.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiverTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The CHAT.UTILITY broadcast in a mode; the manifest's ChatReceiver gets it. */
    private Intent broadcast(int mode) {
        return new Intent("com.sydenex.server.renovation.CHAT.UTILITY").putExtra(ChatReceiver.EXTRAS_NAME_MODE, mode);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it lets the receiver run before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatToModeOpensConversationThatSendsTypedText() throws Exception {
        // Nanosecond suffixes keep names unique, because EMChatManager is one process-wide
        // instance that rejects an account name it already holds.
        String me = "chat-me-" + System.nanoTime(), owner = "chat-owner-" + System.nanoTime();
        EMChatManager.getInstance().createAccountOnServer(me, "pw");
        EMChatManager.getInstance().login(me, "pw", null);
        send(broadcast(ChatReceiver.CHAT_RECIEVER_MODE_CHAT_TO).putExtra(ChatReceiver.EXTRAS_NAME_CHATTO, owner));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals(owner, ((TextView) chat.findViewById(R.id.name)).getText().toString());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        // Two spaces must count as nothing to send, so the conversation with the owner is still
        // empty.
        assertEquals(0, EMChatManager.getInstance().getConversation(owner).size());
        input.setText("明天几点开工？");
        chat.findViewById(R.id.btn_send).performClick();
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(owner);
        assertEquals(1, sent.size());
        assertEquals("明天几点开工？", sent.get(0).text);
        assertEquals("", input.getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chatcontent);
        assertEquals("明天几点开工？", row.getText().toString());
    }

    @Test
    public void accountCompleteModeCreatesAndLogsIn() throws Exception {
        final String user = "chat-new-" + System.nanoTime();
        send(broadcast(ChatReceiver.CHAT_RECIEVER_MODE_ACCOUNT_COMPLETE)
                .putExtra(ChatReceiver.EXTRAS_NAME_USERNAME, user).putExtra(ChatReceiver.EXTRAS_NAME_PASSWORD, "secret"));
        // Polled with waitUntil rather than asserted at once, so the test passes whether the
        // receiver logs in during delivery or some time later.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return user.equals(EMChatManager.getInstance().getCurrentUser());
            }
        });
    }
}
