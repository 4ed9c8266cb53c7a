/*
 * Tests the splash screen's timed hand-off on the test clock: after three seconds it finishes and
 * starts the login screen when no login is saved, or the home screen when one is, and if it is
 * left earlier it starts nothing.
 */
package com.sydenex.server.renovation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.main.person.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingActivityTest extends AppTestSupport {

    private PageLoadingActivity launchAndWait() {
        PageLoadingActivity activity = Robolectric.buildActivity(PageLoadingActivity.class).setup().get();
        // At 2 s nothing has started and at 3 s the activity is finishing, so the hand-off happens
        // between the two.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void opensLoginAfterThreeSecondsWithoutSavedLogin() {
        PageLoadingActivity activity = launchAndWait();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void leavingWithinThreeSecondsOpensNothing() {
        ActivityController<PageLoadingActivity> controller = Robolectric.buildActivity(PageLoadingActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.get().finish(); // the back key
        // The full pause, stop and destroy sequence follows, as when the screen is left.
        controller.pause().stop().destroy();
        // Runs the clock 3 s further, past the three-second mark, so a hand-off still pending
        // would show up here.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void opensHomeAfterThreeSecondsWithSavedLogin() {
        loggedIn();
        PageLoadingActivity activity = launchAndWait();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
