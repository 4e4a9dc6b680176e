/*
 * Handles a click on a tab view by selecting the clicked view's own tab, then hides that view's
 * dot and marks the held tab's dot as not visible. The clicked view must be a
 * TabLayout.TabItemView, or the cast fails.
 */
package com.alroza.weather.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabLayout.Tab tab;
    final TabLayout tabLayout;

    TabClickListener(TabLayout layout, TabLayout.Tab tab) {
        tabLayout = layout;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        TabLayout.TabItemView tabView = (TabLayout.TabItemView) view;
        tabView.getTab().select();
        if (tabView.dotView != null) {
            tabView.dotView.setVisibility(View.GONE);
            tab.setDotVisible(false);
        }
    }
}
