/*
 * Pages through a fixed array of drawable ids. Each page is a new center-cropped ImageView that
 * the pager adds when it needs the page and removes when it drops it. The view itself is the key
 * the pager tracks.
 */
package com.zallatra.artworkselfie.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The feeds' banner pager: one page for each drawable it is given.
 */
public class WithBannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public WithBannerPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a view matches its key only when
        // they are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        // Center crop fills the pager and trims the banner's overflow, so no empty bands show.
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageResource(images[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView made in instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
