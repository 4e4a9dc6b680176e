/*
 * Shows the air-quality details of one city: a realtime air summary, hourly or daily weather
 * charts, and a pager with one chart page per pollutant. Data arrives through launch, which stores
 * the city, realtime and forecast models in static fields that onCreate then reads. Pollutant
 * history is fetched through WeatherApi, hourly for the last seven days or daily for the last six
 * months, and the fetched model is cached in hourlyAirData or dailyAirData so later switches can
 * reuse it. The isHourly flag, toggled from a popup, decides which of the two loads and which
 * weather chart are active.
 */
package com.alroza.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.Pollutant;
import com.alroza.weather.ui.holder.AirRealtimeViewHolder;
import com.alroza.weather.util.DensityUtil;
import com.alroza.weather.widget.NoScrollViewPager;
import com.alroza.weather.widget.TabLayout;
import com.alroza.weather.widget.weather.AirPollutantView;
import com.alroza.weather.widget.weather.ForecastWeatherDailyView;
import com.alroza.weather.widget.weather.ForecastWeatherHourlyView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 空气质量(污染详情界面)
 */
public class AirDetailActivity extends ToolbarSlidingPaneActivity {

    /**
     * Static so launch can hand the models over without putting them in an Intent; they outlive
     * the activity, and each launch call replaces all four.
     */
    private static LocationWeatherModel realtime;

    private static ForecastModel dailyForecast;

    private static ForecastModel hourlyForecast;
    private static CityModel city;
    private AirRealtimeViewHolder<AirModel> realtimeHolder;

    private ForecastWeatherHourlyView hourlyWeatherView;
    private ForecastWeatherDailyView dailyWeatherView;

    private WeatherApi airDataLoader;

    private TabLayout pollutantTabs;

    /**
     * Tab order follows Pollutant.values(); each tab stores its index here as its tag, which
     * onTabSelected uses as the pager page.
     */
    private Pollutant[] pollutants = Pollutant.values();
    NoScrollViewPager pollutantPager;
    PollutantPagerAdapter pagerAdapter;
    /**
     * Cache of the hourly pollutant history; when set, loadAirData shows it instead of fetching
     * again, and dailyAirData plays the same role for loadRangeData.
     */
    ForecastModel hourlyAirData;

    TextView dateTypeSwitch;

    ForecastModel dailyAirData;
    PopupWindow dateTypePopup;
    /**
     * True for the hourly view, false for the daily one; starts hourly, matching the first
     * loadAirData call from initLoader.
     */
    boolean isHourly = true;

    public static void launch(
            Context context,
            CityModel currentCity,
            LocationWeatherModel realtime,
            ForecastModel hourlyData,
            ForecastModel rangeData) {
        // All four static fields are cleared and then set from the arguments, so a null argument
        // leaves the matching field null and onCreate skips that part.
        AirDetailActivity.realtime = null;
        hourlyForecast = null;
        dailyForecast = null;
        city = null;
        AirDetailActivity.city = currentCity;
        AirDetailActivity.realtime = realtime;
        AirDetailActivity.hourlyForecast = hourlyData;
        AirDetailActivity.dailyForecast = rangeData;
        context.startActivity(new Intent(context, AirDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_detail);
        // initViews must run first, because the null-guarded binds below use the holder and chart
        // views it creates.
        initViews();
        if (realtime != null) {
            realtimeHolder.bind(realtime.getAir());
        }
        if (city != null) {
            // A located city is titled by town plus street, a searched city by its city name; with
            // no city the title is left as it is.
            if (city.isLocation()) {
                // 定位
                setTitleText(city.getTown() + city.getStreet());
            } else {
                // 搜索
                setTitleText(city.getCity());
            }
        }

        if (hourlyForecast != null) {
            hourlyWeatherView.setData(hourlyForecast.getWeathers(), hourlyForecast.getAirs());
        }

        if (dailyForecast != null) {
            dailyWeatherView.setData(dailyForecast.getWeathers(), dailyForecast.getAirs());
        }
        initLoader();
    }

    /**
     * Cancels pending requests and dismisses the popup so neither outlives the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (airDataLoader != null) {
            airDataLoader.cancelAll();
        }
        if (dateTypePopup != null) {
            dateTypePopup.dismiss();
        }
    }

    /**
     * Creates the loader only once, so a later call reuses it, then requests hourly data with no
     * callback.
     */
    private void initLoader() {
        if (airDataLoader == null) {
            airDataLoader = new WeatherApi();
        }
        loadAirData(null);
    }


    /**
     * Shows hourly pollutant history in the pager with data type 2. A cached model is shown at
     * once and the callback succeeds; otherwise a loading view appears and the result goes to
     * AirDetailHourlyCallback with this activity and the caller's callback. Without a city the
     * callback is never called.
     */
    void loadAirData(LoadCallback callback) {
        if (hourlyAirData != null) {
            setPagerData(hourlyAirData, 2);
            if (callback != null) callback.onSuccess();
        } else {
            if (city == null) return;
            showDefaultLoading();
            long now = System.currentTimeMillis();
            // Seven days back: 1000 x 3600 x 24 x 7 = 604,800,000 ms; the 1000L literal keeps the
            // product in long arithmetic.
            long beginMills = now - 1000L * 3600 * 24 * 7; // 最近一周
            // The fields array asks for AQI and six pollutant series, matching the seven pager
            // pages.
            airDataLoader.fetchHourly(city, beginMills, now, null,
                    new String[]{"aqi", "pm25", "pm10", "so2", "no2", "o3", "co"},
                    new AirDetailHourlyCallback(this, callback));
        }
    }

    /**
     * Daily counterpart of loadAirData: it uses type 1, the dailyAirData cache and
     * AirDetailDailyCallback, and reaches back about six months instead of seven days.
     */
    void loadRangeData(LoadCallback callback) {
        if (dailyAirData != null) {
            setPagerData(dailyAirData, 1);
            if (callback != null) callback.onSuccess();
        } else {
            if (city == null) return;
            showDefaultLoading();
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            // Calendar.MONTH is zero-based, from 0 for January to 11 for December.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            // Steps back six months, borrowing a year when needed: month 8 (September) becomes
            // month 2 of the same year, and month 2 (March) becomes month 8 of the previous year.
            if (month >= 6) {
                calendar.set(Calendar.MONTH, month - 6);
            } else {
                calendar.set(Calendar.YEAR, year - 1);
                calendar.set(Calendar.MONTH, month + 6);
            }
            long beginMills = calendar.getTimeInMillis();
            airDataLoader.fetchDaily(city, beginMills, now, null, new String[]{"rangeAqi", "rangePm25",
                    "rangePm10", "rangeSo2", "rangeNo2", "rangeO3", "rangeCo"}, new AirDetailDailyCallback(this, callback));
        }
    }

    /**
     * The adapter is built on the first call and attached to the pager; later calls only swap its
     * model and data type.
     */
    void setPagerData(ForecastModel data, int type) {
        if (pagerAdapter == null) {
            pagerAdapter = new PollutantPagerAdapter(data, type);
            pollutantPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.update(data, type);
        }
    }

    private void initViews() {
        // 空气实时布局init
        View realtimeLayout = findViewById(R.id.air_detail_air_realtime_layout);
        realtimeHolder = new AirRealtimeViewHolder<>(realtimeLayout);

        // 天气布局init
        hourlyWeatherView = (ForecastWeatherHourlyView) findViewById(R.id.home_item_forecast_hourly_weather_view);
        hourlyWeatherView.setDrawWeatherData(false);
        dailyWeatherView = (ForecastWeatherDailyView) findViewById(R.id.home_item_forecast_daily_weather_view);
        dailyWeatherView.setDrawWeatherData(false);

        // 污染布局init
        // tabs
        pollutantTabs = (TabLayout) findViewById(R.id.air_detail_air_pollutant_tab);
        for (int i = 0; i < pollutants.length; i++) {
            Pollutant pollutant = pollutants[i];
            TabLayout.Tab tab = pollutantTabs.newTab();
            tab.setText(pollutant.getTitle());
            tab.setTag(Integer.valueOf(i));
            pollutantTabs.addTab(tab);
        }
        pollutantTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pollutantPager.setCurrentItem((int) tab.getTag());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pollutantPager = (NoScrollViewPager) findViewById(R.id.air_detail_air_pollutant_view_pager);
        // With seven pages, a limit of six keeps every page alive from any position, so
        // pollutantViews can hold all page views at once.
        pollutantPager.setOffscreenPageLimit(6);
        pollutantPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the tab bar to the page; the position check avoids reselecting a tab that
                // is already selected, e.g. after a tab tap has moved the pager.
                if (pollutantTabs.getSelectedTabPosition() != position) {
                    pollutantTabs.getTabAt(position).select();
                }
                // scroll to end
                pagerAdapter.scrollToEnd(position);

                // Each page change reloads the active mode; with a cache present this only rebinds
                // the cached model to the adapter and sends no request.
                if (!isHourly) {
                    loadRangeData(null);
                } else {
                    loadAirData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // date type selector
        dateTypeSwitch = (TextView) findViewById(R.id.air_detail_date_type_switch);
        findViewById(R.id.air_detail_date_type_switch_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTypePopup(v);
            }
        });
    }

    /**
     * 显示小时/日切换弹窗
     */
    void showDateTypePopup(View v) {
        if (dateTypePopup != null) {
            dateTypePopup.dismiss();
            dateTypePopup = null;
        }
        dateTypePopup = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_air_pollutant_date_type_selector, null);
        dateTypePopup.setContentView(view);
        dateTypePopup.setFocusable(true);
        dateTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView hour = (TextView) view.findViewById(R.id.pop_air_pollutant_date_type_hour);
        final TextView day = (TextView) view.findViewById(R.id.pop_air_pollutant_date_type_day);
        // The active mode's option is colored as selected and disabled, so tapping it cannot fire
        // a switch to the mode already shown.
        if (isHourly) {
            hour.setTextColor(getResources().getColor(R.color.color_2f73ff));
            day.setTextColor(getResources().getColor(R.color.color_354168));
            hour.setEnabled(false);
            day.setEnabled(true);
        } else {
            hour.setTextColor(getResources().getColor(R.color.color_354168));
            day.setTextColor(getResources().getColor(R.color.color_2f73ff));
            hour.setEnabled(true);
            day.setEnabled(false);
        }
        hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTypePopup.dismiss();
                // Runs only when leaving daily mode. isHourly and the visible chart change at
                // once, and each page is set to type 2 with animation off; the label and hourly
                // animation change only after a successful load.
                if (!isHourly) {
                    isHourly = true;
                    dailyWeatherView.setVisibility(View.GONE);
                    hourlyWeatherView.setVisibility(View.VISIBLE);

                    // No adapter yet while no load has succeeded.
                    for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
                        AirPollutantView pollutantView = (AirPollutantView) pagerAdapter.pollutantViews.get(i)
                                .findViewById(R.id.item_air_detail_air_pollutant_view);
                        pollutantView.setShouldAnimator(false);
                        pollutantView.switchDataType(2);
                    }

                    loadAirData(new LoadCallback() {
                        @Override
                        public void onSuccess() {

                            dateTypeSwitch.setText(hour.getText().toString().trim());
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                AirPollutantView pollutantView = (AirPollutantView) pagerAdapter.pollutantViews.get(i)
                                        .findViewById(R.id.item_air_detail_air_pollutant_view);
                                pollutantView.setShouldAnimator(true);
                                pollutantView.startHourlyAnimator();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }
            }
        });
        // Mirrors the hour handler for daily mode: data type 1, loadRangeData, and the range
        // animation on success.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTypePopup.dismiss();
                if (isHourly) {
                    isHourly = false;
                    dailyWeatherView.setVisibility(View.VISIBLE);
                    hourlyWeatherView.setVisibility(View.GONE);

                    // No adapter yet while no load has succeeded.
                    for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
                        AirPollutantView pollutantView = (AirPollutantView) pagerAdapter.pollutantViews.get(i)
                                .findViewById(R.id.item_air_detail_air_pollutant_view);
                        pollutantView.setShouldAnimator(false);
                        pollutantView.switchDataType(1);
                    }

                    loadRangeData(new LoadCallback() {
                        @Override
                        public void onSuccess() {
                            dateTypeSwitch.setText(day.getText().toString().trim());
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                AirPollutantView pollutantView = (AirPollutantView) pagerAdapter.pollutantViews.get(i)
                                        .findViewById(R.id.item_air_detail_air_pollutant_view);
                                pollutantView.setShouldAnimator(true);
                                pollutantView.startRangeAnimator();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }
            }
        });
        final int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        Rect rect = new Rect();
        // 获取可视区域
        v.getLocalVisibleRect(rect);

        // While the popup is open the switch shows an up arrow, and the dismiss listener restores
        // the down arrow; bounds must be set because setCompoundDrawables uses the drawable's own
        // bounds.
        Drawable upDrawable = getResources().getDrawable(R.mipmap.ic_jiantou_up_black);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        dateTypeSwitch.setCompoundDrawables(null, null, upDrawable, null);

        // Drops the popup below the anchor, shifted 14 dp right and 12 dp up, converted to pixels
        // for this screen.
        dateTypePopup.showAsDropDown(v, DensityUtil.dpToPx(this, 14), -DensityUtil.dpToPx(this, 12));
        dateTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable downDrawable = getResources().getDrawable(R.mipmap.ic_jiantou_down_black);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                dateTypeSwitch.setCompoundDrawables(null, null, downDrawable, null);
            }
        });
    }

    /**
     * Returns no title resource; onCreate sets the title text from the city when one was passed.
     */
    @Override
    public int getTitleResId() {
        return 0;
    }

    /**
     * Tells a caller of loadAirData or loadRangeData that its data is on screen; a cached load
     * calls onSuccess at once.
     */
    interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Serves one page per entry in pollutantTypes, all fed from the same forecast model and data
     * type; page views are cached by position and rebound on every instantiate.
     */
    class PollutantPagerAdapter extends PagerAdapter {

        private ForecastModel forecast;
        private Pollutant[] pollutantTypes;
        /**
         * Inflated page views keyed by position; entries are never removed, so destroyItem only
         * detaches a view and instantiateItem reattaches and rebinds it.
         */
        private HashMap<Integer, View> pollutantViews = new HashMap<>();
        private int dataType;

        public PollutantPagerAdapter(ForecastModel data, int type) {
            forecast = data;
            dataType = type;
            pollutantTypes = new Pollutant[]{Pollutant.AQI, Pollutant.PM25,
                    Pollutant.PM10, Pollutant.NO2, Pollutant.SO2, Pollutant.O3, Pollutant.CO};
        }

        public void update(ForecastModel data, int type) {
            forecast = data;
            dataType = type;
            // Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
            // re-instantiate every page, so each page is rebound to the new model and type.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pollutantTypes.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses the cached view when one exists and inflates one only on the first visit to a
            // position; either way its pollutant chart gets the current airs, type and dataType.
            View v = pollutantViews.get(position);
            if (v == null) {
                v = View.inflate(container.getContext(), R.layout.item_air_detail_pollutant, null);
                pollutantViews.put(position, v);
            }
            ((AirPollutantView) v.findViewById(R.id.item_air_detail_air_pollutant_view)).setData(forecast.getAirs(), pollutantTypes[position], dataType);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View removeAt = pollutantViews.get(position);
            if (removeAt != null) {
                container.removeView(removeAt);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pollutantTypes[position].getTitle();
        }

        /**
         * Scrolls the chart on page pos to x = getScrollRange(), its far end; a page not yet
         * inflated is skipped.
         */
        public void scrollToEnd(int pos) {
            View view = pollutantViews.get(pos);
            if (view != null) {
                AirPollutantView airPollutantView = (AirPollutantView) view.findViewById(R.id.item_air_detail_air_pollutant_view);
                if (airPollutantView != null) {
                    airPollutantView.scrollTo(airPollutantView.getScrollRange(), 0);
                }
            }
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
