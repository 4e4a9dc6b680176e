package com.alroza.weather.widget;

class TabSelectRunnable implements Runnable {
    final TabLayout.TabPagerSync host;

    TabSelectRunnable(TabLayout.TabPagerSync pagerSync) {
        host = pagerSync;
    }

    @Override
    public void run() {
        // The pager may hold more pages than there are tabs. Then nothing is selected.
        int i = host.tabLayout.viewPager.getCurrentItem();
        if (i < host.tabLayout.getTabCount()) {
            host.tabLayout.selectTab(host.tabLayout.getTabAt(i));
        }
    }
}
