/*
 * Posted 500 ms after a page is selected, it asks that page's HomeFragment to redraw its sun view,
 * but only while the activity is neither finishing nor destroyed, since the delay can outlast it.
 */
package com.alroza.weather.ui.home;

import android.support.v4.app.FragmentActivity;

class PageRefreshRunnable implements Runnable {

    final PageSelectRunnable parent;

    PageRefreshRunnable(PageSelectRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FragmentActivity activity = parent.holder.fragment.getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            HomeFragment fragment = parent.holder.fragment.pagerAdapter.getFragment(parent.position);
            if (fragment != null) {
                fragment.refreshSunView();
            }
        }
    }
}
