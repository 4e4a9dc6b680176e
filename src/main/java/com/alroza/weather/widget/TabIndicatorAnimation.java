/*
 * Animates a tab indicator. Each frame, TabLayout.lerp interpolates the left and right edges
 * separately from start to end by the interpolated time. Both results are truncated to int and
 * passed to the indicator, so its width can change as it moves.
 */
package com.alroza.weather.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TabIndicatorAnimation extends Animation {
    final TabLayout.TabIndicator indicator;
    final int startLeft;
    final int endLeft;
    final int startRight;
    final int endRight;

    TabIndicatorAnimation(TabLayout.TabIndicator indicator, int startL, int endL, int startR, int endR) {
        super();
        this.indicator = indicator;
        startLeft = startL;
        endLeft = endL;
        startRight = startR;
        endRight = endR;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        indicator.setIndicatorPosition((int) TabLayout.lerp(startLeft, endLeft, interpolatedTime), (int) TabLayout.lerp
                (startRight, endRight, interpolatedTime));
    }
}
