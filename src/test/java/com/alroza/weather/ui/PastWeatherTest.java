/*
 * Checks LastYearActivity and HistoryWeatherActivity against the test server: some tests first ask
 * WeatherApi for the same data the screen will show and compare, others feed parsed JSON straight
 * into the activity's methods. Network answers are awaited by polling with TestSupport.waitUntil,
 * either through Answer for direct API calls or on the view state the activity reaches once
 * loaded. Month charts are read through page and charted, which reach into the pager's current
 * fragment and the chart's private days list. Failures come from a city name the server does not
 * know or from pointing weather.api.url at an unreachable local port, restored in a finally block.
 */
package com.alroza.weather.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.mode.LastYearModel;
import com.alroza.weather.mode.TimeRange;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.mode.WeatherModel;
import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.widget.TabLayout;
import com.alroza.weather.widget.weather.ForecastWeatherDailyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The same day in past years, and history by year and month. */
@RunWith(RobolectricTestRunner.class)
public class PastWeatherTest {

    /** Keeps the answer of one request. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * Volatile so the thread polling in await sees a value or failure written by whichever
         * thread delivers the callback.
         */
        volatile T value;
        volatile boolean failed;

        @Override
        public void onError(int code, Exception e) {
            // The code and exception are dropped; a failure only ends the wait, and await then
            // returns null.
            failed = true;
        }

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        T await() throws Exception {
            // Ends on either outcome, so a failing request makes await return null rather than
            // waiting on.
            TestSupport.waitUntil(() -> value != null || failed);
            return value;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Province and city get the same name; the tests use 火星 as a name the server answers with a
     * failure.
     */
    static CityModel city(String name) {
        CityModel city = new CityModel();
        city.setProvince(name);
        city.setCity(name);
        return city;
    }

    private static String yearsBack(int years) {
        Date date = new Date();
        // Date.setYear is deprecated but shifts the year while keeping month and day, so 0, 1 and
        // 2 give today and the same day one and two years back, in the yyyy-MM-dd form
        // fetchLastYear is given.
        date.setYear(date.getYear() - years);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String range(android.app.Activity activity, RangeTemperature r) {
        // Rounded bounds plus the unit: min 1.4 and max 9.6 render as 1~10 followed by unit_t.
        return r.getRoundedMin() + "~" + r.getRoundedMax() + activity.getString(R.string.unit_t);
    }

    private LastYearActivity startLastYear(CityModel city, WeatherModel weather, WeatherBundleModel.DailyWeatherModel range) {
        // A bare host activity calls the real LastYearActivity.start and the intent it started is
        // used, so the test also covers the extras start packs.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LastYearActivity.start(home, city, weather, range);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LastYearActivity.class, intent).setup().get();
    }

    @Test
    public void lastYearShowsTodayAndTheTwoYearsBefore() throws Exception {
        CityModel beijing = city("北京市");
        Answer<ApiResponse<WeatherBundleModel>> index = new Answer<>();
        // Fetched here as well as by the activity, so the expected texts come from the same server
        // answers; the first daily range is today's.
        new WeatherApi().fetchIndex(beijing, index);
        WeatherBundleModel bundle = index.await().data;
        WeatherBundleModel.DailyWeatherModel today = bundle.getForecast().getRangeWeather().get(0);
        Answer<ApiResponse<List<LastYearModel>>> past = new Answer<>();
        // The three dates, newest first, line up with the slogan (entry 0), the last-year row
        // (entry 1) and the year-before row (entry 2) checked below.
        new WeatherApi().fetchLastYear(beijing, new String[]{yearsBack(0), yearsBack(1), yearsBack(2)}, past);
        List<LastYearModel> expected = past.await().data;

        LastYearActivity activity = startLastYear(beijing, bundle.getWeather(), today);
        View last = activity.findViewById(R.id.last_year_last_container);
        // The last-year row turning visible marks the activity's own fetch as done.
        TestSupport.waitUntil(() -> last.getVisibility() == View.VISIBLE);

        assertTrue(text(activity, R.id.last_year_today_weather).startsWith("今天  "
                + new SimpleDateFormat("MM月dd日").format(new Date()) + "  " + range(activity, today.getRangeTemperature())));
        assertEquals(expected.get(0).getVerse(), text(activity, R.id.last_year_slogen));
        assertEquals(range(activity, expected.get(1).getRangeTemperature()), text(activity, R.id.last_year_last_weather));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_year_blast_container).getVisibility());
        assertEquals(range(activity, expected.get(2).getRangeTemperature()), text(activity, R.id.last_year_blast_weather));

        activity.findViewById(R.id.last_year_all_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryWeatherActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("北京市", ((CityModel) history.getSerializableExtra("bundle_key_city_info")).getCity());
    }

    @Test
    public void lastYearRowsWithoutDataStayHiddenAndFailureToasts() throws Exception {
        LastYearActivity activity = startLastYear(city("火星"), null, null);
        // The unknown city's fetch fails with this toast; the rows are then driven through
        // showHistory directly.
        TestSupport.waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));

        // Entry 0 has an empty verse, entry 1 a verse and a range but no wind, entry 2 a verse but
        // no range.
        List<LastYearModel> entries = new Gson().fromJson("[{\"verse\":\"\"},{\"verse\":\"v1\","
                + "\"rangeTemperature\":{\"min\":1.4,\"max\":9.6}},{\"verse\":\"v2\"}]",
                new TypeToken<List<LastYearModel>>() { }.getType());
        activity.showHistory(entries);
        // With entry 0's verse empty, the slogan shows entry 1's.
        assertEquals("v1", text(activity, R.id.last_year_slogen));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_year_last_container).getVisibility());
        assertEquals("1~10" + activity.getString(R.string.unit_t), text(activity, R.id.last_year_last_weather));
        // Missing wind data shows as 无风.
        assertEquals("无风", text(activity, R.id.last_year_last_wind));
        // Entry 2 has no range, so the year-before row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.last_year_blast_container).getVisibility());
    }

    private HistoryWeatherActivity startHistory(CityModel city, int year, int month) {
        Intent intent = new Intent(app, HistoryWeatherActivity.class);
        intent.putExtra("bundle_key_city_info", city);
        // -1 means no selection, and only then are the year and month extras left out. The month
        // is zero-based, as historyStartsAtTheSelectedYearAndMonth passes monthValue - 1.
        if (year != -1) {
            intent.putExtra("bundle_key_selected_month", month);
            intent.putExtra("bundle_key_selected_year", year);
        }
        return Robolectric.buildActivity(HistoryWeatherActivity.class, intent).setup().get();
    }

    /** The view of the month page the pager shows, null before it is made. */
    private static View page(View pager) {
        ViewPager viewPager = (ViewPager) pager;
        // No adapter means the pager has not been filled yet.
        if (viewPager.getAdapter() == null) {
            return null;
        }
        // The fragment for the current item; getView is null until that fragment has made its
        // view.
        return ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem()).getView();
    }

    @SuppressWarnings("unchecked")
    private static List<WeatherModel> charted(View pager) throws Exception {
        // No page yet reads as no days, so waitUntil conditions can test isEmpty before the pager
        // exists.
        if (page(pager) == null) {
            return java.util.Collections.emptyList();
        }
        ForecastWeatherDailyView chart = page(pager).findViewById(R.id.fr_history_month_weather_view);
        // days is private in ForecastWeatherDailyView and read by reflection; renaming that field
        // breaks this helper.
        Field days = ForecastWeatherDailyView.class.getDeclaredField("days");
        days.setAccessible(true);
        return (List<WeatherModel>) days.get(chart);
    }

    private static int selectedYear(TabLayout years) {
        // Each year tab carries a TimeRange tag; the year of its start identifies the tab.
        return ((TimeRange) years.getTabAt(years.getSelectedTabPosition()).getTag()).getStart().get(Calendar.YEAR);
    }

    @Test
    public void historyHasAYearTabPerYearAndChartsEachMonth() throws Exception {
        Answer<ApiResponse<HistoryRangeModel>> span = new Answer<>();
        new WeatherApi().fetchHistory(city("上海市"), span);
        // The server's history span sets every expected count below.
        LocalDate start = LocalDate.parse(span.await().data.getStartDate());
        LocalDate end = LocalDate.parse(span.await().data.getEndDate());

        HistoryWeatherActivity activity = startHistory(city("上海市"), -1, -1);
        assertEquals("上海市", text(activity, R.id.forecast_daily_city_name));
        TabLayout years = activity.findViewById(R.id.forecast_daily_year_tab);
        TabLayout months = activity.findViewById(R.id.forecast_daily_month_tab);
        View pager = activity.findViewById(R.id.forecast_daily_view);
        TestSupport.waitUntil(() -> months.getTabCount() > 0 && !charted(pager).isEmpty());

        // For example, a span starting on the 10th of month 3 in year Y and ending in year Y+3
        // gives 4 year tabs, 10 month tabs (13 - 3) and, in a 31-day month, a first page of 22
        // days (31 - 10 + 1).
        assertEquals(end.getYear() - start.getYear() + 1, years.getTabCount());
        assertEquals(start.getYear(), selectedYear(years));
        assertEquals(13 - start.getMonthValue(), months.getTabCount());
        assertEquals(start.getMonthValue() + "月", ((ViewPager) pager).getAdapter().getPageTitle(0));
        // the first month's page: from the first day held to the month's end
        List<WeatherModel> days = charted(pager);
        assertEquals(start.toString(), days.get(0).getDate());
        assertEquals(start.lengthOfMonth() - start.getDayOfMonth() + 1, days.size());

        // a later year starts at its first month, an earlier one at its last
        years.getTabAt(1).select();
        // Tab 1 is a full later year: 12 months, opened at January, whose chart starts on the
        // first.
        TestSupport.waitUntil(() -> months.getTabCount() == 12 && !charted(pager).isEmpty());
        assertEquals(start.getYear() + 1 + "-01-01", charted(pager).get(0).getDate());
        years.getTabAt(0).select();
        // Back on the first year the pager opens at its last month tab, December, and the chart
        // ends on the 31st; waiting on the current item keeps the page from being read before the
        // switch.
        TestSupport.waitUntil(() -> months.getTabCount() == 13 - start.getMonthValue()
                && ((ViewPager) pager).getCurrentItem() == months.getTabCount() - 1 && !charted(pager).isEmpty());
        List<WeatherModel> december = charted(pager);
        assertEquals(start.getYear() + "-12-31", december.get(december.size() - 1).getDate());
    }

    @Test
    public void historyStartsAtTheSelectedYearAndMonth() throws Exception {
        LocalDate end = LocalDate.now();
        // The month extra is zero-based: for month 5 the test passes 4 and expects 5 month tabs,
        // item 4 selected, and days from the 1st through today.
        HistoryWeatherActivity activity = startHistory(city("上海市"), end.getYear(), end.getMonthValue() - 1);
        TabLayout years = activity.findViewById(R.id.forecast_daily_year_tab);
        TabLayout months = activity.findViewById(R.id.forecast_daily_month_tab);
        View pager = activity.findViewById(R.id.forecast_daily_view);
        TestSupport.waitUntil(() -> months.getTabCount() > 0 && !charted(pager).isEmpty());

        assertEquals(end.getYear(), selectedYear(years));
        assertEquals(end.getMonthValue(), months.getTabCount());
        assertEquals(end.getMonthValue() - 1, ((ViewPager) pager).getCurrentItem());
        List<WeatherModel> days = charted(pager);
        assertEquals(end.withDayOfMonth(1).toString(), days.get(0).getDate());
        assertEquals(end.toString(), days.get(days.size() - 1).getDate());
    }

    @Test
    public void historyFailuresAndNoHistoryToast() throws Exception {
        String fail = RuntimeEnvironment.getApplication().getString(R.string.tips_request_data_fail);
        HistoryWeatherActivity unknown = startHistory(city("火星"), -1, -1);
        TestSupport.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // A range whose start is not a full date and lies after its end brings the 没有历史数据 toast
        // and no year tabs.
        unknown.populateYearTabs(new Gson().fromJson("{\"start\":\"2019\",\"end\":\"2018-01-01\"}", HistoryRangeModel.class));
        assertEquals("没有历史数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) unknown.findViewById(R.id.forecast_daily_year_tab)).getTabCount());

        // a month that fails to load shows its error view; a tap on it loads the month again
        HistoryWeatherActivity activity = startHistory(city("上海市"), -1, -1);
        TabLayout years = activity.findViewById(R.id.forecast_daily_year_tab);
        View pager = activity.findViewById(R.id.forecast_daily_view);
        TestSupport.waitUntil(() -> !charted(pager).isEmpty());
        // Clears the earlier failure toast, else the wait below would pass on it at once.
        ShadowToast.reset();
        String url = System.getProperty("weather.api.url");
        // Points later requests at a local port expected to refuse, so the second year's months
        // fail to load; the finally restores the server URL for the retry and for other tests.
        System.setProperty("weather.api.url", "http://127.0.0.1:1/");
        try {
            years.getTabAt(1).select();
            TestSupport.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("weather.api.url", url);
        }
        View error = page(pager).findViewById(R.id.fr_weather_month_load_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(charted(pager).isEmpty());
        // The tap reloads the month with the restored URL; the chart fills and the error view
        // hides.
        error.performClick();
        TestSupport.waitUntil(() -> !charted(pager).isEmpty());
        assertEquals(View.GONE, error.getVisibility());
    }
}
