/*
 * Shows one city's weather page: a pull-to-refresh screen with summary text, a horizontal daily
 * strip, a sun arc and a four-row detail list. loadData sets isLoading and dataLoaded and calls
 * fetchIndex. HomeDataCallback passes a success to onDataReceived, which starts the realtime,
 * hourly and daily requests and posts WeatherUpdateRunnable to set the sun times and bind the
 * summary. applySunTimes then requests the sun window. The helper callbacks and runnables write
 * straight back into package-visible fields such as listAdapter, dataLoaded and isLoading, and the
 * error runnables clear isLoading. The page listens on EventBus from onCreate until onDetach.
 */
package com.alroza.weather.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.BaseFragment;
import com.alroza.weather.helper.NetworkUtils;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.event.IndexedModelEvent;
import com.alroza.weather.event.ModelWrapper;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.RankingModel;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.mode.detail.Sun;
import com.alroza.weather.ui.HomeProActivity;
import com.alroza.weather.ui.holder.AirRealtimeViewHolder;
import com.alroza.weather.ui.holder.BottomWeatherViewHolder;
import com.alroza.weather.ui.holder.ForecastDailyViewHolder;
import com.alroza.weather.ui.holder.ForecastHourlyViewHolder;
import com.alroza.weather.ui.holder.RealtimeWeatherHolder;
import com.alroza.weather.widget.StartSnapHelper;
import com.alroza.weather.widget.HomeBottomRecyclerView;
import com.alroza.weather.widget.SunView;
import com.alroza.weather.widgets.VScrollScreenLayout;
import com.alroza.weather.widgets.swiperefresh.CommonRefreshHeaderView;
import com.alroza.weather.widgets.swiperefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    /**
     * The city this page shows. It is set by newInstance or setCity, and compared with equals both
     * to skip a redundant load and to ignore scroll events about itself.
     */
    CityModel city;
    /**
     * Page index given to newInstance. Only page 0 turns on the sun view's smooth move to the
     * current time in initViews.
     */
    private int position;

    SwipeToLoadLayout swipeLayout;
    private TextView bestCityText;
    private TextView aqiValueText;
    TextView aqiStandardText;
    private TextView aqiLevelText;
    private TextView weatherText;
    private TextView warningText;
    private TextView lastYearText;
    private View throughView;
    private View middleContainer;
    CommonRefreshHeaderView refreshHeader;
    private HomeBottomRecyclerView bottomRecyclerView;
    /**
     * Holds the air, hourly and daily data that the request runnables write. It is null until
     * initViews runs, which is why AirDetailClickListener checks it.
     */
    HomeListAdapter listAdapter;
    private LinearLayoutManager bottomLayoutManager;
    private BottomAdapter bottomAdapter;

    private RecyclerView recyclerView;

    SunView sunView;
    /**
     * Epoch milliseconds of today's sunrise, sunset and their midpoint. A value of 0 means
     * applySunTimes has not yet succeeded, and refreshSunView reloads the page in that case.
     */
    private long sunriseTime = 0;
    private long sunsetTime = 0;
    private long noonTime = 0;
    /**
     * True until the first applySunTimes pass. Only that pass sends a non-zero starting time to
     * the activity.
     */
    private boolean firstLoad = true;

    VScrollScreenLayout scrollLayout;
    private WeatherApi dataLoader;
    /**
     * Guards loadData against overlapping requests. loadData sets it and the error runnables clear
     * it.
     */
    boolean isLoading = false;
    /**
     * Latest index result, read later by LastYearClickListener.
     */
    WeatherBundleModel weatherData;

    /**
     * city and position are assigned as plain fields, not placed in an arguments Bundle.
     */
    public static HomeFragment newInstance(CityModel city, int position) {
        HomeFragment fragment = new HomeFragment();
        fragment.city = city;
        fragment.position = position;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDetach, so events reach this page only between those two
        // calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * For an event about a different city, sends this page to its top screen, or one display
     * height down to the second screen when the index is 1. It then resets the list to its first
     * row and turns smooth scrolling off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentScrolled(IndexedModelEvent event) {
        if (city == null || event.getModel() == null) {
            return;
        }
        if (!city.equals(event.getModel())) {
            if (event.getIndex() == 1) {
                scrollLayout.scrollTo(0, getResources().getDisplayMetrics().heightPixels);
                recyclerView.scrollToPosition(0);
            } else {
                scrollLayout.scrollTo(0, 0);
                recyclerView.scrollToPosition(0);
            }
            scrollLayout.setSmoothScroll(false);
        }
    }

    /**
     * Replaces the best-city text when a ranking model arrives. A null model leaves the text that
     * bindWeather set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankingOneCityUpdate(ModelWrapper wrapper) {
        RankingModel model = wrapper.getModel();
        if (model != null) {
            bestCityText.setText(getString(R.string.best_city, model.getCity()));
        }
    }

    /**
     * Reloads only when the new city is non-null, the network is up, and the city differs by
     * equals from the current one. Otherwise the page keeps its old city, so a switch made while
     * offline is dropped, not queued.
     */
    public void setCity(CityModel city) {
        if (city == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (city.equals(this.city)) {
            return;
        }
        this.city = city;
        loadData();
    }

    /**
     * Serves as the retry path: every request's error callback clears dataLoaded, so after a
     * failure this starts a fresh load unless one is already running.
     */
    public void loadDataIfNeeded() {
        if (!isLoading && !dataLoaded) {
            loadData();
        }
    }

    /**
     * Starts the load with the index request. The WeatherApi is created lazily and lives until
     * onDestroy cancels and drops it.
     */
    @Override
    protected void loadData() {
        if (city == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (dataLoader == null) {
            dataLoader = new WeatherApi();
        }
        // Set before the request so loadDataIfNeeded does not repeat it. The callbacks reset it to
        // false on error.
        dataLoaded = true;
        dataLoader.fetchIndex(city, new HomeDataCallback(this));
    }

    /**
     * Fans out three follow-up requests for the same city, each filling one field of listAdapter,
     * then posts the summary binding. The hourly window is now to now plus 86,400,000 ms (24 h).
     * The daily window is now to now plus 1,209,600,000 ms (14 days). Each window reads the clock
     * on its own.
     */
    void onDataReceived(WeatherBundleModel model) {
        weatherData = model;
        dataLoader.fetchRealtime(city, new AirDataCallback(this));
        long startTime = System.currentTimeMillis();
        long endTime = startTime + 86400000L;
        dataLoader.fetchHourly(city, startTime, endTime, new String[]{"temperature", "skycon"}, new String[]{"aqi"}, new ForecastCallback(this));
        startTime = System.currentTimeMillis();
        endTime = startTime + 1209600000L;
        dataLoader.fetchDaily(city, startTime, endTime, new String[]{"rangeTemperature", "skycon", "rangeWind"}, new String[]{"rangeAqi"}, new DayForecastCallback(this));

        // getActivity is used without a null check; HomeDataCallback calls this only while the
        // fragment is added.
        getActivity().runOnUiThread(new WeatherUpdateRunnable(this, model));
    }

    /**
     * Turns HH:mm rise and set strings into today's timestamps by copying only the hours and
     * minutes onto the current date. Seconds and milliseconds therefore come from the current
     * time. For example, 06:00 and 18:00 give a 12 h span and a noon of 12:00. A parse failure is
     * printed and the earlier times stay. The sun request then still runs unless the loader was
     * dropped by onDestroy.
     */
    void applySunTimes(Sun sun) {
        try {
            Date day = DateUtils.parseDate(sun.getRise(), "HH:mm");
            Date riseTime = new Date();
            riseTime.setHours(day.getHours());
            riseTime.setMinutes(day.getMinutes());
            sunriseTime = riseTime.getTime();
            day = DateUtils.parseDate(sun.getSet(), "HH:mm");
            Date setTime = new Date();
            setTime.setHours(day.getHours());
            setTime.setMinutes(day.getMinutes());
            sunsetTime = setTime.getTime();

            long span = sunsetTime - sunriseTime;
            noonTime = sunriseTime + (span / 2);

            long currentTime = 0;
            // First pass only. Before sunrise the start is noon minus 12 h (00:00 in the example),
            // after sunset it is the sunset, and otherwise it is the sunrise. Later passes send 0.
            if (firstLoad) {
                firstLoad = false;
                long now = System.currentTimeMillis();
                if (now < sunriseTime) {
                    currentTime = noonTime - 43200000L;
                } else if (now > sunsetTime) {
                    currentTime = sunsetTime;
                } else {
                    currentTime = sunriseTime;
                }
            }
            ((HomeProActivity) getActivity()).updateSunTimes(city, sunriseTime, sunsetTime, noonTime, currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataLoader == null) {
            return;
        }
        // A 24 h window, from noon minus 43,200,000 ms to noon plus the same.
        long startT = noonTime - 43200000L;
        long endT = noonTime + 43200000L;
        dataLoader.fetchCosine(city, startT, endT, new SunDataCallback(this));
    }

    /**
     * Resends the stored sun times with a current time of 0 when all three are set. If any is
     * still 0, it reloads the page instead, and applySunTimes fills the times again.
     */
    public void refreshSunView() {
        if (sunriseTime != 0 && sunsetTime != 0 && noonTime != 0) {
            ((HomeProActivity) getActivity()).updateSunTimes(city, sunriseTime, sunsetTime, noonTime, 0);
        } else {
            loadData();
        }
    }

    /**
     * 自动滚动到当天位置
     */
    public void scrollToCurrentDay() {
        if (bottomAdapter != null) {
            int position = bottomAdapter.getTodayIndex();
            // Index 0 and the -1 returned when today is missing are both skipped. Otherwise a
            // smooth scroll starts, and the layout manager then puts today at the left edge with
            // zero offset.
            if (position > 0) {
                bottomRecyclerView.smoothScrollToPosition(position);
                bottomLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Runs on every visibility change, so the daily strip realigns to today each time. Before
     * initViews, bottomAdapter is null and nothing moves.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        scrollToCurrentDay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            // Pending requests are cancelled and the loader is dropped. A later applySunTimes sees
            // null and skips the sun request.
            dataLoader.cancelAll();
            dataLoader = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sun view is null before initViews, so it is only invalidated once it exists.
        if (sunView != null) {
            sunView.invalidate();
        }
    }

    /**
     * Finds the views and wires the listeners. The bottom strip is a horizontal list with a
     * StartSnapHelper. listAdapter is created here, so the request runnables that reach it depend
     * on this having run.
     */
    @Override
    public void initViews() {
        refreshHeader = (CommonRefreshHeaderView) findViewLocal(R.id.swipe_refresh_header);
        bestCityText = (TextView) findViewLocal(R.id.home_fm_best_city);
        aqiStandardText = (TextView) findViewLocal(R.id.home_fm_aqi_standard);
        aqiValueText = (TextView) findViewLocal(R.id.home_fm_aqi_value);
        aqiLevelText = (TextView) findViewLocal(R.id.home_fm_aqi_level);
        weatherText = (TextView) findViewLocal(R.id.home_fm_weather);
        lastYearText = (TextView) findViewLocal(R.id.home_fm_lastyear);
        warningText = (TextView) findViewLocal(R.id.home_fm_warning);
        throughView = findViewLocal(R.id.home_fm_through);
        middleContainer = findViewLocal(R.id.home_fm_middle_no_name_container);
        bottomRecyclerView = (HomeBottomRecyclerView) findViewLocal(R.id.home_fm_bottom_weather_recycler_view);
        bottomLayoutManager = new LinearLayoutManager(getActivity());
        bottomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(bottomLayoutManager);
        StartSnapHelper startSnapHelper = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(bottomRecyclerView);

        sunView = (SunView) findViewLocal(R.id.home_fm_sun_rise_or_set_view);
        if (position == 0) {
            sunView.setEnabledSmoothToCurrentTime(true);
        }
        throughView.setOnClickListener(new ThroughActivityClickListener(this));
        sunView.setOnManualSettingListener(new SunTimeChangeListener(this));

        scrollLayout = (VScrollScreenLayout) findViewLocal(R.id.swipe_target);
        scrollLayout.setOnScrollPageChangedListener(new ScrollScreenListener(this));

        recyclerView = (RecyclerView) findViewLocal(R.id.home_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new HomeListAdapter();
        recyclerView.setAdapter(listAdapter);

        swipeLayout = (SwipeToLoadLayout) findViewLocal(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(new HomeRefreshListener(this));
        bestCityText.setOnClickListener(new RankingClickListener(this));
        lastYearText.setOnClickListener(new LastYearClickListener(this));
        middleContainer.setOnClickListener(new AirDetailClickListener(this));
    }

    /**
     * Fills the summary from an index result. The level text uses index 0 of the array from
     * getAqiLevel as a string resource and index 2 as the background. Wind shows the direction
     * plus the Beaufort scale; scale 3, for example, gives the direction then "3级", and scale 0
     * keeps "无风". The last-year and alert texts hide when their data is absent. The daily strip
     * adapter is built once and refilled afterwards.
     */
    final void bindWeather(WeatherBundleModel model) {
        bestCityText.setText(getString(R.string.best_city, model.getRanking().getBestCity()));
        aqiStandardText.setText("AQI " + WeatherUtils.getAirStandardName(WeatherUtils.getAirStandard()) + " 现在");
        aqiValueText.setText(model.getAqi() + "");
        int[] level = WeatherUtils.getAqiLevel((float) model.getAqi());
        aqiLevelText.setText(level[0]);
        aqiLevelText.setBackgroundResource(level[2]);
        String wind = "无风";
        int scale = WeatherUtils.getBeaufortScale(model.getWeather().getWind().getSpeed());
        if (scale > 0) {
            wind = WeatherUtils.getWindDirection(model.getWeather().getWind().getDirection()) + " " + scale + "级";
        }
        weatherText.setText(model.getWeather().getTemperature() + "°C  " + model.getWeather().getSkycon().getDesc() + "  " + wind);

        if (!TextUtils.isEmpty(model.getLastYear())) {
            lastYearText.setText(model.getLastYear());
            lastYearText.setVisibility(View.VISIBLE);
        } else {
            lastYearText.setVisibility(View.GONE);
        }

        if (model.getAlert() != null) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(WeatherUtils.getWeatherDescriptionByCode(model.getAlert().getCode()));
            Drawable drawable = getResources().getDrawable(WeatherUtils.getWarningIconByCode(model.getAlert().getCode()));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            warningText.setCompoundDrawables(drawable, null, null, null);
        } else {
            warningText.setVisibility(View.GONE);
        }
        if (model.getForecast() != null) {
            if (bottomAdapter == null) {
                bottomAdapter = new BottomAdapter(model.getForecast());
                bottomRecyclerView.setAdapter(bottomAdapter);
            } else {
                bottomAdapter.setData(model.getForecast());
            }
            scrollToCurrentDay();
        }
        sunView.setSun(model.getSun());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_item;
    }

    /**
     * Pairs each day's weather with the AQI entry at the same index. The item count is the shorter
     * of the two lists, so 15 days and 14 AQI entries show 14 items, and every bound index is
     * valid for both lists.
     */
    class BottomAdapter extends RecyclerView.Adapter<BottomWeatherViewHolder> {
        private List<WeatherBundleModel.DailyWeatherModel> dayList = new ArrayList<>();
        private List<WeatherBundleModel.DailyAqiModel> aqiList = new ArrayList<>();
        private int todayIndex = -1;

        public BottomAdapter(WeatherBundleModel.RangeListModel model) {
            if (model.getRangeWeather() != null) {
                dayList.addAll(model.getRangeWeather());
            }
            if (model.getRangeAqi() != null) {
                aqiList.addAll(model.getRangeAqi());
            }
            // Scans once so todayIndex is cached for the first lists.
            getTodayIndex();
        }

        @NonNull
        @Override
        public BottomWeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return BottomWeatherViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull BottomWeatherViewHolder holder, int position) {
            // The last flag is true for days before today's index; with today at 2, items 0 and 1
            // get true. When today is not found the index is -1, and every item gets false.
            holder.bind(dayList.get(position), aqiList.get(position), getTodayIndex() > position);
        }

        @Override
        public int getItemCount() {
            return dayList.size() < aqiList.size() ? dayList.size() : aqiList.size();
        }

        public void setData(WeatherBundleModel.RangeListModel model) {
            dayList.clear();
            aqiList.clear();

            if (model.getRangeWeather() != null) {
                dayList.addAll(model.getRangeWeather());
            }
            if (model.getRangeAqi() != null) {
                aqiList.addAll(model.getRangeAqi());
            }
            // Reset before rescanning, because getTodayIndex returns a cached non-negative index
            // without searching.
            todayIndex = -1;
            getTodayIndex();
            notifyDataSetChanged();
        }

        /**
         * Returns -1 when the lists are empty or no day matches today's "yyyy-MM-dd". Once a
         * non-negative index is found, it is returned without rescanning until setData.
         */
        public int getTodayIndex() {
            if (todayIndex >= 0) {
                return todayIndex;
            }
            // Dates are compared as exact strings, and only up to getItemCount, so a matching day
            // beyond the shorter list is not found.
            if (getItemCount() <= 0) {
                return -1;
            }
            String currentDay = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
            if (dayList != null) {
                for (int i = 0; i < getItemCount(); i++) {
                    if (TextUtils.equals(dayList.get(i).getDate(), currentDay)) {
                        todayIndex = i;
                        break;
                    }
                }
            }
            return todayIndex;
        }
    }

    /**
     * Always shows four rows, one holder type per position: 0 uses type 16 for realtime air, 1
     * uses 32 for realtime weather, 2 uses 48 for the hourly forecast and 3 uses 64 for the daily
     * forecast. Each setter replaces one model and calls notifyDataSetChanged, so all four rows
     * rebind.
     */
    class HomeListAdapter extends RecyclerView.Adapter {
        private LocationWeatherModel airData;
        private ForecastModel dayForecast;
        private ForecastModel hourlyForecast;

        public void setAirData(LocationWeatherModel airData) {
            this.airData = airData;
            notifyDataSetChanged();
        }

        public void setDayForecast(ForecastModel dayForecast) {
            this.dayForecast = dayForecast;
            notifyDataSetChanged();
        }

        public void setHourlyForecast(ForecastModel hourlyForecast) {
            this.hourlyForecast = hourlyForecast;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 16) {
                return AirRealtimeViewHolder.create(parent.getContext());
            } else if (viewType == 32) {
                return RealtimeWeatherHolder.create(parent.getContext());
            } else if (viewType == 48) {
                return ForecastHourlyViewHolder.create(parent.getContext());
            } else if (viewType == 64) {
                return ForecastDailyViewHolder.create(parent.getContext());
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A row whose data has not arrived stays unbound. Positions 0 and 1 both read airData,
            // one for its air part and one for its weather part.
            if (airData != null && holder instanceof AirRealtimeViewHolder) {
                ((AirRealtimeViewHolder) holder).bind(airData.getAir());
            } else if (airData != null && holder instanceof RealtimeWeatherHolder) {
                ((RealtimeWeatherHolder) holder).bind(airData.getWeather());
            } else if (hourlyForecast != null && holder instanceof ForecastHourlyViewHolder) {
                ((ForecastHourlyViewHolder) holder).bind(hourlyForecast);
            } else if (dayForecast != null && holder instanceof ForecastDailyViewHolder) {
                ((ForecastDailyViewHolder) holder).bind(dayForecast);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 16;
            } else if (position == 1) {
                return 32;
            } else if (position == 2) {
                return 48;
            } else if (position == 3) {
                return 64;
            }
            return super.getItemViewType(position);
        }

        public LocationWeatherModel getAirData() {
            return airData;
        }

        public ForecastModel getHourlyForecast() {
            return hourlyForecast;
        }

        public ForecastModel getDayForecast() {
            return dayForecast;
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }
}
