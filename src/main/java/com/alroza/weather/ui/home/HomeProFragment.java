/*
 * Shows a swipeable page per city, built from CityManager's list with the current location, under
 * a toolbar title, a subscribe button and a dot indicator. Event-bus handlers and public methods
 * rebuild pages through loadPages or reloadPages, which replace the adapter's fragments, rebuild
 * the indicator, select a page and refresh the title in that order. Sun times sent to
 * updateSunTimes pick a time-of-day background that is crossfaded in unless forceBackground holds.
 * The listener classes in this package read and change the package-private views and adapter
 * directly. initViews must run before any page load, because loadPages and reloadPages use
 * viewPager and indicator without null checks.
 */
package com.alroza.weather.ui.home;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.base.BaseFragment;
import com.alroza.weather.event.FlagEvent;
import com.alroza.weather.event.LongEvent;
import com.alroza.weather.event.ModelEvent;
import com.alroza.weather.event.CitySubscribeEvent;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.util.Logger;
import com.alroza.weather.widget.DrawableCircleNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeProFragment extends BaseFragment {

    /**
     * While true, updateBackground returns at once, so the plain page color set by a checked
     * FlagEvent stays until the flag is cleared.
     */
    private boolean forceBackground;
    /**
     * Resource id of the background image now shown; 0 means none yet or the forced plain color,
     * and then the next image is set without a crossfade.
     */
    private int bgResId = 0;
    /**
     * Sun times in epoch millis for the city on the current page, set by updateSunTimes; while any
     * of the three is 0 no background is chosen.
     */
    private long noonTime = 0;
    private long sunriseTime;
    private long sunsetTime;
    private View menuView, shareView;
    /**
     * Package-private so the listeners can use it; its visibility also marks the page state,
     * VISIBLE only for a city that is neither the location nor followed, which
     * CityNameClickListener checks.
     */
    View subscribeView;
    TextView cityNameText;
    private MagicIndicator indicator;
    ViewPager viewPager;
    HomePagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handlers below are delivered on the main thread; the registration is removed in
        // onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the background from the device clock, so time that passed while paused shows
        // up in the chosen image.
        if (!forceBackground) {
            updateBackground(0);
        }
    }

    @Override
    protected void loadData() {
        loadPages(null);
    }

    /**
     * Asks each existing page to load its data again without rebuilding the pages or the
     * indicator.
     */
    public void reloadFragments() {
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                HomeFragment fragment = pagerAdapter.getFragment(i);
                if (fragment != null) {
                    fragment.loadData();
                }
            }
        }
    }

    /**
     * A checked flag forces the plain page color: it fades from the current image, or from that
     * same color when none is shown, and clears bgResId so a later image is set without a fade.
     * Clearing the flag recomputes the background from the device clock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForceChanged(FlagEvent flagEvent) {
        if (flagEvent.isChecked()) {
            forceBackground = true;
            Drawable oldDrawable;
            if (bgResId != 0) {
                oldDrawable = getResources().getDrawable(bgResId);
            } else {
                oldDrawable = new ColorDrawable(getResources().getColor(R.color.pageBackground));
            }
            bgResId = 0;
            crossfadeBackground(oldDrawable, new ColorDrawable(getResources().getColor(R.color.pageBackground)));
        } else {
            bgResId = 0;
            forceBackground = false;
            updateBackground(0);
        }
    }

    /**
     * The event value is a time in millis used to choose the background; 0 means the device clock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangBg(LongEvent longEvent) {
        updateBackground(longEvent.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddCity(ModelEvent modelEvent) {
        showCity(modelEvent.getModel());
    }

    /**
     * Clears any forced background. If this fragment is visible and the type is 1, pages rebuild
     * with the last city selected. Otherwise they rebuild on page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySubscribed(CitySubscribeEvent event) {
        forceBackground = false;
        updateBackground(0);
        if (getUserVisibleHint()) {
            if (event.getType() == 1) {
                reloadPages();
                return;
            }
        }

        loadPages(null);
    }

    /**
     * Matches the city against CityManager's list by equals: a listed city only selects its page,
     * while an unlisted one is appended as a temporary last page and selected through loadPages. A
     * null model is ignored.
     */
    public void showCity(CityModel cityModel) {
        if (cityModel == null) {
            return;
        }
        List<CityModel> tmpCities = CityManager.getInstance().getCityListWithCurrent();
        int index = tmpCities.indexOf(cityModel);
        if (index < 0) {
            loadPages(cityModel);
        } else if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Updates the location page in place when both the manager's first city and the adapter's page
     * 0 are locations: the fresh model goes to page 0's fragment and its fields are copied into
     * the adapter's model, so no page is rebuilt. In every other case all pages are rebuilt with
     * loadPages(null).
     */
    public void updateFirstCity() {
        List<CityModel> tmpCities = CityManager.getInstance().getCityListWithCurrent();
        boolean updated = false;
        if (pagerAdapter != null && tmpCities.size() >= 1) {
            if (tmpCities.get(0).isLocation()) {
                CityModel oldCity = pagerAdapter.getCity(0);
                HomeFragment targetFragment = pagerAdapter.getFragment(0);
                if (oldCity != null && oldCity.isLocation()) {
                    CityModel currentCity = tmpCities.get(0);

                    targetFragment.setCity(currentCity);

                    // 更新
                    oldCity.setAdCode(currentCity.getAdCode());
                    oldCity.setCity(currentCity.getCity());
                    oldCity.setProvince(currentCity.getProvince());
                    oldCity.setTown(currentCity.getTown());
                    oldCity.setStreet(currentCity.getStreet());
                    oldCity.setLatitude(currentCity.getLatitude());
                    oldCity.setLongitude(currentCity.getLongitude());

                    String title = oldCity.getTown() + (oldCity.getStreet() == null ? "" : oldCity.getStreet());
                    // The title follows the page shown, which may be another city's.
                    if (viewPager.getCurrentItem() == 0) {
                        cityNameText.setText(title + " +");
                    }

                    updated = true;
                }
            }
        }
        if (!updated) {
            loadPages(null);
        }
    }

    /**
     * Precondition: the manager's list is not empty, since element 0 is read. With subscribeModel
     * given, it is appended as the last page and selected, e.g. 3 listed cities give 4 pages with
     * page 3 current; without it, page 0 is selected.
     */
    private void loadPages(CityModel subscribeModel) {
        List<CityModel> tmpCities = CityManager.getInstance().getCityListWithCurrent();

        int current = 0;
        if (subscribeModel != null) {
            tmpCities.add(subscribeModel);
            current = tmpCities.size() - 1;
        }

        // A limit equal to the page count keeps every page's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(tmpCities.size());
        if (pagerAdapter != null) {
            pagerAdapter.updateCities(tmpCities);
        } else {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tmpCities);
            viewPager.setAdapter(pagerAdapter);
        }

        // Whether page 0 is the location decides if circle 0 gets the location icon.
        CityModel firstCity = tmpCities.get(0);
        setupIndicator(tmpCities.size(), firstCity.isLocation(), current);

        // The title is set after selection so the toolbar and subscribe button match the page
        // shown.
        viewPager.setCurrentItem(current);
        updateTitle(current);
    }

    /**
     * Rebuilds pages from the manager's list alone and selects the last one, e.g. 4 cities select
     * page 3, so a temporary page that showCity appended for an unlisted city is dropped. The
     * indicator is told the selection directly before the pager moves.
     */
    final void reloadPages() {
        List<CityModel> tmpCities = CityManager.getInstance().getCityListWithCurrent();

        int current = tmpCities.size() - 1;
        viewPager.setOffscreenPageLimit(tmpCities.size());
        if (pagerAdapter != null) {
            pagerAdapter.updateCities(tmpCities);
        } else {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tmpCities);
            viewPager.setAdapter(pagerAdapter);
        }

        CityModel firstCity = tmpCities.get(0);
        setupIndicator(tmpCities.size(), firstCity.isLocation(), current);

        indicator.onPageSelected(current);
        viewPager.setCurrentItem(current);
        updateTitle(current);
    }

    /**
     * Sets the toolbar for the page at pos in three cases: location pages show town and street,
     * followed cities show the city name, both with " +" and the subscribe button hidden; any
     * other city shows the bare name with the button visible.
     */
    void updateTitle(int pos) {
        if (pagerAdapter != null) {
            CityModel cityModel = pagerAdapter.getCityAt(pos);
            if (cityModel != null) {
                if (cityModel.isLocation()) {

                    String title = cityModel.getTown() + (cityModel.getStreet() == null ? "" : cityModel.getStreet());
                    cityNameText.setText(title + " +");
                    subscribeView.setVisibility(View.GONE);

                } else if (cityModel.isSubscribed()) {
                    subscribeView.setVisibility(View.GONE);
                    cityNameText.setText(cityModel.getCity() + " +");
                } else {
                    subscribeView.setVisibility(View.VISIBLE);
                    cityNameText.setText(cityModel.getCity());
                }
            }
        }
    }

    /**
     * Finds the toolbar and pager views and gives each listener this fragment, so page changes and
     * clicks act on its fields.
     */
    @Override
    public void initViews() {

        menuView = findViewLocal(R.id.main_toolbar_menu);
        subscribeView = findViewLocal(R.id.main_toolbar_subscribe);
        cityNameText = (TextView) findViewLocal(R.id.main_toolbar_city_name);
        shareView = findViewLocal(R.id.main_toolbar_share);
        viewPager = (ViewPager) findViewLocal(R.id.main_view_pager);
        indicator = (MagicIndicator) findViewLocal(R.id.main_pager_indicator);

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        shareView.setOnClickListener(new ShareClickListener(this));

        subscribeView.setOnClickListener(new SubscribeClickListener(this));

        cityNameText.setOnClickListener(new CityNameClickListener(this));

        menuView.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * Runs for both true and false hints and may come before views or pages exist, hence the null
     * checks; the current page scrolls to today and loads data only if it needs to.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (pagerAdapter != null && viewPager != null) {
            HomeFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToCurrentDay();
                fragment.loadDataIfNeeded();
            }
        }
    }

    /**
     * A new navigator is built on each call. One page gives zero circles, so a single city shows
     * no dots; with a location first, circle 0 is drawn with the location bitmap. Circle taps
     * select pages through NavigatorClickListener, and the bind keeps the dots following swipes.
     */
    private void setupIndicator(int size, boolean location, int current) {
        if (size == 1) {
            size = 0;
        }

        DrawableCircleNavigator circleNavigator = new DrawableCircleNavigator(getContext());
        if (location) {
            circleNavigator.setFirstReplaceBitmap(((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_location_page_indicator)).getBitmap());
        }
        circleNavigator.setCircleCount(size);
        circleNavigator.setCircleClickListener(new NavigatorClickListener(this));
        indicator.setNavigator(circleNavigator);
        indicator.onPageSelected(current);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Takes the times only when cityModel equals the city on the current page. A nonzero
     * currentTimeMillis on page 0 sets the background for that given time; every other case, such
     * as page 2 with a nonzero time, uses the device clock.
     */
    public void updateSunTimes(CityModel cityModel, long noonTime, long sunriseTime, long sunsetTime, long currentTimeMillis) {
        if (viewPager != null && pagerAdapter != null) {
            int current = viewPager.getCurrentItem();
            CityModel model = pagerAdapter.getCityAt(current);
            if (currentTimeMillis > 0 && current == 0) {
                // 如果当前页面是第一页并且是实时时间回调
                if (model != null && model.equals(cityModel)) {
                    // 如果当前页面第一个城市，并且实时天气回调也是第一个城市，则刷新其色温
                    this.noonTime = noonTime;
                    this.sunriseTime = sunriseTime;
                    this.sunsetTime = sunsetTime;
                    updateBackground(currentTimeMillis);
                }
            } else {
                if (model != null && model.equals(cityModel)) {
                    this.noonTime = noonTime;
                    this.sunriseTime = sunriseTime;
                    this.sunsetTime = sunsetTime;
                    updateBackground(0);
                }
            }
        }
    }

    /**
     * Chooses the image from the time, 0 meaning now, testing in order: more than an hour after
     * sunset, within the hour before sunset, up to 15 minutes past noon, with bg_home_5 kept for
     * the rest; the hour tests pass for hours 2 to 22. Example with sunrise 06:00, noon 12:00 and
     * sunset 18:00 the same day: 09:00 gives bg_home_2, 12:10 bg_home_3, 14:00 bg_home_5, 17:30
     * bg_home_6, 20:00 bg_home_8 and 23:30 bg_home_1.
     */
    private void updateBackground(long time) {
        if (forceBackground) {
            return;
        }

        if (sunriseTime == 0 || noonTime == 0 || sunsetTime == 0) {
            return;
        }

        Calendar currentCalendar = Calendar.getInstance();
        if (time != 0) {
            currentCalendar.setTimeInMillis(time);
        }

        int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        long currentTimeMillis = currentCalendar.getTimeInMillis();
        // 满天云霞
        int newThemeResId = R.mipmap.bg_home_5;
        // The sunrise test inside this branch passes only when sunriseTime lies after this moment;
        // within 15 minutes either side of it gives bg_home_7, earlier keeps bg_home_5.
        if (currentTimeMillis > sunsetTime + 60 * 60 * 1000) {
            // 在落日以后
            if (currentTimeMillis <= sunriseTime + 15 * 60 * 1000) {
                if (currentTimeMillis >= sunriseTime - 15 * 60 * 1000) {
                    newThemeResId = R.mipmap.bg_home_7;
                }
            } else if (hour < 23 && hour > 1) {
                // 深色氛围
                newThemeResId = R.mipmap.bg_home_8;
            } else {
                // 夜晚氛围
                newThemeResId = R.mipmap.bg_home_1;
            }
        } else if (currentTimeMillis >= sunsetTime - 60 * 60 * 1000) {
            // 色温金色
            newThemeResId = R.mipmap.bg_home_6;
        } else if (currentTimeMillis <= noonTime + 15 * 60 * 1000) {
            if (currentTimeMillis >= noonTime - 15 * 60 * 1000) {
                // 正午时
                newThemeResId = R.mipmap.bg_home_3;
            } else if (hour < 23 && hour > 1) {
                // 白日氛围
                newThemeResId = R.mipmap.bg_home_2;
            } else {
                // 夜晚氛围
                newThemeResId = R.mipmap.bg_home_1;
            }
        }
        // An unchanged choice returns here so repeated calls do not restart the fade.
        if (bgResId == newThemeResId) {
            return;
        }
        Logger.debug("HomeProFragment", "bgChanged hours=" + hour);

        // With no previous image the new one is set directly, without a transition.
        Drawable oldDrawable = null;
        if (bgResId != 0) {
            oldDrawable = getResources().getDrawable(bgResId);
        }
        bgResId = newThemeResId;
        crossfadeBackground(oldDrawable, getResources().getDrawable(newThemeResId));
    }

    /**
     * With an old drawable the two are layered in a TransitionDrawable and blended over 1000 ms;
     * with none, the new drawable is set at once.
     */
    private void crossfadeBackground(Drawable old, Drawable newBg) {
        if (old != null) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    old, newBg
            });
            rootView.setBackgroundDrawable(transition);
            transition.reverseTransition(1000);
        } else {
            rootView.setBackgroundDrawable(newBg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homepro;
    }

    /**
     * Adapter for the viewpager
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * cityList is the adapter's own copy and fragments holds the page for the city at the same
         * index; updateCities replaces both together.
         */
        List<CityModel> cityList;
        ArrayList<HomeFragment> fragments;
        private final FragmentManager fragmentManager;

        /**
         * Copies the given cities, so later changes to the caller's list do not change the page
         * count; null gives no pages. One fragment per city is created up front.
         */
        public HomePagerAdapter(FragmentManager fm, List<CityModel> cityList) {
            super(fm);
            this.fragmentManager = fm;
            this.cityList = new ArrayList<>();
            if (cityList != null) {
                this.cityList.addAll(cityList);
            }
            fragments = new ArrayList<>();
            createFragments();
        }

        /**
         * Old fragments are removed in one transaction executed at once, so the manager no longer
         * finds them under their position tags when the pager re-adds pages; new fragments are
         * then built and the pager notified.
         */
        public void updateCities(List<CityModel> cityList) {
            this.cityList.clear();
            if (cityList != null) {
                this.cityList.addAll(cityList);
            }
            if (fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (HomeFragment f : fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragments.clear();
            createFragments();
            notifyDataSetChanged();
        }

        private void createFragments() {
            for (int i = 0; i < cityList.size(); i++) {
                HomeFragment detailFragment = HomeFragment.newInstance(cityList.get(i), i);
                fragments.add(detailFragment);
            }
        }

        /**
         * Returns the prebuilt fragment rather than creating one; FragmentPagerAdapter calls this
         * only when no fragment is found under the position's tag.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        public CityModel getCity(int pos) {
            return cityList.get(pos);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return cityList.get(position).getCity();
        }

        public HomeFragment getFragment(int index) {
            return fragments.get(index);
        }

        public CityModel getCityAt(int index) {
            return cityList.get(index);
        }

        /**
         * Returns a separate list, so callers can remove entries without changing the pages.
         */
        public List<CityModel> copyCities() {
            ArrayList<CityModel> tmp = new ArrayList<>();
            tmp.addAll(cityList);
            return tmp;
        }

        /**
         * 重写此方法来关闭FragmentPagerAdapter自动使用缓存的Fragment
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged discard all current pages,
            // so the fragments built in updateCities take their places.
            return POSITION_NONE;
        }
    }
}
