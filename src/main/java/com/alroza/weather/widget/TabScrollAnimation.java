/*
 * Animates the tab strip's horizontal scroll: each frame TabLayout.lerp interpolates between start
 * and end x by the interpolated time, and the layout scrolls there with vertical scroll kept at 0.
 */
package com.alroza.weather.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TabScrollAnimation extends Animation {
    final TabLayout tabLayout;
    final int startX;
    final int endX;

    TabScrollAnimation(TabLayout layout, int startX, int endX) {
        super();
        tabLayout = layout;
        this.startX = startX;
        this.endX = endX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float scrollX = TabLayout.lerp(startX, endX, interpolatedTime);
        tabLayout.scrollTo((int) scrollX, 0);
    }
}
