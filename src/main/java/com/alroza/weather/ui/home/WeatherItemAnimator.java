/*
 * Item animator for the city list that keeps the fragment's deleting flag set while a removal
 * animation runs.
 */
package com.alroza.weather.ui.home;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * deleting works as the delete lock.
 */
class WeatherItemAnimator extends DefaultItemAnimator {
    final HomeLeftFragment owner;

    WeatherItemAnimator(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        super.onRemoveStarting(item);
        // CityListActionListener also sets this before notifyItemRemoved; it is set again here
        // when the removal animation begins.
        owner.deleting = true;
    }

    @Override
    public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
        super.onAnimationFinished(viewHolder);
        // Cleared when any animation finishes, not only removals, so the next delete is allowed
        // from then on.
        owner.deleting = false;
    }
}
