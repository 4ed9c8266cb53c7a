/*
 * Checks that the guide screen's pager has three pages and that, across those pages, its image
 * views show exactly the three guide drawables.
 */
package com.sydenex.server.renovation.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.sydenex.server.renovation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesThroughThreeGuideImages() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> shown = new TreeSet<Integer>();
        for (int page = 0; page < 3; page++) {
            // Jumping without animation and then idling the main looper lets the pager create and
            // lay out the pages around the new position.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager also keeps neighbouring pages as children, so images are gathered into
                // a set, where repeats collapse and order doesn't count.
                shown.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(new TreeSet<Integer>(Arrays.asList(R.drawable.loading_two, R.drawable.loading_three,
                R.drawable.loading_four)), shown);
    }
}
