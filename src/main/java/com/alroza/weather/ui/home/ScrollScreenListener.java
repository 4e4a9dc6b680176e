/*
 * Reacts to scrolling of the home screen's vertical layout, and only SCROLL_LAYOUT events count.
 * Pull-to-refresh is enabled only at screen index 0. When scrolling stops, the index and city are
 * posted along with a flag that is true off the first screen, so index 2 posts true and disables
 * refresh.
 */
package com.alroza.weather.ui.home;

import android.content.Context;

import com.alroza.weather.event.FlagEvent;
import com.alroza.weather.event.IndexedModelEvent;
import com.alroza.weather.widgets.VScrollScreenLayout;

import org.greenrobot.eventbus.EventBus;

class ScrollScreenListener implements VScrollScreenLayout.ScrollListener {
    final HomeFragment fragment;

    ScrollScreenListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(Context context, int layout, int index, boolean isScrollStop) {
        if (layout == VScrollScreenLayout.SCROLL_LAYOUT) {
            if (index == 0) {
                fragment.swipeLayout.setRefreshEnabled(true);
            } else {
                fragment.swipeLayout.setRefreshEnabled(false);
            }
            if (isScrollStop) {
                boolean isPagerScrollScreen = index != 0;
                EventBus.getDefault().post(new IndexedModelEvent(index, fragment.city));
                EventBus.getDefault().post(new FlagEvent(isPagerScrollScreen));
            }
        }
    }
}
