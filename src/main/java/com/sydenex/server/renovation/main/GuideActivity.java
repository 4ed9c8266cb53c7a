/*
 * Shows a swipeable sequence of three drawable images by handing their resource ids to
 * GuidePagerAdapter and attaching that adapter to the layout's ViewPager.
 */
package com.sydenex.server.renovation.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sydenex.server.renovation.R;

public class GuideActivity extends FragmentActivity {
    private ViewPager viewPager;
    private GuidePagerAdapter guideAdapter;
    /**
     * Page order follows array order, and the adapter is given this array reference as is.
     */
    private int[] imgs = new int[]{R.drawable.loading_two,
            R.drawable.loading_three, R.drawable.loading_four};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        guideAdapter = new GuidePagerAdapter(GuideActivity.this, imgs);
        viewPager.setAdapter(guideAdapter);
    }
}
