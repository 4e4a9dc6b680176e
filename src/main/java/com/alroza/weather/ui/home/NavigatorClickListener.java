/*
 * Turns a tap on an indicator circle into page selection; circles are numbered like pages, so the
 * circle's position is set directly as the pager's current item.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.widget.DrawableCircleNavigator;

class NavigatorClickListener implements DrawableCircleNavigator.OnCircleClickListener {
    /**
     * HomeProFragment
     */
    final HomeProFragment fragment;

    NavigatorClickListener(HomeProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCircleSelected(int position) {
        fragment.viewPager.setCurrentItem(position);
    }
}
