/*
 * Fades the top-ranked city container as the app bar collapses.
 */
package com.alroza.weather.ui;

import android.support.design.widget.AppBarLayout;

class RankingOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final RankingActivity activity;

    RankingOffsetListener(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset 为负数，范围为 [0, -h]
        int offset = Math.abs(verticalOffset);
        // Dividing the absolute offset by the total scroll range gives 0 when expanded and 1 when
        // collapsed. An offset of -150 with a range of 300 gives 0.5, so alpha becomes 0.5.
        float offsetAlpha = (offset * 1.0f) / activity.appBar.getTotalScrollRange();
        // 改变 Top one 的透明度
        activity.topOneCityContainer.setAlpha(1 - offsetAlpha);
    }
}
