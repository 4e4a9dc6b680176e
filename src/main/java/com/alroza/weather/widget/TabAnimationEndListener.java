/*
 * Ends a tab indicator move: when the animation finishes, it stores the destination tab as the
 * indicator's selected position and resets the selection offset to zero.
 */
package com.alroza.weather.widget;

import android.view.animation.Animation;

class TabAnimationEndListener implements Animation.AnimationListener {
    final TabLayout.TabIndicator indicator;
    final int endPosition;

    TabAnimationEndListener(TabLayout.TabIndicator indicator, int endPosition) {
        this.indicator = indicator;
        this.endPosition = endPosition;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        indicator.selectedPosition = endPosition;
        indicator.selectionOffset = 0F;
    }
}
