/*
 * Shows ascDscView only while the list is scrolled past its first item. It is hidden when position
 * 0 is first visible, and also for an empty list, where the position is -1. The scroll-state
 * override only defers to the superclass.
 */
package com.alroza.weather.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RankingScrollListener extends RecyclerView.OnScrollListener {

    final RankingActivity activity;

    RankingScrollListener(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 获取第一个可见的 item
        if (activity.layoutManager.findFirstVisibleItemPosition() > 0) {
            activity.ascDscView.setVisibility(View.VISIBLE);
        } else {
            activity.ascDscView.setVisibility(View.GONE);
        }
    }
}
