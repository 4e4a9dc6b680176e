/*
 * Selects the tab that matches the ViewPager's current page, reached through the pager sync's
 * layout, and does nothing when that page has no tab.
 */
package com.alroza.weather.widget;

class TabSelectRunnable implements Runnable {
    final TabLayout.TabPagerSync pagerSync;

    TabSelectRunnable(TabLayout.TabPagerSync pagerSync) {
        this.pagerSync = pagerSync;
    }

    @Override
    public void run() {
        int position = pagerSync.tabLayout.viewPager.getCurrentItem();
        if (position < pagerSync.tabLayout.getTabCount()) {
            pagerSync.tabLayout.selectTab(pagerSync.tabLayout.getTabAt(position));
        }
    }
}
