package com.alroza.weather.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves both values given to setIndicatorPosition from their start to their end together,
 * truncating each to int per frame.
 */
class TabIndicatorAnimation extends Animation {
    final TabLayout.TabIndicator indicator;
    final int startWidth;
    final int endWidth;
    final int startHeight;
    final int endHeight;

    TabIndicatorAnimation(TabLayout.TabIndicator indicator, int startW, int endW, int startH, int endH) {
        super();
        this.indicator = indicator;
        startWidth = startW;
        endWidth = endW;
        startHeight = startH;
        endHeight = endH;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        indicator.setIndicatorPosition((int) TabLayout.lerp(startWidth, endWidth, interpolatedTime), (int) TabLayout.lerp
                (startHeight, endHeight, interpolatedTime));
    }
}
