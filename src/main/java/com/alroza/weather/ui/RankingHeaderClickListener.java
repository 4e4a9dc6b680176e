/*
 * Forwards a header click to the header's control listener as onTopCityClick, and does nothing
 * when no listener is attached; RankingControlHandler is one such listener.
 */
package com.alroza.weather.ui;

import android.view.View;

class RankingHeaderClickListener implements android.view.View.OnClickListener {
    final RankingActivity.ControlViewHolder header;
    final RankingActivity activity;

    RankingHeaderClickListener(RankingActivity.ControlViewHolder holder, RankingActivity rankingActivity) {
        this.header = holder;
        this.activity = rankingActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.header.listener != null) {
            this.header.listener.onTopCityClick();
        }
    }
}
