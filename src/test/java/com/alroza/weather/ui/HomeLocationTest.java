package com.alroza.weather.ui;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.alroza.weather.CityManager;
import com.alroza.weather.TestSupport;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.mode.CityModel;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7 (the current-location city on home, its push tags and the retries). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.FixedGeocoder.class)
public class HomeLocationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
        LocationTest.FixedGeocoder.addresses.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CityModel followed = new CityModel();
        followed.setProvince("北京市");
        followed.setCity("北京市");
        followed.setSubscribed(true);
        CityManager.getInstance().addCity(followed);
    }

    private static Set<String> tags() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(XGPushManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(XGPushManager.KEY_TAGS, null);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aFixBecomesTheCurrentCityWithItsPushTags() {
        PreferenceStore.getInstance().setBoolean("push_morning", false);
        LocationTest.setFix("浙江省", "杭州市", "西湖区", "文三路", "330106");
        Robolectric.buildActivity(HomeProActivity.class).setup();
        idle(500);

        CityModel current = CityManager.getInstance().getCurrentCity();
        assertEquals("杭州市", current.getCity());
        assertTrue(current.isLocation() && current.isSubscribed());
        assertEquals(new HashSet<>(Arrays.asList("pollution_330106", "night_330106")), tags());
    }

    /** Each failure (answered 0.5 s after its request) asks again 5 s later, five times. */
    @Test
    public void theFifthRetryStillLocates() {
        Robolectric.buildActivity(HomeProActivity.class).setup();
        idle(27900);
        LocationTest.setFix("浙江省", "杭州市", "西湖区", "文三路", "330106");
        assertNull(CityManager.getInstance().getCurrentCity());
        idle(100);
        assertEquals("杭州市", CityManager.getInstance().getCurrentCity().getCity());
    }

    @Test
    public void afterFiveRetriesNoMoreLocating() {
        Robolectric.buildActivity(HomeProActivity.class).setup();
        idle(28100);
        LocationTest.setFix("浙江省", "杭州市", "西湖区", "文三路", "330106");
        idle(10000);
        assertNull(CityManager.getInstance().getCurrentCity());
    }
}
