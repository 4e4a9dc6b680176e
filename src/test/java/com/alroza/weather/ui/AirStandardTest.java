/*
 * Drives the China / USA air standard setting screen under Robolectric and checks what the stored
 * choice changes, with 1 standing for China and 2 for USA. Each test starts from reset singletons
 * and registers a fresh Subscriber on the default EventBus, so the count of EmptyEvent posts shows
 * whether leaving the screen announced a change; tearDown unregisters it again. The screen tests
 * click the China and USA rows, then read the "air_standard" preference, the check marks and the
 * row backgrounds. The level test sets the standard through WeatherUtils and reads the level
 * tables directly and through an AirRealtimeLayout.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.event.EmptyEvent;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.Pollutant;
import com.alroza.weather.widget.AirRealtimeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The China / USA air standard setting, and the level rules that follow it. */
@RunWith(RobolectricTestRunner.class)
public class AirStandardTest {

    /** Stands for HomeProActivity.onEventStandardChanged, which refetches the city pages. */
    public static class Subscriber {
        /**
         * Number of EmptyEvent deliveries seen so far. JUnit builds a new test instance for each
         * test method, so every test starts counting from 0.
         */
        final AtomicInteger events = new AtomicInteger();

        @Subscribe
        public void onEvent(EmptyEvent event) {
            // Counts every EmptyEvent whatever it carries, so any post during a test raises the
            // count the assertions check.
            events.incrementAndGet();
        }
    }

    /**
     * One Subscriber per test instance; the same object must be passed to both register and
     * unregister.
     */
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        // Resets before registering, so the preference state an earlier test stored doesn't leak
        // in; onlyARealChangeIsStoredAndAnnounced expects nothing stored at entry and relies on
        // this step.
        TestSupport.resetSingletons();
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        // Unregisters so a later test's default bus holds no Subscriber from this instance.
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Asserts that exactly one check mark is visible and that only the chosen row has the
     * #FF3B3D4A color background while the other row has none; usa == false checks the China row.
     */
    private static void assertChecked(ActivityController<AirStandardSettingActivity> screen, boolean usa) {
        AirStandardSettingActivity activity = screen.get();
        assertEquals(usa ? View.GONE : View.VISIBLE, activity.findViewById(R.id.standard_setting_cn_selected).getVisibility());
        assertEquals(usa ? View.VISIBLE : View.GONE, activity.findViewById(R.id.standard_setting_usa_selected).getVisibility());
        View chosen = activity.findViewById(usa ? R.id.standard_setting_usa_container : R.id.standard_setting_cn_container);
        // The ColorDrawable cast throws ClassCastException if the chosen row's background is any
        // other drawable, so the test also fixes the background's type.
        assertEquals(Color.parseColor("#FF3B3D4A"), ((ColorDrawable) chosen.getBackground()).getColor());
        assertNull(activity.findViewById(usa ? R.id.standard_setting_cn_container : R.id.standard_setting_usa_container).getBackground());
    }

    @Test
    public void choosingUsaStoresItAndTheCityPagesRefetchWithIt() throws Exception {
        // The server is started only here because the second half of this test makes a real
        // fetchRealtime request and waits for its answer.
        TestSupport.startServer();
        // Presets China (1), so the screen opens with China checked and the USA click below is a
        // real change.
        WeatherUtils.setAirStandard(1);
        ActivityController<AirStandardSettingActivity> screen = Robolectric.buildActivity(AirStandardSettingActivity.class).setup();
        assertEquals(screen.get().getString(R.string.title_activity_air_star_setting),
                ((TextView) screen.get().findViewById(com.alroza.weather.baseui.R.id.toolbar_title)).getText().toString());
        assertChecked(screen, false);

        // The click stores 2 at once, but no event is posted until the screen is destroyed, which
        // is why the count goes from 0 to 1 only after destroy.
        screen.get().findViewById(R.id.standard_setting_usa_container).performClick();
        assertEquals(2, PreferenceStore.getInstance().getInt("air_standard", -1));
        assertChecked(screen, true);
        assertEquals(0, subscriber.events.get());
        screen.pause().stop().destroy();
        assertEquals(1, subscriber.events.get());

        // a city page's request now asks for, and gets, the USA standard
        AtomicInteger standard = new AtomicInteger();
        CityModel city = new CityModel();
        city.setProvince("北京市");
        city.setCity("北京市");
        // onError is left empty, so a failed request leaves standard at 0, and the wait below can
        // only end through onSuccess.
        new WeatherApi().fetchRealtime(city, new ResultCallback<ApiResponse<List<LocationWeatherModel>>>() {
            @Override
            public void onError(int code, Exception e) {
            }

            @Override
            public void onSuccess(ApiResponse<List<LocationWeatherModel>> response) {
                standard.set(response.standard);
            }
        });
        // fetchRealtime answers through the callback, so the test polls until onSuccess has set a
        // non-zero value.
        TestSupport.waitUntil(() -> standard.get() != 0);
        // The server echoes the standard it was asked for; 2 shows that the request carried the
        // stored USA choice.
        assertEquals(2, standard.get());
    }

    @Test
    public void onlyARealChangeIsStoredAndAnnounced() {
        // nothing stored: USA is the default
        ActivityController<AirStandardSettingActivity> screen = Robolectric.buildActivity(AirStandardSettingActivity.class).setup();
        // Nothing is stored yet, so USA is shown checked as the default.
        assertChecked(screen, true);
        screen.get().findViewById(R.id.standard_setting_usa_container).performClick();
        // Clicking the row that is already chosen writes nothing: the read still falls back to -1,
        // meaning no value is stored.
        assertEquals(-1, PreferenceStore.getInstance().getInt("air_standard", -1));

        // to China and back again: the value at entry is kept, so no refetch
        screen.get().findViewById(R.id.standard_setting_cn_container).performClick();
        // The China click writes 1 right away, and getAirStandard reads it back.
        assertEquals(1, WeatherUtils.getAirStandard());
        assertChecked(screen, false);
        screen.get().findViewById(R.id.standard_setting_usa_container).performClick();
        // The standard on exit (USA) equals the standard on entry, so destroy posts no event, even
        // though the value changed twice in between.
        screen.pause().stop().destroy();
        assertEquals(0, subscriber.events.get());
    }

    @Test
    public void detailLinkOpensTheStandardExplanation() {
        // setup() runs the whole create, start and resume path, so the link's views exist and can
        // be clicked.
        AirStandardSettingActivity activity = Robolectric.buildActivity(AirStandardSettingActivity.class).setup().get();
        activity.findViewById(R.id.standard_setting_open_standard_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandardDetailActivity.class.getName(), next.getComponent().getClassName());
        // Building StandardDetailActivity from the captured intent checks that the screen sets up
        // from that intent without throwing.
        Robolectric.buildActivity(StandardDetailActivity.class, next).setup();
    }

    @Test
    public void levelsFollowTheChosenStandard() {
        WeatherUtils.setAirStandard(2);
        // PM2.5 40: USA level C, China level B; the AQI bands are shared but named per standard
        assertArrayEquals(new int[]{R.string.air_pollution_level_desc_usa_c, R.color.air_pollution_level_color_c,
                R.drawable.shape_air_pollution_level_color_bg_c}, WeatherUtils.getPm25Level(40));
        // Under USA an AQI of 100 gets the USA B name; the AQI bands are the same in both
        // standards, only the names differ.
        assertEquals(R.string.air_pollution_level_desc_usa_b, WeatherUtils.getAqiLevel(100)[0]);
        // CO 4.4 is level A and 4.5 is level B, so under USA the A/B boundary for CO lies between
        // these two values.
        assertEquals(R.string.air_pollution_level_desc_usa_a, WeatherUtils.getCoLevel(4.4f)[0]);
        assertEquals(R.string.air_pollution_level_desc_usa_b, WeatherUtils.getCoLevel(4.5f)[0]);
        WeatherUtils.setAirStandard(1);
        assertArrayEquals(new int[]{R.string.air_pollution_level_desc_cn_b, R.color.air_pollution_level_color_b,
                R.drawable.shape_air_pollution_level_color_bg_b}, WeatherUtils.getPm25Level(40));
        // Under China an AQI of 100.5 is already in band C, while the value 100 checked above was
        // still B.
        assertEquals(R.string.air_pollution_level_desc_cn_c, WeatherUtils.getAqiLevel(100.5f)[0]);
        // Under China, CO 5 is still level A, although under USA it would be above the 4.5
        // boundary.
        assertEquals(R.string.air_pollution_level_desc_cn_a, WeatherUtils.getCoLevel(5)[0]);
        // getAirStandardName maps the stored 1 to the China standard's name.
        assertEquals("中国标准", WeatherUtils.getAirStandardName(WeatherUtils.getAirStandard()));
        // the top band has no upper end
        assertEquals(R.string.air_pollution_level_desc_cn_f, WeatherUtils.getCoLevel(151)[0]);
        // Values far above every band (CO 151, O3 1201) still map to the top level F instead of
        // failing.
        assertEquals(R.string.air_pollution_level_desc_cn_f, WeatherUtils.getO3Level(1201)[0]);
        // each pollutant of the realtime block by its own table: PM10 80 is level B, as PM2.5 it would be C
        AirRealtimeLayout block = new AirRealtimeLayout(RuntimeEnvironment.getApplication());
        // PM10 at 80 under the China standard set above; the level label is filled from PM10's own
        // table.
        block.setData(Pollutant.PM10, 80, false);
        assertEquals(block.getContext().getString(R.string.air_pollution_level_desc_cn_b),
                ((TextView) block.findViewById(R.id.layout_air_realtime_level)).getText().toString());
    }
}
