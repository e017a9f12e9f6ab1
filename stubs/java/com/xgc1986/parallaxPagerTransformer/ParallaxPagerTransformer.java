/*
 * Stand-in for the ParallaxPagerTransformer library's
 * com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer (not served here): while a page
 * scrolls, the view with the given id inside it moves against the scroll at a fraction of the
 * page's speed.
 */
package com.xgc1986.parallaxPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private static final float SPEED = 0.2f;
    private final int id;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    public void transformPage(View page, float position) {
        View parallax = page.findViewById(id);
        if (parallax == null) {
            return;
        }
        if (position > -1 && position < 1) {
            parallax.setTranslationX(-position * page.getWidth() * SPEED);
        } else {
            parallax.setTranslationX(0);
        }
    }
}
