/*
 * Reads the current order from the clicked view's Boolean tag and inverts it: a tag of true gives
 * isAsc false. The header icon is updated first, then the listener, if there is one, hears the new
 * order.
 */
package com.alroza.weather.ui;

import android.view.View;

class RankingToggleClickListener implements android.view.View.OnClickListener {
    final RankingActivity.ControlViewHolder header;
    final RankingActivity activity;

    RankingToggleClickListener(RankingActivity.ControlViewHolder holder, RankingActivity rankingActivity) {
        this.header = holder;
        this.activity = rankingActivity;
    }

    @Override
    public void onClick(View v) {
        boolean isAsc = !((Boolean) v.getTag()).booleanValue();
        this.header.updateSortIcon(this.header.sortView, isAsc);
        if (this.header.listener != null) {
            this.header.listener.onSortOrderChanged(isAsc);
        }
    }
}
