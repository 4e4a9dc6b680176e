/*
 * Flips the sort order kept as a Boolean tag on the clicked view and updates its icon. When an
 * adapter exists, it also applies the new order and scrolls back to position 1.
 */
package com.alroza.weather.ui;

import android.view.View;
import android.widget.TextView;

class RankingSortClickListener implements View.OnClickListener {

    final RankingActivity activity;

    RankingSortClickListener(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag is read as the previous order and negated, so it must already hold a Boolean.
        boolean isAsc = !((Boolean) v.getTag());
        activity.updateSortIcon((TextView) v, isAsc);
        if (activity.adapter != null) {
            activity.adapter.setAscending(isAsc);
            activity.recyclerView.scrollToPosition(1);
            activity.layoutManager.scrollToPositionWithOffset(1, 0);
        }
    }
}
