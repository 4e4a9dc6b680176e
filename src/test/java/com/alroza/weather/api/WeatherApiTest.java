/*
 * Checks each WeatherApi fetch call against the local weather server that TestSupport starts,
 * asserting the shape, order and ranges of the parsed answers and the error codes that reach
 * onError. Each test hands a Result to one fetch method and then blocks on Result.get or
 * Result.failure until that single answer arrives. setUp drops the app singletons and reads the
 * server's base URL from the weather.api.url system property. tearDown writes that URL back, so a
 * test that points the property at another server or a closed port leaves the later tests on the
 * shared server. The codes seen here are 1002 for an unknown city, 1001 for a signature the server
 * rejects, and -1 for an I/O failure or a body that parses to nothing.
 */
package com.alroza.weather.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alroza.weather.CyApplication;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.mode.HourlyModel;
import com.alroza.weather.mode.LastYearModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.RankingModel;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.mode.WeatherModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each WeatherApi.fetch* against the weather server replacement, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {

    /** Waits for the one answer a ResultCallback gets. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * Holds a count of one, and either callback counts it down, so get and failure return
         * after the first answer, whichever kind it is.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        int errorCode;
        Exception error;

        @Override
        public void onError(int error_code, Exception e) {
            // Records the code and exception for the assertion messages in get and failure; value
            // stays null, which is how failure tells an error from a success.
            errorCode = error_code;
            error = e;
            done.countDown();
        }

        @Override
        public void onSuccess(T t) {
            value = t;
            done.countDown();
        }

        /**
         * Waits at most 20 s for an answer, then fails if it was an error; the message carries the
         * recorded code and exception, e.g. "onError(1002, null)".
         */
        T get() throws Exception {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            assertNotNull("onError(" + errorCode + ", " + error + ")", value);
            return value;
        }

        /**
         * Asserts that the answer was an error and returns its code; the exception stays readable
         * through the error field.
         */
        int failure() throws Exception {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            assertNull(value);
            return errorCode;
        }
    }

    /**
     * JUnit makes a new test object for each test, so every test gets its own WeatherApi.
     */
    private final WeatherApi api = new WeatherApi();
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.startServer();
        // Read after startServer, so this is the shared server's URL even on the first test in the
        // JVM.
        baseUrl = System.getProperty("weather.api.url");
    }

    @After
    public void tearDown() {
        // Put back the shared URL, because serverRefusalsAndUnreachableHostReachOnError leaves the
        // property pointing at a closed port.
        System.setProperty("weather.api.url", baseUrl);
    }

    /**
     * Pass null as town for a city-level query; only the realtime test gives a district.
     */
    private static CityModel city(String province, String city, String town) {
        CityModel model = new CityModel();
        model.setProvince(province);
        model.setCity(city);
        model.setTown(town);
        return model;
    }

    /**
     * Formats in the JVM's default zone; with "yyyy-MM-dd HH:00" it keeps the hour and writes the
     * minutes as 00.
     */
    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    @Test
    public void indexIsTheCitysWeatherNowUnderTheChosenStandard() throws Exception {
        // The response echoes standard 1, which shows that the fetch read this preference rather
        // than a default.
        PreferenceStore.getInstance().setInt("air_standard", 1);
        Result<ApiResponse<WeatherBundleModel>> r = new Result<ApiResponse<WeatherBundleModel>>();
        api.fetchIndex(city("北京市", "北京市", null), r);
        ApiResponse<WeatherBundleModel> response = r.get();

        assertEquals(1, response.standard);
        WeatherBundleModel model = response.data;
        assertTrue(model.getAqi() >= 0 && model.getWeather().getSkycon() != null);
        // Sunrise must be before 10:00 and sunset in the range 10:00 to 19:59, each written as
        // two-digit HH:mm.
        assertTrue(model.getSun().getRise().matches("0\\d:\\d\\d") && model.getSun().getSet().matches("1\\d:\\d\\d"));
        // The forecast starts on the day of the current weather.
        String today = model.getWeather().getDate().substring(0, 10);
        // substring(0, 10) keeps the yyyy-MM-dd part of the date-time, which is how the daily
        // entries write their dates.
        assertEquals(today, model.getForecast().getRangeWeather().get(0).getDate());
        assertEquals(today, model.getForecast().getRangeAqi().get(0).getDate());
        assertTrue(model.getLastYear().startsWith("去年今天"));
        assertNotNull(model.getRanking().getBestCity());
    }

    @Test
    public void realtimeHasEveryRequestedFieldOfTheCity() throws Exception {
        Result<ApiResponse<List<LocationWeatherModel>>> r = new Result<ApiResponse<List<LocationWeatherModel>>>();
        api.fetchRealtime(city("广东省", "深圳市", "南山区"), r);
        List<LocationWeatherModel> data = r.get().data;

        assertEquals(1, data.size());
        assertEquals("深圳市", data.get(0).getCity());
        WeatherModel weather = data.get(0).getWeather();
        assertNotNull(weather.getSun().getRise());
        assertNotNull(weather.getWind());
        assertNotNull(weather.getPrecipitation());
        assertNotNull(weather.getUltraviolet().getDescription());
        // Humidity is a fraction strictly between 0 and 1, and pressure is in pascals, about 90 to
        // 110 kPa.
        assertTrue(weather.getHumidity() > 0 && weather.getHumidity() < 1);
        assertTrue(weather.getPressure() > 90000 && weather.getPressure() < 110000);
        AirModel air = data.get(0).getAir();
        assertTrue(air.getPm25() > 0 && air.getCo() > 0 && air.getFirstPollute() != null);
        // The default standard is the USA's, which gives O3 in ppm.
        assertTrue(air.getO3() > 0 && air.getO3() < 1);
    }

    @Test
    public void realtimeBatchAnswersEachKnownCityWithItsFieldsOnly() throws Exception {
        Result<ApiResponse<List<LocationWeatherModel>>> r = new Result<ApiResponse<List<LocationWeatherModel>>>();
        // Three cities in, one unknown to the server, so the answer keeps the two known cities in
        // request order and skips the unknown one without failing the batch.
        api.fetchRealtimeBatch(Arrays.asList(city("上海市", "上海市", null), city("火星", "无名市", null),
                city("四川省", "成都", null)), r);
        List<LocationWeatherModel> data = r.get().data;

        assertEquals(2, data.size());
        assertEquals("上海市", data.get(0).getCity());
        assertEquals("成都", data.get(1).getCity());
        for (LocationWeatherModel model : data) {
            assertNotNull(model.getWeather().getSkycon());
            assertNotNull(model.getWeather().getSun());
            // The batch answer carries only skycon and sun for weather, so wind and ultraviolet
            // stay null and the absent NO2 reads 0.
            assertNull(model.getWeather().getWind());
            assertNull(model.getWeather().getUltraviolet());
            assertTrue(model.getAir().getPm10() > 0 && model.getAir().getO3() > 0);
            assertEquals(0f, model.getAir().getNo2(), 0f);
        }
    }

    @Test
    public void hourlyListsTheHoursOfTheWindow() throws Exception {
        long start = System.currentTimeMillis();
        // 86400000 ms is 24 h; both ends are included, so the answer holds 25 hourly entries,
        // index 0 for start's hour and index 24 for end's hour.
        long end = start + 86400000L;
        Result<ApiResponse<List<ForecastModel>>> r = new Result<ApiResponse<List<ForecastModel>>>();
        api.fetchHourly(city("浙江省", "杭州市", null), start, end, new String[]{"temperature", "skycon"},
                new String[]{"aqi"}, r);
        ForecastModel model = r.get().data.get(0);

        List<WeatherModel> weathers = model.getWeathers();
        assertEquals(25, weathers.size());
        assertEquals(model.getAirs().size(), weathers.size());
        assertEquals(format(start, "yyyy-MM-dd HH:00"), weathers.get(0).getDate());
        assertEquals(format(end, "yyyy-MM-dd HH:00"), weathers.get(24).getDate());
        assertEquals(weathers.get(24).getDate(), model.getAirs().get(24).getDate());
        assertNotNull(weathers.get(0).getSkycon());
        // Only temperature and skycon were asked for, so wind stays null.
        assertNull(weathers.get(0).getWind());
        assertTrue(model.getAirs().get(0).getAqi() > 0);

        // The air detail screen asks for the past week's air only.
        r = new Result<ApiResponse<List<ForecastModel>>>();
        // Null weather fields ask for air only, so getWeathers is null; seven days with both ends
        // included give 7 * 24 + 1 = 169 air entries.
        api.fetchHourly(city("浙江省", "杭州市", null), start - 7 * 86400000L, start, null,
                new String[]{"aqi", "pm25", "pm10", "so2", "no2", "o3", "co"}, r);
        model = r.get().data.get(0);
        assertNull(model.getWeathers());
        assertEquals(7 * 24 + 1, model.getAirs().size());
        assertTrue(model.getAirs().get(0).getSo2() > 0);
    }

    @Test
    public void dailyAggregatesEachDayOfTheWindow() throws Exception {
        long start = System.currentTimeMillis();
        Result<ApiResponse<List<ForecastModel>>> r = new Result<ApiResponse<List<ForecastModel>>>();
        // 1209600000 ms is 14 days, so the window covers 15 calendar days counting both ends.
        api.fetchDaily(city("江苏省", "南京市", null), start, start + 1209600000L,
                new String[]{"rangeTemperature", "skycon", "rangeWind"}, new String[]{"rangeAqi"}, r);
        ForecastModel model = r.get().data.get(0);

        assertEquals(15, model.getWeathers().size());
        assertEquals(15, model.getAirs().size());
        // Steps by calendar day rather than by 86400000 ms, so the expected dates stay right
        // across a daylight-saving change.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        for (int i = 0; i < 15; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            WeatherModel weather = model.getWeathers().get(i);
            assertEquals(format(day.getTimeInMillis(), "yyyy-MM-dd"), weather.getDate());
            assertTrue(weather.getRangeTemperature().getMin() <= weather.getRangeTemperature().getAvg()
                    && weather.getRangeTemperature().getAvg() <= weather.getRangeTemperature().getMax());
            assertNotNull(weather.getRangeWind().getAvg());
            assertTrue(model.getAirs().get(i).getRangeAqi().getMin() <= model.getAirs().get(i).getRangeAqi().getMax());
            // Only rangeAqi was asked for on the air side, so the PM2.5 range stays null.
            assertNull(model.getAirs().get(i).getRangePm25());
        }
    }

    @Test
    public void cosineGivesTheSkyOfEachHourOfTheWindow() throws Exception {
        long noon = System.currentTimeMillis();
        Result<ApiResponse<List<HourlyModel>>> r = new Result<ApiResponse<List<HourlyModel>>>();
        // 43200000 ms is 12 h on each side of now, which gives 25 hourly entries counting both
        // ends.
        api.fetchCosine(city("天津市", "天津市", null), noon - 43200000L, noon + 43200000L, r);
        List<HourlyModel> data = r.get().data;

        assertEquals(25, data.size());
        assertEquals(format(noon - 43200000L, "yyyy-MM-dd HH:00"), data.get(0).getTime());
        assertEquals(format(noon + 43200000L, "yyyy-MM-dd HH:00"), data.get(24).getTime());
        for (HourlyModel hour : data) {
            assertNotNull(hour.getSkycon());
        }
    }

    @Test
    public void lastYearAnswersEachDateInOrder() throws Exception {
        Calendar day = Calendar.getInstance();
        String today = format(day.getTimeInMillis(), "yyyy-MM-dd");
        day.add(Calendar.YEAR, -1);
        String lastYear = format(day.getTimeInMillis(), "yyyy-MM-dd");
        Result<ApiResponse<List<LastYearModel>>> r = new Result<ApiResponse<List<LastYearModel>>>();
        // Today, the same day last year and a far past date; the answer keeps this order, so index
        // 0 carries a verse, index 1 last year's weather and index 2 no temperature range.
        api.fetchLastYear(city("河北省", "石家庄市", null), new String[]{today, lastYear, "1990-01-01"}, r);
        List<LastYearModel> data = r.get().data;

        assertEquals(3, data.size());
        assertFalse(data.get(0).getVerse().isEmpty());
        assertTrue(data.get(1).getRangeTemperature().getMin() <= data.get(1).getRangeTemperature().getMax());
        assertNotNull(data.get(1).getSkycon());
        assertNotNull(data.get(1).getWind());
        assertNull(data.get(2).getRangeTemperature());
    }

    @Test
    public void rankingListsEveryCityCleanestFirst() throws Exception {
        Result<ApiResponse<List<RankingModel>>> r = new Result<ApiResponse<List<RankingModel>>>();
        api.fetchRanking(r);
        List<RankingModel> data = r.get().data;

        // If the set ends with as many cities as the list has entries, then no city is ranked
        // twice.
        Set<String> cities = new HashSet<String>();
        for (int i = 0; i < data.size(); i++) {
            // Positions run 1, 2, 3 and so on, and AQI never falls from one entry to the next.
            assertEquals(i + 1, data.get(i).getPosition());
            assertTrue(i == 0 || data.get(i - 1).getAqi() <= data.get(i).getAqi());
            assertTrue(data.get(i).getUsaAqi() > 0);
            cities.add(data.get(i).getCity());
        }
        assertEquals(data.size(), cities.size());
        assertTrue(cities.containsAll(Arrays.asList("北京市", "上海市", "杭州市", "天津市", "广州市", "南京市", "深圳市",
                "成都市", "石家庄市")));
    }

    @Test
    public void historyRangeEndsToday() throws Exception {
        // Taken before the call and compared again after it, so the test still passes if the
        // request crosses midnight.
        String before = format(System.currentTimeMillis(), "yyyy-MM-dd");
        Result<ApiResponse<HistoryRangeModel>> r = new Result<ApiResponse<HistoryRangeModel>>();
        api.fetchHistory(city("广东省", "广州市", null), r);
        HistoryRangeModel data = r.get().data;

        assertTrue(data.getEndDate().equals(before)
                || data.getEndDate().equals(format(System.currentTimeMillis(), "yyyy-MM-dd")));
        // A plain string compare orders zero-padded yyyy-MM-dd dates correctly.
        assertTrue(data.getStartDate().compareTo(data.getEndDate()) < 0);
    }

    @Test
    public void serverRefusalsAndUnreachableHostReachOnError() throws Exception {
        Result<ApiResponse<WeatherBundleModel>> unknown = new Result<ApiResponse<WeatherBundleModel>>();
        api.fetchIndex(city("火星", "无名市", null), unknown);
        // A refusal from the server carries its own code and no exception.
        assertEquals(1002, unknown.failure());
        assertNull(unknown.error);

        // A server built with a different salt rejects this client's signatures, which comes back
        // as 1001.
        WeatherServer otherSalt = new WeatherServer("another salt");
        otherSalt.start(0);
        System.setProperty("weather.api.url", otherSalt.getBaseUrl());
        Result<ApiResponse<List<RankingModel>>> badSig = new Result<ApiResponse<List<RankingModel>>>();
        api.fetchRanking(badSig);
        assertEquals(1001, badSig.failure());
        otherSalt.stop();

        // Binds a free port and closes it at once, so nothing should be listening there and the
        // connection fails with an IOException, reported as -1.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("weather.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        Result<ApiResponse<List<RankingModel>>> unreachable = new Result<ApiResponse<List<RankingModel>>>();
        api.fetchRanking(unreachable);
        assertEquals(-1, unreachable.failure());
        assertTrue(unreachable.error instanceof IOException);
    }

    @Test
    public void offlineServesTheCachedAnswer() throws Exception {
        CityModel city = city("北京市", "北京市", null);
        Result<ApiResponse<HistoryRangeModel>> online = new Result<ApiResponse<HistoryRangeModel>>();
        api.fetchHistory(city, online);
        String start = online.get().data.getStartDate();
        // The first online answer must have created OkHttp's cache journal under the app's
        // external cache folder before the offline part can rely on it.
        assertTrue(new File(CyApplication.getInstance().getExternalCacheDir(), "okhttp-api/journal").isFile());

        ConnectivityManager connectivity = (ConnectivityManager) CyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call is answered from that cache, so the start date must
        // equal the online one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result<ApiResponse<HistoryRangeModel>> offline = new Result<ApiResponse<HistoryRangeModel>>();
        api.fetchHistory(city, offline);
        assertEquals(start, offline.get().data.getStartDate());

        // Nothing cached: OkHttp answers 504 with an empty body, which parses to nothing: -1.
        Result<ApiResponse<HistoryRangeModel>> uncached = new Result<ApiResponse<HistoryRangeModel>>();
        // A city not fetched before in this test, so the cache holds nothing for its request.
        api.fetchHistory(city("上海市", "上海市", null), uncached);
        assertEquals(-1, uncached.failure());
    }
}
