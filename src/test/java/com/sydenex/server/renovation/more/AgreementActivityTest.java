/*
 * Checks the agreement screen: the text in its title bar, the web page it loads from the
 * agreement_url resource, that the page's file is among the app's assets, and that the back row in
 * the title bar closes the screen.
 */
package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest extends AppTestSupport {

    @Test
    public void showsAgreementPageAndBackCloses() throws Exception {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(string(R.string.more_agreement),
                ((TextView) activity.findViewById(R.id.reservation_query_title_content_tv)).getText().toString());
        // getLastLoadedUrl reports the URL the WebView was last told to load, and it must equal
        // the string resource exactly.
        String url = shadowOf((WebView) activity.findViewById(R.id.agreement_webview)).getLastLoadedUrl();
        assertEquals(string(R.string.agreement_url), url);
        // The asset name is the part after the last slash; a URL ending in /x.html opens asset
        // x.html, and open throws when that asset is missing.
        activity.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).close(); // the page ships
        activity.findViewById(R.id.reservation_query_title_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }
}
