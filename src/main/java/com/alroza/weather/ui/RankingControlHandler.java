/*
 * Carries out the ranking header's controls for the adapter. A sort toggle sets the adapter's
 * order and refreshes the activity's sort icon; the other control collapses the app bar and
 * schedules a scroll to the current city's row.
 */
package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

class RankingControlHandler implements RankingActivity.ControlListener {
    final RankingActivity.RankingAdapter owner;

    RankingControlHandler(RankingActivity.RankingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onSortOrderChanged(boolean isAsc) {
        this.owner.setAscending(isAsc);
        this.owner.activity.updateSortIcon(this.owner.activity.ascDscView, isAsc);
    }

    @Override
    public void onTopCityClick() {
        if (this.owner.activity.appBar != null) {
            this.owner.activity.appBar.setExpanded(false, true);
        }
        // A negative index means the city was not found, so a toast names it and no scroll
        // happens.
        if (this.owner.activity.cityIndex < 0) {
            ToastUtil.show(this.owner.activity, "排行榜中找不到 " + this.owner.activity.cityModel.getCity());
            return;
        }
        // The scroll runs 200 ms later on the list's message queue, after the collapse has been
        // requested.
        this.owner.activity.recyclerView.postDelayed(new ScrollToPositionTask(this), 200);
    }
}
