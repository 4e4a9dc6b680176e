/*
 * Handles a selected page position for the PageChangeListener that created it. If the selection is
 * not the last page and the last city is not followed, the pages are rebuilt from CityManager's
 * list; otherwise the title is updated and a sun-view refresh is posted 500 ms later.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.mode.CityModel;

import java.util.List;

class PageSelectRunnable implements Runnable {
    final PageChangeListener holder;
    /**
     * position
     */
    final int position;

    PageSelectRunnable(PageChangeListener listener, int position) {
        this.holder = listener;
        this.position = position;
    }

    @Override
    public void run() {
        int size = holder.fragment.pagerAdapter.getCount();
        boolean subscribed = true;
        // Example: with 4 pages and an unfollowed last city, position 1 triggers reloadPages while
        // position 3 only updates the title; a single page is never rebuilt because the copy must
        // hold more than one city.
        if (position != size - 1) {
            List<CityModel> tmp = holder.fragment.pagerAdapter.copyCities();
            if (tmp != null && tmp.size() > 1) {
                // remove non subscribe
                CityModel cityModel = tmp.remove(tmp.size() - 1);
                if (cityModel != null && !cityModel.isSubscribed()) {
                    subscribed = false;
                    // 刷新到非最后一页，即未关注城市
                    holder.fragment.reloadPages();
                }
            }
        }
        if (subscribed) {
            holder.fragment.updateTitle(position);

            holder.fragment.viewPager.postDelayed(new PageRefreshRunnable(this), 500);
        }
    }
}
