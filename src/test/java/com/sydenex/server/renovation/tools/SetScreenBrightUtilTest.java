/*
 * Checks under Robolectric that SetScreenBrightUtil writes the brightness mode and level into the
 * system settings provider and reads them back. It also checks a switch from automatic mode (1)
 * back to manual mode (0).
 */
package com.sydenex.server.renovation.tools;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetScreenBrightUtilTest {

    @Test
    public void savesAndReadsBrightnessModeAndValueThroughSystemSettings() throws Exception {
        SetScreenBrightUtil util = new SetScreenBrightUtil(RuntimeEnvironment.getApplication());
        util.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        util.saveScreenBrightness(120);
        // Reading the provider directly, and not only through the util, shows that the mode really
        // reached Settings.System.
        assertEquals(1, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1, util.getScreenMode());
        assertEquals(120, util.getScreenBrightness());
        util.setScreenMode(0);
        assertEquals(0, util.getScreenMode());
    }
}
