/*
 * Base for Robolectric tests that need the app's backend. Before each test it starts a
 * BackendServer on a free port and points Constants.SERVER_URL at it. After each test it
 * unregisters leftover activities from the default EventBus, empties the application's activity
 * list and stops the server. Helpers save a login, pump the main looper until a condition or toast
 * appears, read string resources and pop started intents.
 */
package com.sydenex.server.renovation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sydenex.server.renovation.bean.LoginDoc;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/** Shared set-up: a fresh backend stand-in per test, the app pointed at it, and waits for replies. */
public abstract class AppTestSupport {
    /** The seeded worker of stubs/server/data.json. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    protected String userId;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port() to build the
        // URL.
        server = new BackendServer(null).start(0);
        Constants.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        // The default EventBus and the application's activity list are static, so they are emptied
        // here to keep one test's activities from receiving events in the next.
        for (Activity activity : new ArrayList<Activity>(BaseApplication.activitys)) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        BaseApplication.activitys.clear();
        server.stop();
    }

    /** Saves the seeded worker's login as LoginActivity does after a successful login.do. */
    protected void loggedIn() {
        // Same id that login.do returns for this worker, as the login test checks; tests look up
        // server records by it.
        userId = "10001";
        Global.saveLoginData(GsonHelper.toType("{\"userId\":\"" + userId + "\"}", LoginDoc.class), PHONE, PASSWORD);
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms of wall-clock time. Each round runs queued main-thread tasks,
        // checks the condition, then sleeps 20 ms so background replies can arrive.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches any toast shown with exactly this text since the last toast reset, not
                // only the latest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the next intent this activity started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
