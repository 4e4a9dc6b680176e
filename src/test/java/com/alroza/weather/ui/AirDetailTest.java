/*
 * Drives AirDetailActivity under Robolectric with data fetched from the local weather server,
 * checking the realtime block, the hourly and daily pollutant charts, the popup that switches
 * between them, tab and pager sync, a lone chart's layout and label, and the toasts shown on
 * failed requests. open fetches realtime, hourly and daily data through WeatherApi, then launch
 * starts the screen from a plain caller activity and builds it from the intent that the caller
 * recorded. The screen then loads its own hourly air history into hourlyAirData, and daily history
 * into dailyAirData only when the popup asks for days. The tests read these fields, pagerAdapter,
 * pollutantPager, dateTypePopup and dateTypeSwitch directly, and read the adapter's private page
 * map through reflection.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.Pollutant;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.widget.TabLayout;
import com.alroza.weather.widget.weather.AirPollutantView;
import com.alroza.weather.widgets.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The air-quality detail screen, opened with the data a city page has fetched. */
@RunWith(RobolectricTestRunner.class)
public class AirDetailTest {

    /**
     * Province and city are set in setUp; the town stays null, so requests are city-level.
     */
    private final CityModel city = new CityModel();
    private LocationWeatherModel realtime;

    @Before
    public void setUp() throws Exception {
        // Singletons go first so the server URL and preferences bind to this test's Application.
        TestSupport.resetSingletons();
        TestSupport.startServer();
        city.setProvince("北京市");
        city.setCity("北京市");
    }

    /**
     * Turns a callback-style fetch into a blocking call; onError is ignored, so a failed request
     * shows up as waitUntil failing after 15 s. It returns the first list element, which is this
     * one city's answer.
     */
    private static <T> T fetch(java.util.function.Consumer<ResultCallback<ApiResponse<List<T>>>> call) throws Exception {
        AtomicReference<List<T>> result = new AtomicReference<>();
        call.accept(new ResultCallback<ApiResponse<List<T>>>() {
            @Override
            public void onError(int code, Exception e) {
            }

            @Override
            public void onSuccess(ApiResponse<List<T>> response) {
                result.set(response.data);
            }
        });
        // waitUntil idles the main looper while polling, so this works whether the callback runs
        // on the main thread or another one.
        TestSupport.waitUntil(() -> result.get() != null);
        return result.get().get(0);
    }

    /** Opens the screen as AirDetailClickListener does, with the city page's realtime, hourly and daily data. */
    private AirDetailActivity open() throws Exception {
        WeatherApi api = new WeatherApi();
        long now = System.currentTimeMillis();
        realtime = fetch(cb -> api.fetchRealtime(city, cb));
        // The same 24 h hourly and 14-day daily requests, with the same fields, that
        // WeatherApiTest checks.
        ForecastModel hourly = fetch(cb -> api.fetchHourly(city, now, now + 86400000L,
                new String[]{"temperature", "skycon"}, new String[]{"aqi"}, cb));
        ForecastModel daily = fetch(cb -> api.fetchDaily(city, now, now + 1209600000L,
                new String[]{"rangeTemperature", "skycon", "rangeWind"}, new String[]{"rangeAqi"}, cb));
        return launch(realtime, hourly, daily);
    }

    private AirDetailActivity launch(LocationWeatherModel realtime, ForecastModel hourly, ForecastModel daily) {
        // AirDetailActivity.launch needs an activity to start from; Robolectric's shadow of that
        // caller records the intent, which then builds the real screen through create, start and
        // resume.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AirDetailActivity.launch(caller, city, realtime, hourly, daily);
        return Robolectric.buildActivity(AirDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static AirPollutantView page(AirDetailActivity activity, int position) throws Exception {
        Field views = AirDetailActivity.PollutantPagerAdapter.class.getDeclaredField("pollutantViews");
        views.setAccessible(true);
        // The map is keyed by pager position, and each page holds its chart under
        // item_air_detail_air_pollutant_view.
        View page = ((Map<Integer, View>) views.get(activity.pagerAdapter)).get(position);
        return (AirPollutantView) page.findViewById(R.id.item_air_detail_air_pollutant_view);
    }

    /** Each page charts its own pollutant: hourly values, or the daily averages ("range" fields). */
    private static void assertPagesShow(AirDetailActivity activity, ForecastModel data, boolean daily) throws Exception {
        // Only the last entry is compared; Gson turns it into a JSON tree, so each pollutant's
        // value can be read by its key.
        AirModel last = data.getAirs().get(data.getAirs().size() - 1);
        JsonObject json = new Gson().toJsonTree(last).getAsJsonObject();
        for (int i = 0; i < Pollutant.values().length; i++) {
            String key = Pollutant.values()[i].getKey();
            float expected = daily
                    ? json.getAsJsonObject("range" + Character.toUpperCase(key.charAt(0)) + key.substring(1)).get("avg").getAsFloat()
                    : json.get(key).getAsFloat();
            assertEquals(key, expected, page(activity, i).getValue(last), 1e-4f);
        }
    }

    private static long time(AirModel model, String pattern) throws Exception {
        return DateUtils.parseDate(model.getDate(), pattern).getTime();
    }

    @Test
    public void showsRealtimeBlockAndSevenDaysOfHourlyChartsPerPollutant() throws Exception {
        // Taken before the screen opens, so the newest hourly entry can be checked against it.
        long start = System.currentTimeMillis();
        AirDetailActivity activity = open();
        TestSupport.waitUntil(() -> activity.hourlyAirData != null);
        // the loading dialog was shown and closes once the hours are in
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        TextView title = activity.findViewById(com.alroza.weather.baseui.R.id.toolbar_title);
        assertEquals("北京市", title.getText().toString());
        // realtime block: each pollutant's name and primary mark, the PM2.5 reading and its level
        AirModel air = realtime.getAir();
        int[] blocks = {R.id.home_item_realtime_air_pm25, R.id.home_item_realtime_air_pm10, R.id.home_item_realtime_air_no2,
                R.id.home_item_realtime_air_so2, R.id.home_item_realtime_air_o3, R.id.home_item_realtime_air_co};
        for (int i = 0; i < blocks.length; i++) {
            // The blocks array lines up with the Pollutant constants after the first one, so i + 1
            // skips that first constant.
            Pollutant pollutant = Pollutant.values()[i + 1];
            View block = activity.findViewById(blocks[i]);
            assertEquals(pollutant.getDisplayName(),
                    ((TextView) block.findViewById(R.id.layout_air_realtime_name)).getText().toString());
            // The primary mark shows exactly when the pollutant's key appears in the realtime
            // firstPollute list.
            assertEquals(Arrays.asList(air.getFirstPollute()).contains(pollutant.getKey()),
                    block.findViewById(R.id.layout_air_realtime_primary).getVisibility() == View.VISIBLE);
        }
        View pm25 = activity.findViewById(R.id.home_item_realtime_air_pm25);
        // The value is PM2.5 rounded to a whole number, and the level is the string whose resource
        // id is the first element of getPm25Level.
        assertEquals("" + Math.round(air.getPm25()),
                ((TextView) pm25.findViewById(R.id.layout_air_realtime_value)).getText().toString());
        assertEquals(activity.getString(WeatherUtils.getPm25Level(air.getPm25())[0]),
                ((TextView) pm25.findViewById(R.id.layout_air_realtime_level)).getText().toString());

        // hourly: the last 7 days up to now
        List<AirModel> hours = activity.hourlyAirData.getAirs();
        long first = time(hours.get(0), "yyyy-MM-dd HH:mm");
        long last = time(hours.get(hours.size() - 1), "yyyy-MM-dd HH:mm");
        // Entries are whole hours, so the span between first and last lies between seven days
        // minus one hour and exactly seven days.
        assertTrue(hours.get(0).getDate() + " " + hours.get(hours.size() - 1).getDate() + " " + start,
                last - first > 7 * 86400000L - 3600000L && last - first <= 7 * 86400000L);
        // The newest hour is not in the future and no more than an hour before the screen was
        // opened.
        assertTrue(last <= System.currentTimeMillis() && last > start - 3600000L);
        assertPagesShow(activity, activity.hourlyAirData, false);
        // tabs in Pollutant order, synchronised with the pager both ways
        TabLayout tabs = activity.findViewById(R.id.air_detail_air_pollutant_tab);
        // The tab strip is the TabLayout's first child, and each tab's first child is its
        // TextView.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(Pollutant.values().length, tabs.getTabCount());
        for (int i = 0; i < Pollutant.values().length; i++) {
            TextView text = (TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
            assertEquals(Pollutant.values()[i].getTitle(), text.getText().toString());
            assertEquals(Pollutant.values()[i].getTitle(), activity.pagerAdapter.getPageTitle(i));
        }
        // Clicking tab 3 moves the pager, and moving the pager to 5 selects tab 5, which checks
        // both directions.
        strip.getChildAt(3).performClick();
        assertEquals(3, activity.pollutantPager.getCurrentItem());
        activity.pollutantPager.setCurrentItem(5);
        assertEquals(5, tabs.getSelectedTabPosition());
    }

    @Test
    public void popupSwitchesToSixMonthsOfDailyChartsAndBack() throws Exception {
        AirDetailActivity activity = open();
        TestSupport.waitUntil(() -> activity.hourlyAirData != null);
        View container = activity.findViewById(R.id.air_detail_date_type_switch_container);

        container.performClick();
        PopupWindow popup = activity.dateTypePopup;
        assertTrue(popup.isShowing());
        // Choosing days must close the popup and start the daily request, after which dailyAirData
        // is filled.
        popup.getContentView().findViewById(R.id.pop_air_pollutant_date_type_day).performClick();
        assertTrue(!popup.isShowing());
        TestSupport.waitUntil(() -> activity.dailyAirData != null);

        assertEquals("按天", activity.dateTypeSwitch.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_item_forecast_daily_weather_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_item_forecast_hourly_weather_view).getVisibility());
        List<AirModel> days = activity.dailyAirData.getAirs();
        // Whole days between the first and last daily entries; 178 to 185 allows for months of
        // different lengths in a six-month window.
        long span = (time(days.get(days.size() - 1), "yyyy-MM-dd") - time(days.get(0), "yyyy-MM-dd")) / 86400000L;
        assertTrue("span " + span, span >= 178 && span <= 185);
        assertPagesShow(activity, activity.dailyAirData, true);

        // back to hourly: served from the first load, no request
        container.performClick();
        activity.dateTypePopup.getContentView()
                .findViewById(R.id.pop_air_pollutant_date_type_hour).performClick();
        assertEquals("按小时", activity.dateTypeSwitch.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_item_forecast_hourly_weather_view).getVisibility());
        assertPagesShow(activity, activity.hourlyAirData, false);
    }

    /** A pollutant chart: drawn before its data, measured at a fixed height, labelled past its padding. */
    @Test
    public void pollutantChartLabelsTheBarUnderItsMarker() throws Exception {
        // The chart has no data here, so the first draw checks that drawing before setData works.
        AirPollutantView chart = new AirPollutantView(RuntimeEnvironment.getApplication());
        // The left padding is set to one item width.
        int itemWidth = AirPollutantView.dpToPx(chart.getContext(), 10);
        chart.setPadding(itemWidth, 0, 0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 300);
        chart.draw(canvas);
        int fixedHeightTop = TestSupport.intField(chart, "chartTop");
        // Measuring again with an unspecified height must leave chartTop where the exact 300 px
        // height put it.
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(TestSupport.intField(chart, "chartTop"), fixedHeightTop);

        List<AirModel> hours = new Gson().fromJson("[{\"date\":\"2026-12-16 01:00\",\"aqi\":30},"
                + "{\"date\":\"2026-12-16 02:00\",\"aqi\":60}]", new TypeToken<List<AirModel>>() {}.getType());
        // With two hourly AQI entries, 30 and then 60, the last text drawn must be the label of
        // the first entry.
        chart.setData(hours, Pollutant.AQI, 2);
        chart.draw(canvas);
        assertEquals("1点：30", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
    }

    @Test
    public void failedHourlyAndDailyRequestsShowTheToast() throws Exception {
        AirDetailActivity activity = open();
        TestSupport.waitUntil(() -> activity.hourlyAirData != null);
        // The old URL is restored in finally; port 1 on loopback normally has no listener, so
        // every request from here on fails.
        String url = System.getProperty("weather.api.url");
        System.setProperty("weather.api.url", "http://127.0.0.1:1/");
        try {
            // daily request fails
            activity.findViewById(R.id.air_detail_date_type_switch_container).performClick();
            activity.dateTypePopup.getContentView()
                    .findViewById(R.id.pop_air_pollutant_date_type_day).performClick();
            TestSupport.waitUntil(() -> "获取历史天气数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed daily load leaves dailyAirData null and keeps the switch on its hourly
            // label.
            assertNull(activity.dailyAirData);
            assertEquals("按小时", activity.dateTypeSwitch.getText().toString());

            // a fresh screen whose hourly request fails
            ShadowToast.reset();
            // Null data stands for a screen opened without a city page's answers; its own hourly
            // request fails and shows the same toast.
            AirDetailActivity failing = launch(null, null, null);
            TestSupport.waitUntil(() -> "获取历史天气数据失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(failing.hourlyAirData);

            // with nothing loaded yet the popup still switches to days
            ShadowToast.reset();
            failing.findViewById(R.id.air_detail_date_type_switch_container).performClick();
            failing.dateTypePopup.getContentView().findViewById(R.id.pop_air_pollutant_date_type_day).performClick();
            TestSupport.waitUntil(() -> "获取历史天气数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // With nothing loaded, choosing days still shows the daily view even though its
            // request fails.
            assertEquals(View.VISIBLE, failing.findViewById(R.id.home_item_forecast_daily_weather_view).getVisibility());
        } finally {
            System.setProperty("weather.api.url", url);
        }
    }
}
