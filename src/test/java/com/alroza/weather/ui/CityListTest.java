/*
 * Exercises the city list page of HomeProActivity against the test server. start() seeds
 * CityManager with an optional located city and with followed cities, builds the activity and runs
 * the main looper, and each test then opens the list from the toolbar and drives it by clicks.
 * Rows are found by their shown name through row(), which scans only the RecyclerView's attached
 * children. Weather values are checked against a separate batch fetch made through WeatherApi.
 * Deletes are spaced out with a sleep because of the click throttle. Each test must call start()
 * before any helper, since the helpers read the activity field it sets.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.widget.MySwipLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.alroza.weather.TestSupport.idle;
import static com.alroza.weather.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city list page of home. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {
    /**
     * Set by start(); it stays null until then, so every helper below needs start() to have run
     * first.
     */
    private HomeProActivity activity;

    /**
     * Builds a followed city: subscribed, with only a province and a city name set.
     */
    static CityModel city(String province, String name) {
        CityModel city = new CityModel();
        city.setProvince(province);
        city.setCity(name);
        city.setSubscribed(true);
        return city;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
    }

    /**
     * The located city is Hangzhou with a town and a street, and its row is then named by town
     * plus street ("西湖区文三路"). Each followed name is also used as its province, except 南京市, which
     * gets 江苏省.
     */
    private void start(boolean located, String... followed) {
        if (located) {
            CityModel here = city("浙江省", "杭州市");
            here.setTown("西湖区");
            here.setStreet("文三路");
            CityManager.getInstance().setCurrentCity(here);
        }
        for (String name : followed) {
            // Cities are added in argument order, and that order becomes both the list order and
            // the weather page order after the located city.
            CityManager.getInstance().addCity(city(name.equals("南京市") ? "江苏省" : name, name));
        }
        activity = Robolectric.buildActivity(HomeProActivity.class).setup().get();
        // Runs the main looper forward so the startup work posted by the activity has run before
        // the test acts.
        idle(1000);
        // Home asks for the location permissions first.
        shadowOf(activity).clearNextStartedActivities();
    }

    private int page() {
        // 0 is the city list page and 1 the weather page, as the tests assert.
        return ((ViewPager) activity.findViewById(R.id.home_pro_view_pager)).getCurrentItem();
    }

    private int weatherPages() {
        // One weather page per city, the located one included; for example, located plus Beijing
        // gives 2, and adding Wuhan gives 3.
        return ((ViewPager) activity.findViewById(R.id.main_view_pager)).getAdapter().getCount();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.home_left_city_list);
    }

    /**
     * Only attached rows are scanned, so a city scrolled out of view gives null, and a caller's
     * findViewById on that null throws.
     */
    private View row(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (name.equals(text(row, R.id.item_sub_city_name))) {
                return row;
            }
        }
        return null;
    }

    private String shown(int id) {
        // Searches the whole window from the decor view, so the first view with this id in any
        // fragment is read.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row's delete icon; ClickThrottle lets one tap through per 800 ms of real time. */
    private void delete(String name) throws InterruptedException {
        // 850 ms is just past the 800 ms throttle window, and sleeping before the tap lets two
        // deletes in a row both go through.
        Thread.sleep(850);
        row(name).findViewById(R.id.item_sub_delete_view).performClick();
        idle(1000);
    }

    /** Opens the list and waits for its weather, so that no late reload falls into a delete. */
    private void openWithWeather() throws Exception {
        open(R.id.main_toolbar_menu);
        // A first row still showing AQI "0" is taken to mean that its weather hasn't arrived yet.
        TestSupport.waitUntil(() -> !"0".equals(text(list().getChildAt(0), R.id.item_sub_city_aqi_value)));
    }

    private void open(int viewId) {
        activity.findViewById(viewId).performClick();
        // Each click is followed by 600 ms of looper time, so page switches and list binding have
        // run before anything is read.
        idle(600);
    }

    /** The server's realtime answer for the cities, as the app asks for it. */
    private static List<LocationWeatherModel> realtime(List<CityModel> cities) throws Exception {
        // The anonymous callback can't assign a local variable, so the answer is passed out
        // through this holder.
        final AtomicReference<List<LocationWeatherModel>> answer = new AtomicReference<>();
        new WeatherApi().fetchRealtimeBatch(cities, new ResultCallback<ApiResponse<List<LocationWeatherModel>>>() {
            @Override
            public void onSuccess(ApiResponse<List<LocationWeatherModel>> result) {
                answer.set(result.data);
            }

            @Override
            public void onError(int errorCode, Exception e) {
            }
        });
        // onError sets nothing, so this wait ends only after a successful answer.
        TestSupport.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** True when each row shows the temperature and AQI of the city's answer. */
    private boolean shows(List<LocationWeatherModel> answer, String... names) {
        // Names are paired with answer entries by index, so they must be given in request order:
        // the located city first, then the followed cities as added.
        for (int i = 0; i < names.length; i++) {
            View row = row(names[i]);
            LocationWeatherModel model = answer.get(i);
            // The expected texts are, for example, a temperature of 18 shown as "18°C" and the AQI
            // as its rounded integer string.
            if (!text(row, R.id.item_sub_city_t_value).equals(model.getWeather().getTemperature() + "°C")
                    || !text(row, R.id.item_sub_city_aqi_value).equals("" + model.getAir().getRoundedAqi())) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theMenuOpensTheListWithEachCitysRealtimeWeather() throws Exception {
        start(true, "北京市", "上海市");
        // Located city first, then the followed ones, matching the name order passed to shows()
        // below.
        final List<CityModel> cities = CityManager.getInstance().getCityListWithCurrent();
        final List<LocationWeatherModel> before = realtime(cities);
        open(R.id.main_toolbar_menu);
        // The menu button opens the list page at index 0.
        assertEquals(0, page());
        // The answer asked for before, or one asked for now if the hour has turned since.
        TestSupport.waitUntil(() -> shows(before, "西湖区文三路", "北京市", "上海市")
                || shows(realtime(cities), "西湖区文三路", "北京市", "上海市"));
    }

    @Test
    public void theTitleOpensTheListAtTheShownCity() {
        // Seven pages in all: index 0 is the located city, then 北京市, 上海市, 天津市, and 重庆市 at index 4.
        start(true, "北京市", "上海市", "天津市", "重庆市", "南京市", "广州市");
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(4);
        idle(100);
        // The toolbar shows the page's city name followed by " +".
        assertEquals("重庆市 +", shown(R.id.main_toolbar_city_name));
        open(R.id.main_toolbar_city_name);
        // The list opens scrolled so that the shown city's row, index 4, is the first visible one.
        assertEquals(4, ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void tappingACityShowsItsWeatherPage() {
        start(true, "北京市", "上海市");
        open(R.id.main_toolbar_menu);
        // 上海市 is page 2 because the located city takes page 0 and 北京市 page 1.
        row("上海市").findViewById(R.id.item_sub_content_container).performClick();
        idle(100);
        assertEquals(1, page());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("上海市 +", shown(R.id.main_toolbar_city_name));
    }

    @Test
    public void aSearchedCityIsFollowedOnce() {
        start(true, "北京市");
        open(R.id.main_toolbar_menu);
        open(R.id.fm_home_left_add_city);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CitySearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search is started for a result with code 4097, the same code the limit test passes
        // to onActivityResult directly.
        assertEquals(4097, search.requestCode);

        // The picked city comes back as a Serializable "data" extra, just as CitySearchActivity
        // returns it.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("data", city("湖北省", "武汉市")));
        idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Wuhan is stored after Beijing at index 1, and the weather pages become located, Beijing
        // and Wuhan.
        assertEquals("武汉市", CityManager.getInstance().getCityList().get(1).getCity());
        assertTrue(row("武汉市") != null);
        assertEquals(3, weatherPages());

        // Delivering the same city again only shows the already-followed toast, and the followed
        // list keeps its 2 entries.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("data", city("湖北省", "武汉市")));
        assertEquals("您已经关注了此城市", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CityManager.getInstance().getCityList().size());
        // equal cities hash alike, whatever their coordinates
        CityModel elsewhere = city("湖北省", "武汉市");
        elsewhere.setLatitude(30.59);
        assertTrue(new HashSet<>(CityManager.getInstance().getCityList()).contains(elsewhere));
    }

    @Test
    public void atSevenFollowedCitiesNoneIsAdded() {
        // Seven followed cities and no located one: the add button is at its limit.
        start(false, "北京市", "上海市", "天津市", "重庆市", "南京市", "广州市", "深圳市");
        open(R.id.main_toolbar_menu);
        open(R.id.fm_home_left_add_city);
        // At the limit no search screen is started at all; only the limit toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        String limit = activity.getString(R.string.tips_max_sub_city_numbers);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());

        // The toast is cleared, so the assertion below sees a toast raised by onActivityResult
        // itself.
        ShadowToast.reset();
        // Calling onActivityResult directly skips the add button, and shows that a result arriving
        // at the limit is also refused.
        activity.onActivityResult(4097, Activity.RESULT_OK, new Intent().putExtra("data", city("湖北省", "武汉市")));
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        assertEquals(7, CityManager.getInstance().getCityList().size());
    }

    @Test
    public void editModeDeletesFollowedCitiesButNotTheLocatedOne() throws Exception {
        start(true, "北京市", "上海市");
        openWithWeather();
        open(R.id.fm_home_left_edit);
        assertEquals("完成编辑", shown(R.id.fm_home_left_edit));
        assertEquals(View.GONE, activity.findViewById(R.id.fm_home_left_add_city).getVisibility());
        // The located city's delete icon is disabled, so its row can't be removed.
        assertFalse(row("西湖区文三路").findViewById(R.id.item_sub_delete_view).isEnabled());
        View bj = row("北京市");
        // In edit mode each row's content slides right by exactly the delete icon's width, which
        // must be more than 0.
        int shift = bj.findViewById(R.id.item_sub_content_container).getLeft();
        assertTrue(shift > 0 && shift == bj.findViewById(R.id.item_sub_delete_view).getWidth());

        delete("北京市");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // One followed city is left, while the list keeps two rows (located plus 上海市) and there
        // are two weather pages.
        assertEquals(1, CityManager.getInstance().getCityList().size());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, weatherPages());

        // The first delete's lock is gone once its animation has ended.
        delete("上海市");
        assertTrue(CityManager.getInstance().getCityList().isEmpty());

        // Coming back to the page leaves edit mode.
        open(R.id.fm_home_left_back);
        open(R.id.main_toolbar_menu);
        // The edit button's label is back to "编辑", so the list left edit mode.
        assertEquals("编辑", shown(R.id.fm_home_left_edit));

        // a row below other views still lays its children out from its own top left
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // A 50 px view above the row puts the swipe layout at top 50 inside the column.
        column.addView(new View(activity), new LinearLayout.LayoutParams(100, 50));
        MySwipLayout swipe = new MySwipLayout(activity);
        swipe.addView(new View(activity));
        swipe.addView(new View(activity));
        column.addView(swipe, new LinearLayout.LayoutParams(100, 90));
        column.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 100, 140);
        assertEquals(50, swipe.getTop());
        // The second child is laid out at 0 relative to the swipe layout, not at the layout's own
        // top of 50.
        assertEquals(0, swipe.getChildAt(1).getTop());
    }

    @Test
    public void withoutALocatedCityTheFirstRowStaysAndOthersStillDelete() throws Exception {
        // No located city, so 北京市 is the first row.
        start(false, "北京市", "上海市");
        openWithWeather();
        open(R.id.fm_home_left_edit);
        delete("北京市");
        delete("上海市");
        // The first row's delete did nothing, while the second row's delete went through.
        assertEquals(1, CityManager.getInstance().getCityList().size());
        assertEquals("北京市", CityManager.getInstance().getCityList().get(0).getCity());
    }

    @Test
    public void theGpsTipLeadsToTheSettingsThatAreMissing() {
        start(true, "北京市");
        open(R.id.main_toolbar_menu);
        View tip = activity.findViewById(R.id.fm_home_left_gps_disable);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Without the permission and with no rationale to show, the tip opens this app's details
        // settings through a "package:" URI.
        open(R.id.fm_home_left_gps_disable);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Once a rationale should be shown, the same tap asks for the permission again with code
        // 4099.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        open(R.id.fm_home_left_gps_disable);
        assertEquals(4099, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With the permissions granted but both providers off, the tip now leads to the location
        // source settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open(R.id.fm_home_left_gps_disable);
        ShadowActivity.IntentForResult source = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, source.intent.getAction());
        // Only the low 16 bits are compared, because a request made from a support Fragment
        // carries the fragment's index in the upper bits.
        assertEquals(4098, source.requestCode & 0xffff);
        // Opening the settings alone doesn't hide the tip.
        assertEquals(View.VISIBLE, tip.getVisibility());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is RESULT_CANCELED, yet the tip hides because the GPS provider is now on, so
        // the provider state decides, not the result code.
        shadowOf(activity).receiveResult(source.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void theBackButtonReturnsToTheWeatherPage() {
        // Only the located city is set up, with no followed cities.
        start(true);
        open(R.id.main_toolbar_menu);
        open(R.id.fm_home_left_back);
        // Back on the list goes to the weather page at index 1.
        assertEquals(1, page());
    }
}
