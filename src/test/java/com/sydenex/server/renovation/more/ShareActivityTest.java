/*
 * Checks the share screen. Two arrows page between two images, and which arrow uses its pressed
 * drawable shows the current page. A title button hides and shows the share panel. The SMS row
 * opens a messaging app with the share text, and the other share row reports a failure. The
 * helpers compare drawables by the resource id they were built from.
 */
package com.sydenex.server.renovation.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends AppTestSupport {

    /**
     * Each test sets this field before calling any helper, and the helpers read their views from
     * it.
     */
    private ShareActivity activity;

    /**
     * Returns the resource id the ImageView's drawable was created from, so the images are
     * compared by id and not by pixels.
     */
    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertImages(int code, int left, int right) {
        assertEquals(code, image(R.id.share_code_iv));
        assertEquals(left, image(R.id.share_code_left_iv));
        assertEquals(right, image(R.id.share_code_right_iv));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void arrowsPageThroughImagesAndTitleButtonTogglesPanel() {
        activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // There are only two pages. Clicking left on the first page or right on the second changes
        // none of the three images, and each move swaps which arrow uses its pressed drawable.
        assertImages(R.drawable.share_code, R.drawable.share_code_left, R.drawable.share_code_right_press);
        click(R.id.share_code_left_iv);
        assertImages(R.drawable.share_code, R.drawable.share_code_left, R.drawable.share_code_right_press);
        click(R.id.share_code_right_iv);
        assertImages(R.drawable.work_head_image, R.drawable.share_code_left_press, R.drawable.share_code_right);
        click(R.id.share_code_right_iv);
        assertImages(R.drawable.work_head_image, R.drawable.share_code_left_press, R.drawable.share_code_right);
        click(R.id.share_code_left_iv);
        assertImages(R.drawable.share_code, R.drawable.share_code_left, R.drawable.share_code_right_press);

        assertEquals("分享", ((TextView) activity.findViewById(R.id.reservation_query_title_share_iv)).getText().toString());
        View panel = activity.findViewById(R.id.share_show_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The right row of the title bar toggles the panel between VISIBLE and INVISIBLE, never
        // GONE, so the panel keeps its space in the layout.
        click(R.id.reservation_query_title_right_ll);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        click(R.id.reservation_query_title_right_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void smsOpensSmsAppAndWeChatWithoutAppFails() {
        activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(R.id.share_message_ll);
        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent has no recipient, and its sms_body is the share text followed directly by
        // the share URL.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(string(R.string.share_content) + string(R.string.share_url), sms.getStringExtra("sms_body"));
        // The success toast appears as soon as the messaging app is asked, before any message is
        // sent.
        assertEquals(string(R.string.share_success), ShadowToast.getTextOfLatestToast());

        click(R.id.share_weixin_ll);
        // With no app to take it, the share fails with the failure text, a bracketed code and a
        // trailing space.
        assertEquals(string(R.string.share_failed) + "[40000] ", ShadowToast.getTextOfLatestToast());
    }
}
