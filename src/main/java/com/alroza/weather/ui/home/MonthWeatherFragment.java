/*
 * Shows daily weather for one month of a history range. newInstance stores the city, range and
 * month. loadData turns them into a start and end time, clamps both to the range, and asks
 * WeatherApi for daily temperature range, sky condition and wind, with WeatherDataCallback
 * receiving the result. showDailyWeather draws the first returned forecast, and onDestroy cancels
 * pending requests.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.BaseFragment;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.TimeRange;
import com.alroza.weather.widget.weather.ForecastWeatherDailyView;

import java.util.Calendar;
import java.util.List;

public class MonthWeatherFragment extends BaseFragment {

    private TimeRange range;
    /**
     * A Calendar.MONTH value, so 0 is January; it is paired with the year of the range start.
     */
    private int month;
    private List<ForecastModel> dailyList;
    private CityModel city;

    private ForecastWeatherDailyView weatherView;
    View loadingView;
    View errorView;

    /**
     * Created on the first loadData and reused on later loads; onDestroy cancels its requests.
     */
    private WeatherApi dataSource;

    /**
     * The only place range, month and city are set; loadData reads all three.
     */
    public static MonthWeatherFragment newInstance(CityModel city,
                                                   TimeRange range,
                                                   int month) {
        MonthWeatherFragment f = new MonthWeatherFragment();
        f.range = range;
        f.month = month;
        f.city = city;
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather_history_month;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void loadData() {
        if (dataSource == null) {
            dataSource = new WeatherApi();
        }
        // Each load shows the loading view and hides any earlier error.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        Calendar monthStart = Calendar.getInstance();
        // Both ends take the range start's year, so they bound one month.
        monthStart.set(Calendar.YEAR, range.getStart().get(Calendar.YEAR));
        monthStart.set(Calendar.MONTH, month);
        monthStart.set(Calendar.DAY_OF_MONTH, 1);

        Calendar monthEnd = Calendar.getInstance();
        monthEnd.set(Calendar.YEAR, range.getStart().get(Calendar.YEAR));
        // Avoid rolling into the next month when today's day does not exist in the target month
        monthEnd.set(Calendar.DAY_OF_MONTH, 1);
        monthEnd.set(Calendar.MONTH, month);
        // Example: month 1 of 2024 gives getActualMaximum 29, so the end is February 29. Both ends
        // keep the current time of day, since neither Calendar has its time fields reset.
        monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

        long start = monthStart.getTimeInMillis();
        long end = monthEnd.getTimeInMillis();

        // Clamp the month to the selected range
        if (monthStart.getTimeInMillis() < range.getStart().getTimeInMillis()) {
            start = range.getStart().getTimeInMillis();
        }

        if (monthEnd.getTimeInMillis() > range.getEnd().getTimeInMillis()) {
            end = range.getEnd().getTimeInMillis();
        }
        String[] symbols = new String[]{"rangeTemperature", "skycon", "rangeWind"};
        dataSource.fetchDaily(city, start, end, symbols, null, new WeatherDataCallback(this));
    }

    void showDailyWeather(List<ForecastModel> dailyList) {
        this.dailyList = dailyList;
        // Only the first forecast is drawn. A null or empty list leaves the views unchanged, and
        // missing weathers shows the error view.
        if (dailyList != null && !dailyList.isEmpty()) {
            ForecastModel dailyWeather = dailyList.get(0);
            if (dailyWeather.getWeathers() == null) {
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            weatherView.setData(dailyWeather.getWeathers(), dailyWeather.getAirs());
        }
    }

    @Override
    public void initViews() {
        weatherView = (ForecastWeatherDailyView) findViewLocal(R.id.fr_history_month_weather_view);
        loadingView = findViewLocal(R.id.fm_weather_month_loading);
        errorView = findViewLocal(R.id.fr_weather_month_load_error);
        errorView.setOnClickListener(new RetryClickListener(this));
    }

    public int getMonth() {
        return month;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataSource is still null if loadData never ran.
        if (dataSource != null) dataSource.cancelAll();
    }
}
