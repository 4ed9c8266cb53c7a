/*
 * Tests PublishedActivity, the screen that publishes site progress, against the server held by
 * AppTestSupport. Each test opens the screen for a home id after loggedIn, types into the input
 * and clicks the title's right button to send. The first test checks three things: an empty post
 * is refused with a hint, picking a PNG through ACTION_PICK puts a compressed copy in the upload
 * cache ahead of the add cell, and the text plus one image reach the server before the screen
 * closes. The second test checks that a home the server rejects leaves the screen open with the
 * server's message.
 */
package com.sydenex.server.renovation.uploadimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.sydenex.server.renovation.AppTestSupport;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.tools.FileSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishedActivityTest extends AppTestSupport {

    /**
     * loggedIn runs before the activity is built, so the screen is created with a user already
     * logged in.
     */
    private PublishedActivity open(String homeId) {
        loggedIn();
        return Robolectric.buildActivity(PublishedActivity.class,
                new Intent().putExtra("home_id", homeId)).setup().get();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.published_input_et)).setText(text);
    }

    private static void send(Activity activity) {
        activity.findViewById(R.id.app_title_right_ll).performClick();
    }

    @Test
    public void picksCompressesAndPublishesPhotoWithText() throws Exception {
        PublishedActivity activity = open("2001");
        send(activity);
        assertEquals(string(R.string.construction_site_send_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(server.published().isEmpty());

        File png = new File(activity.getCacheDir(), "site.png");
        FileOutputStream out = new FileOutputStream(png);
        // A real 20x10 PNG is written, so the activity has an image it can decode and compress;
        // the test only requires the copy to be non-empty.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        GridView grid = (GridView) activity.findViewById(R.id.published_noScrollgridview);
        grid.performItemClick(null, 0, 0); // the add cell
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Two cells: the picked image at position 0, with the add cell now behind it.
        assertEquals(2, grid.getAdapter().getCount());
        ImageItem item = (ImageItem) grid.getAdapter().getItem(0);
        assertEquals(new File(FileSystemManager.getCacheUploadImgsFilePath(activity)), new File(item.imagePath).getParentFile());
        assertTrue(new File(item.imagePath).length() > 0);

        type(activity, "水电已完工");
        send(activity);
        waitForToast(string(R.string.construction_site_send_success));
        assertTrue(activity.isFinishing());
        Map<String, String> kept = server.published().get(0);
        assertEquals("2001", kept.get("homeId"));
        assertEquals("水电已完工", kept.get("content"));
        assertEquals("1", kept.get("imageCount"));
    }

    @Test
    public void homeThatIsNotTheWorkersShowsServerMessage() throws Exception {
        PublishedActivity activity = open("1001");
        type(activity, "进展");
        send(activity);
        // The server rejects home 1001 for this worker, and its message is shown word for word
        // instead of the success toast.
        waitForToast("房屋信息不存在");
        assertFalse(activity.isFinishing());
        assertTrue(server.published().isEmpty());
    }
}
