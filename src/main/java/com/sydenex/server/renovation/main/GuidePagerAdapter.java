/*
 * Feeds a ViewPager one full-size ImageView per drawable id in images. It creates each page when
 * the pager asks for it and removes it from the container when the pager drops it.
 */
package com.sydenex.server.renovation.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 引导页：每张图一页 */
public class GuidePagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public GuidePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the ImageView itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
