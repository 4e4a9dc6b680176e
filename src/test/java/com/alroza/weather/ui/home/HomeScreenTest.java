/*
 * Runs HomeProActivity under Robolectric on a 360×760 dp screen against the local weather server
 * and checks the city pages of its HomeProFragment. The tests cover shown values, pull to refresh
 * online and offline, swiping with title and dots, following a city up to the cap, the background
 * theme chosen from the shown city's sun times, the minute alarm, scrubbing the sun dial, linked
 * scrolling between pages, reconnecting, a changed location and chart measuring. start() builds
 * the activity and finds the pager fragment by its tag. waitLoaded() then polls every page until
 * it holds weather data and its list adapter has air, daily and hourly data. The touch helpers
 * send events through the window's decor view, with one down time per gesture and event times that
 * never go backwards. CurveMeasure replaces Robolectric's PathMeasure shadow only in the test that
 * needs positions along the sun arc.
 */
package com.alroza.weather.ui.home;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.event.BooleanEvent;
import com.alroza.weather.event.LongEvent;
import com.alroza.weather.event.ModelEvent;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.ui.holder.BottomWeatherViewHolder;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.widget.weather.ForecastWeatherDailyView;
import com.alroza.weather.widget.weather.ForecastWeatherHourlyView;
import com.google.gson.Gson;
import com.alroza.weather.ui.HomeProActivity;
import com.alroza.weather.widget.DrawableCircleNavigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPathMeasure;
import org.robolectric.shadows.ShadowToast;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.lang.reflect.Method;
import java.util.Calendar;

import static com.alroza.weather.TestSupport.idle;
import static com.alroza.weather.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city weather pages of the home screen against the weather server
 * replacement, on a phone-sized screen (a page's first screen needs its height).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeScreenTest {
    /**
     * One hour in milliseconds, the unit for the theme and dial arithmetic.
     */
    private static final long HOUR = 3600000L;

    private ActivityController<HomeProActivity> controller;
    private HomeProActivity home;
    private HomeProFragment pro;
    /**
     * The down time of the gesture in progress, set on each ACTION_DOWN and reused by its later
     * events.
     */
    private long downTime;
    /**
     * The time of the last event sent. It is kept across gestures so that event times never go
     * backwards.
     */
    private long eventTime;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
    }

    private static CityModel city(String province, String name, boolean followed) {
        CityModel city = new CityModel();
        city.setProvince(province);
        city.setCity(name);
        city.setSubscribed(followed);
        return city;
    }

    private static void follow(String... provincesAndCities) {
        // Arguments come in province and city pairs, so their count must be even. An odd count
        // ends in an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < provincesAndCities.length; i += 2) {
            CityManager.getInstance().addCity(city(provincesAndCities[i], provincesAndCities[i + 1], true));
        }
    }

    /** Starts home as the app does; startHome also waits until every page shows its data. */
    private void start() {
        controller = Robolectric.buildActivity(HomeProActivity.class).setup();
        home = controller.get();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. This tag
        // finds the fragment at position 1 of the home pager, where the city pages live.
        pro = (HomeProFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pro_view_pager + ":1");
    }

    private void startHome() throws Exception {
        start();
        waitLoaded();
    }

    private void waitLoaded() throws Exception {
        // Polls until no page is loading and every page holds its weather data and its list
        // adapter's air, daily and hourly forecasts. A page whose request failed keeps some of
        // these null and makes this wait time out. That is why the failing-city test calls start()
        // and waits on its own condition.
        TestSupport.waitUntil(() -> {
            for (int i = 0; i < pro.pagerAdapter.getCount(); i++) {
                HomeFragment page = page(i);
                if (page.isLoading || page.weatherData == null || page.listAdapter.getAirData() == null
                        || page.listAdapter.getDayForecast() == null || page.listAdapter.getHourlyForecast() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private HomeFragment page(int index) {
        return pro.pagerAdapter.getFragment(index);
    }

    private String title() {
        return pro.cityNameText.getText().toString();
    }

    /** The theme behind the pages: a mipmap id, or 0 for the plain page colour. */
    private int background() {
        Drawable bg = pro.getView().getBackground();
        if (bg instanceof TransitionDrawable) {
            // While the theme changes, the background is a TransitionDrawable fading from layer 0
            // to layer 1. Reading layer 1 gives the theme being moved to, not the one fading out.
            bg = ((TransitionDrawable) bg).getDrawable(1);
        }
        // A ColorDrawable means the plain page colour and gives 0. Otherwise the bitmap's source
        // resource id identifies the theme.
        return bg instanceof ColorDrawable ? 0 : shadowOf((BitmapDrawable) bg).getCreatedFromResId();
    }

    private int themeAt(long time) {
        // Posting a LongEvent asks the shown page for the theme at that time. The background is
        // read right after the post, so it must already be updated when post returns.
        EventBus.getDefault().post(new LongEvent(time));
        return background();
    }

    /** The first page's sunrise or sunset today, as the page reads them. */
    private long sun(boolean rise) {
        // The sun times come as HH:mm strings, and today() turns them into milliseconds for the
        // current day.
        return today(rise ? page(0).weatherData.getSun().getRise() : page(0).weatherData.getSun().getSet());
    }

    private static long today(String hhmm) {
        Calendar c = Calendar.getInstance();
        // Characters 0 to 1 give the hour and everything from index 3 gives the minute, so "06:30"
        // gives 6 and 30. Seconds and milliseconds keep their current values, so two calls can
        // differ by under a minute.
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        return c.getTimeInMillis();
    }

    /** Renders the window once, as the screen would. */
    private void draw() {
        View decor = home.getWindow().getDecorView();
        // Drawing into an off-screen ARGB_8888 bitmap the size of the window runs every view's
        // onDraw, so any drawing error surfaces as an exception in the test.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** A finger on the window at (x, y); each event comes 20 ms after the one before. */
    private void touch(int action, float x, float y) {
        // Each event comes at least 20 ms after the previous one and never behind the current
        // clock.
        eventTime = Math.max(eventTime + 20, SystemClock.uptimeMillis());
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = eventTime;
        }
        // Dispatching through the decor view lets the window's normal touch routing pick the
        // target view, as a real finger would.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
    }

    /** A drag from the centre of view by (dx, dy). */
    private void drag(View view, float dx, float dy) {
        // The gesture starts at the view's centre in window coordinates. Ten equal moves 20 ms
        // apart then reach the end point, so a dy of 300 moves 30 px per step, followed by the UP.
        float x = at(view)[0] + view.getWidth() / 2f;
        float y = at(view)[1] + view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(0);
    }

    private void pull(HomeFragment page, float dy) {
        // Drags the page's middle container. A positive dy pulls down to refresh, and a negative
        // dy scrolls to the second screen.
        drag(page.getView().findViewById(R.id.home_fm_middle_no_name_container), 0, dy);
    }

    @Test
    public void cityPageShowsTheServersAnswers() throws Exception {
        follow("北京市", "北京市");
        startHome();
        HomeFragment page = page(0);
        View root = page.getView();
        WeatherBundleModel data = page.weatherData;

        // Each expected value comes from the page's own model, so the checks compare the views
        // with the data the page received, whatever the server answered.
        assertEquals(home.getString(R.string.best_city, data.getRanking().getBestCity()), text(root, R.id.home_fm_best_city));
        assertEquals("AQI 美国标准 现在", text(root, R.id.home_fm_aqi_standard));
        assertEquals(String.valueOf(data.getAqi()), text(root, R.id.home_fm_aqi_value));
        assertEquals(home.getString(WeatherUtils.getAqiLevel(data.getAqi())[0]), text(root, R.id.home_fm_aqi_level));
        // Only the start of the text is fixed. Temperature and sky description are followed by two
        // spaces and more text.
        assertTrue(text(root, R.id.home_fm_weather).startsWith(data.getWeather().getTemperature() + "°C  "
                + data.getWeather().getSkycon().getDesc()));
        assertEquals(data.getLastYear(), text(root, R.id.home_fm_lastyear));
        // The warning is shown exactly when the model carries an alert.
        assertEquals(data.getAlert() == null ? View.GONE : View.VISIBLE, root.findViewById(R.id.home_fm_warning).getVisibility());
        RecyclerView strip = root.findViewById(R.id.home_fm_bottom_weather_recycler_view);
        assertEquals(data.getForecast().getRangeWeather().size(), strip.getAdapter().getItemCount());
        assertTrue(text(strip.getChildAt(0), R.id.home_forecast_weather_date).startsWith("今天"));
        // a day of another year (the strip spans each new year) shows its weekday; AQI bounds may be fractional
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Parses a daily AQI for today's date one year back from JSON, so that fractional bounds
        // pass through Gson as they would from the server.
        WeatherBundleModel.DailyAqiModel aqi = new Gson().fromJson("{\"date\":\""
                + DateUtils.formatDate(lastYear.getTimeInMillis(), "yyyy-MM-dd") + "\",\"max\":80.5,\"min\":20.4,\"avg\":50}",
                WeatherBundleModel.DailyAqiModel.class);
        ((BottomWeatherViewHolder) strip.getChildViewHolder(strip.getChildAt(0))).bind(null, aqi, false);
        // Binding this item into the first holder replaces 今天 with a weekday, because its date is
        // not today.
        assertEquals(DateUtils.getChineseWeekday(lastYear.get(Calendar.DAY_OF_WEEK)),
                text(strip.getChildAt(0), R.id.home_forecast_weather_date));
        // The bounds are rounded, not cut off: a minimum of 20.4 gives 20 and a maximum of 80.5
        // gives 81.
        assertEquals("20~81", text(strip.getChildAt(0), R.id.home_forecast_weather_aqi_value));

        // The realtime rows of the second screen's list.
        RecyclerView list = root.findViewById(R.id.home_recycler_view);
        View pm25 = list.getChildAt(0).findViewById(R.id.home_item_realtime_air_pm25);
        // The PM2.5 value is shown as Math.round of the stored number.
        assertEquals(String.valueOf(Math.round(page.listAdapter.getAirData().getAir().getPm25())),
                text(pm25, R.id.layout_air_realtime_value));
        // Scrolling and idling make the list bind and lay out position 1, so
        // findViewHolderForAdapterPosition can return its holder.
        list.scrollToPosition(1);
        idle(0);
        assertEquals(page.listAdapter.getAirData().getWeather().getTemperature() + "°C",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.home_item_realtime_weather_t));
        // Each row spans the list, though its holder inflates it with no parent.
        assertEquals(list.getWidth(), list.findViewHolderForAdapterPosition(1).itemView.getWidth());
        // Everything draws, the sun arc and the charts included.
        list.scrollToPosition(3);
        idle(0);
        draw();
    }

    @Test
    public void pullingDownRefreshesThePageAndOfflineSaysSo() throws Exception {
        follow("北京市", "北京市");
        startHome();
        HomeFragment page = page(0);
        WeatherBundleModel before = page.weatherData;

        // Pulling down 300 px reloads the page. The model must then be a different object, which
        // is checked by identity.
        pull(page, 300);
        waitLoaded();
        assertTrue(page.weatherData != before);
        assertTrue(page.refreshHeader.getText().toString().startsWith("刷新成功"));

        // With no active network, a pull must only toast. It stops the refresh spinner and keeps
        // the very same model object.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        before = page.weatherData;
        pull(page, 300);
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(page.swipeLayout.isRefreshing());
        assertTrue(page.weatherData == before);
    }

    /** A city the server doesn't know: the page falls back to a 06:00 to 18:00 sun and ends its refresh. */
    @Test
    public void aFailingPageFallsBackAndEndsItsRefresh() throws Exception {
        follow("西藏自治区", "拉萨市");
        start();
        HomeFragment page = page(0);
        // waitLoaded would never finish for this city, so only the end of loading is awaited.
        // dataLoaded then stays false.
        TestSupport.waitUntil(() -> !page.isLoading);
        assertFalse(page.dataLoaded);
        assertEquals("AQI 美国标准 现在", page.aqiStandardText.getText().toString());
        // Noon under the fallback 06:00 to 18:00 sun gives bg_home_3, the theme a noon gets with
        // real sun times.
        assertEquals(R.mipmap.bg_home_3, themeAt(today("12:00")));

        pull(page, 300);
        // The refresh has to end even though its request fails.
        TestSupport.waitUntil(() -> !page.swipeLayout.isRefreshing());
        assertTrue(page.refreshHeader.getText().toString().startsWith("刷新失败"));
    }

    @Test
    public void swipingMovesBetweenCitiesWithTitleAndDots() throws Exception {
        follow("北京市", "北京市", "上海市", "上海市");
        startHome();
        draw();
        // The dot indicator is the first child of the indicator container, and it shows one circle
        // per followed city.
        DrawableCircleNavigator dots = (DrawableCircleNavigator)
                ((ViewGroup) pro.getView().findViewById(R.id.main_pager_indicator)).getChildAt(0);
        assertEquals(2, dots.getCircleCount());
        // A followed city's title ends in " +".
        assertEquals("北京市 +", title());

        // A 250 px drag to the left moves to the next page.
        drag(pro.viewPager, -250, 0);
        assertEquals(1, pro.viewPager.getCurrentItem());
        assertEquals("上海市 +", title());

        // A tap just inside the indicator's top-left corner lands on its first dot and selects
        // page 0.
        touch(MotionEvent.ACTION_DOWN, at(dots)[0] + 1, at(dots)[1] + 1);
        touch(MotionEvent.ACTION_UP, at(dots)[0] + 1, at(dots)[1] + 1);
        idle(0);
        assertEquals(0, pro.viewPager.getCurrentItem());
        assertEquals("北京市 +", title());

        // A city shown from elsewhere (the ranking) stays the last page until the user swipes away.
        EventBus.getDefault().post(new ModelEvent(city("浙江省", "杭州市", false)));
        // A ModelEvent with a city that is not followed adds a page for it and shows it. Its title
        // has no " +".
        assertEquals(3, pro.pagerAdapter.getCount());
        assertEquals("杭州市", title());
        // Swiping back right, away from that page, removes it and leaves two pages.
        drag(pro.viewPager, 250, 0);
        assertEquals(2, pro.pagerAdapter.getCount());
        assertEquals("上海市 +", title());

        // The title opens the city list, the home screen's first page.
        pro.cityNameText.performClick();
        // Clicking the title switches the outer home pager to position 0.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.home_pro_view_pager)).getCurrentItem());
    }

    @Test
    public void followingTheShownCityStoresItUpToSeven() throws Exception {
        follow("北京市", "北京市", "上海市", "上海市", "浙江省", "杭州市", "天津市", "天津市", "广东省", "广州市", "江苏省", "南京市");
        startHome();

        EventBus.getDefault().post(new ModelEvent(city("广东省", "深圳市", false)));
        // With six followed pages, the shown city gets index 6, the seventh page.
        assertEquals(6, pro.viewPager.getCurrentItem());
        assertEquals("深圳市", title());
        // Following stores the city under "city_list" in preferences, hides the follow button and
        // adds " +" to the title.
        pro.subscribeView.performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pro.subscribeView.getVisibility());
        assertEquals("深圳市 +", title());
        assertTrue(PreferenceStore.getInstance().getString("city_list", "").contains("深圳市"));

        // A seventh city is now followed, so following this eighth city is refused. The max-count
        // toast appears, the button stays visible and the list stays at seven.
        EventBus.getDefault().post(new ModelEvent(city("成都市", "成都市", false)));
        pro.subscribeView.performClick();
        assertEquals(home.getString(R.string.tips_max_sub_city_numbers), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pro.subscribeView.getVisibility());
        assertEquals(7, CityManager.getInstance().getCityList().size());
    }

    /** The rule behind the background: the theme for a time by the shown city's sun times. */
    @Test
    public void backgroundFollowsTheSunTimesOfTheShownCity() throws Exception {
        follow("北京市", "北京市");
        startHome();
        long rise = sun(true);
        long set = sun(false);
        // Noon here is the midpoint of sunrise and sunset, not 12:00. The checks below are offsets
        // from the city's own sun times, so they hold for whatever times the server returns.
        long noon = (rise + set) / 2;

        assertEquals(R.mipmap.bg_home_2, themeAt(rise + HOUR));
        assertEquals(R.mipmap.bg_home_3, themeAt(noon));
        assertEquals(R.mipmap.bg_home_5, themeAt(noon + HOUR));
        assertEquals(R.mipmap.bg_home_6, themeAt(set));
        assertEquals(R.mipmap.bg_home_8, themeAt(set + 2 * HOUR));
        assertEquals(R.mipmap.bg_home_1, themeAt(today("23:30")));
        assertEquals(R.mipmap.bg_home_1, themeAt(today("01:00")));
    }

    @Test
    public void minuteAlarmWhileInFrontSetsTheBackgroundForNow() throws Exception {
        follow("北京市", "北京市");
        startHome();
        // Home schedules a repeating alarm with an interval of 60 000 ms while it is in front.
        AlarmManager alarms = home.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(60000L, alarm.interval);
        // Android 12+ refuses a PendingIntent that is neither mutable nor immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // now is the theme for the current time. The next check moves the background to a
        // different theme: noon, or noon plus six hours when now already is the noon theme. That
        // way the alarm's effect can be seen.
        int now = themeAt(System.currentTimeMillis());
        long noon = (sun(true) + sun(false)) / 2;
        assertTrue(themeAt(now == R.mipmap.bg_home_3 ? noon + 6 * HOUR : noon) != now);
        // Firing the alarm must set the background back to the theme for the current time.
        alarm.operation.send();
        idle(0);
        assertEquals(now, background());

        // Pausing the activity cancels the alarm, so nothing is scheduled afterwards.
        controller.pause();
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    /** Robolectric's PathMeasure gives no points along a curve; the sun arc needs them. This walks the outline. */
    @Implements(PathMeasure.class)
    public static class CurveMeasure extends ShadowPathMeasure {
        /**
         * The Java2D outline behind the Android path. It is read once in the constructor from
         * Robolectric's legacy path shadow, through reflection with setAccessible.
         */
        private Path2D shape;

        @Implementation
        @Override
        protected void __constructor__(Path path, boolean forceClosed) {
            super.__constructor__(path, forceClosed);
            try {
                Method javaShape = ShadowLegacyPath.class.getDeclaredMethod("getJavaShape");
                javaShape.setAccessible(true);
                shape = (Path2D) javaShape.invoke(Shadow.extract(path));
            } catch (ReflectiveOperationException e) {
                // A reflective failure is rethrown unchecked, so the path measure cannot be built
                // at all.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected boolean getPosTan(float distance, float[] pos, float[] tan) {
            float[] c = new float[6];
            // Flattens the curves into straight segments at flatness 0.1, then walks them from the
            // start. Each segment's length is taken off distance until the segment holding the
            // point is reached.
            for (PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), 0.1); !it.isDone(); it.next()) {
                // pos doubles as the previous point. A MOVETO only moves it and adds no length.
                boolean move = it.currentSegment(c) == PathIterator.SEG_MOVETO;
                float length = (float) Math.hypot(c[0] - pos[0], c[1] - pos[1]);
                if (!move && distance <= length) {
                    // Linear interpolation within the segment. With a previous point of (0,0), a
                    // next point of (10,0) and a distance of 4, pos becomes (4,0).
                    pos[0] += (c[0] - pos[0]) * distance / length;
                    pos[1] += (c[1] - pos[1]) * distance / length;
                    return true;
                }
                distance -= move ? 0 : length;
                pos[0] = c[0];
                pos[1] = c[1];
            }
            // A distance past the end leaves pos at the last point and still reports true.
            return true;
        }
    }

    @Test
    @Config(shadows = CurveMeasure.class)
    public void scrubbingTheSunDialPreviewsTheBackground() throws Exception {
        follow("北京市", "北京市");
        startHome();
        // The first page's marker glides to now, which sets the background for now.
        idle(1000);
        int nowTheme = background();
        draw();

        long set = sun(false);
        // The dial maps the 24 hours centred on the midpoint of sunrise and sunset linearly onto
        // its width: x = (t − dayStart) · w / 24 h. With w = 720 px, six hours after dayStart lies
        // at 180 px.
        long dayStart = (sun(true) + set) / 2 - 12 * HOUR;
        View sun = page(0).sunView;
        float left = at(sun)[0];
        float w = sun.getWidth();
        float now = (System.currentTimeMillis() - dayStart) * w / (24 * HOUR);
        float sunset = (set - dayStart) * w / (24 * HOUR);
        // The dial spans the 24 h around noon; just after midnight now may lie outside it.
        Assume.assumeTrue(now >= 0 && now < w);

        // A press on the marker vibrates.
        Vibrator vibrator = home.getSystemService(Vibrator.class);
        // The marker's height on the arc is not known here. So the test presses in the marker's
        // column every 2 px down from the dial's top until the vibrator starts.
        for (int y = at(sun)[1]; y < at(sun)[1] + sun.getHeight() && !shadowOf(vibrator).isVibrating(); y += 2) {
            touch(MotionEvent.ACTION_DOWN, left + now, y);
        }
        // A press on the marker vibrates for 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        float y = at(sun)[1] + sun.getHeight() / 2f;
        // Dragging to the dial's centre means noon, so the preview shows bg_home_3. Dragging to
        // the sunset x then shows bg_home_6.
        touch(MotionEvent.ACTION_MOVE, left + w / 2, y);
        assertEquals(R.mipmap.bg_home_3, background());
        touch(MotionEvent.ACTION_MOVE, left + sunset, y);
        assertEquals(R.mipmap.bg_home_6, background());

        // Let go: the marker glides back to now, and so does the background.
        touch(MotionEvent.ACTION_UP, left + sunset, y);
        idle(1000);
        assertEquals(nowTheme, background());
    }

    @Test
    public void scrollingToTheSecondScreenTakesTheOtherPagesAlong() throws Exception {
        follow("北京市", "北京市", "上海市", "上海市");
        startHome();
        // The sun dial's marker glides to now first, and the background with it.
        idle(1000);
        int theme = background();
        assertTrue(theme != 0);

        // A 300 px upward drag scrolls page 0 by the full height of its scroll layout, and page 1
        // follows to the same offset. The background then turns to the plain colour, 0.
        pull(page(0), -300);
        idle(500);
        draw();
        assertEquals(page(0).scrollLayout.getHeight(), page(0).scrollLayout.getScrollY());
        assertEquals(page(0).scrollLayout.getHeight(), page(1).scrollLayout.getScrollY());
        assertEquals(0, background());

        // Dragging the list down 300 px brings both pages back to their first screen and brings
        // the theme back.
        drag(page(0).getView().findViewById(R.id.home_recycler_view), 0, 300);
        idle(500);
        draw();
        assertEquals(0, page(0).scrollLayout.getScrollY());
        assertEquals(0, page(1).scrollLayout.getScrollY());
        assertEquals(theme, background());
    }

    @Test
    public void reconnectingRefreshesThePages() throws Exception {
        follow("北京市", "北京市");
        startHome();
        WeatherBundleModel before = page(0).weatherData;
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // The first broadcast comes while still online and the second while offline. Neither may
        // reload: after 2 s of idling the model is still the same object.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(2000);
        assertTrue(page(0).weatherData == before);

        // Restoring the saved network and broadcasting again must reload the page.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1000);
        waitLoaded();
        assertTrue(page(0).weatherData != before);
    }

    /** Back in the foreground, the located page follows the location stored meanwhile. */
    @Test
    public void returningToTheForegroundShowsTheNewLocation() throws Exception {
        CityModel here = city("北京市", "北京市", true);
        here.setTown("东城区");
        here.setStreet("东长安街");
        // The stored current location is page 0. Its title is town and street joined, with " +".
        CityManager.getInstance().setCurrentCity(here);
        follow("广东省", "广州市");
        startHome();
        assertEquals("东城区东长安街 +", title());

        controller.pause().stop();
        CityModel there = city("上海市", "上海市", true);
        there.setTown("黄浦区");
        there.setStreet("南京东路");
        CityManager.getInstance().setCurrentCity(there);
        // The location is changed while home is stopped. On restart the title updates at once and
        // page 0 reloads for the new city.
        controller.start().resume();

        assertEquals("黄浦区南京东路 +", title());
        TestSupport.waitUntil(() -> !page(0).isLoading && "上海市".equals(page(0).listAdapter.getAirData().getCity()));

        // a new location while another city's page is shown leaves that city's title
        pro.viewPager.setCurrentItem(1, false);
        idle(0);
        assertEquals("广州市 +", title());
        CityModel back = city("北京市", "北京市", true);
        back.setTown("东城区");
        CityManager.getInstance().setCurrentCity(back);
        // A BooleanEvent(true) applies the stored location to page 0's city, while the title stays
        // with the shown page 1.
        EventBus.getDefault().post(new BooleanEvent(true));
        assertEquals("东城区", pro.pagerAdapter.getCity(0).getTown());
        assertEquals("广州市 +", title());
    }

    /** At a fixed height the charts stay below their text rows; the hourly cursor reads past a left padding. */
    @Test
    public void chartsAtAFixedHeightKeepTheirRowsAndCursor() throws Exception {
        follow("北京市", "北京市");
        startHome();
        ForecastWeatherHourlyView hours = new ForecastWeatherHourlyView(home);
        hours.setData(page(0).listAdapter.getHourlyForecast().getWeathers(), page(0).listAdapter.getHourlyForecast().getAirs());
        // A left padding of one item width, read by reflection, shifts the hourly content, so the
        // hourly cursor has to take the padding into account.
        hours.setPadding(TestSupport.intField(hours, "itemWidth"), 0, 0, 0);
        ForecastWeatherDailyView days = new ForecastWeatherDailyView(home);
        days.setData(page(0).listAdapter.getDayForecast().getWeathers(), page(0).listAdapter.getDayForecast().getAirs());
        int width = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY);
        for (View chart : new View[]{hours, days}) {
            // Each chart is measured at an exact 600 px height and then with an unspecified
            // height. chartTop must come out the same both times, so a fixed height never pushes
            // the chart above its text rows.
            chart.measure(width, View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            int fixedHeightTop = TestSupport.intField(chart, "chartTop");
            chart.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(TestSupport.intField(chart, "chartTop"), fixedHeightTop);
        }
        hours.layout(0, 0, 360, hours.getMeasuredHeight());
        // Scrolls the hourly chart to its far end and draws, where the padded cursor reaches its
        // last item.
        hours.scrollTo(hours.getScrollRange(), 0);
        hours.draw(new Canvas(Bitmap.createBitmap(360, hours.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }
}
