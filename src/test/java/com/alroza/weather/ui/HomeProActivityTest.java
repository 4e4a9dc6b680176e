/*
 * Tests HomeProActivity as a container: the redirect to city setup when no city is stored, its two
 * pages with back-press handling, and the permission request with location retries. setUp starts
 * the test server and resets singletons, so each test decides through storeCity() whether
 * CityManager holds a city before the activity is built. Time-based steps are driven by moving the
 * main looper's clock forward with idleFor.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.home.HomeLeftFragment;
import com.alroza.weather.ui.home.HomeProFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home container (pages, first run, permissions, double back to exit). */
@RunWith(RobolectricTestRunner.class)
public class HomeProActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
    }

    /**
     * Stores one city, enough for home to stay open instead of redirecting to LocationActivity.
     */
    static void storeCity() {
        CityModel city = new CityModel();
        city.setProvince("北京市");
        city.setCity("北京市");
        CityManager.getInstance().addCity(city);
    }

    @Test
    public void withoutACityItOpensTheCitySetup() {
        // No city is stored, so setup starts LocationActivity and finishes home.
        HomeProActivity home = Robolectric.buildActivity(HomeProActivity.class).setup().get();

        assertEquals(LocationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void opensOnTheWeatherPageAndBackTwiceExits() {
        storeCity();
        HomeProActivity home = Robolectric.buildActivity(HomeProActivity.class).setup().get();

        ViewPager pager = home.findViewById(R.id.home_pro_view_pager);
        // Two pages: the city list at index 0 and the weather page at index 1, on which home
        // opens.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.cityPage instanceof HomeLeftFragment && home.weatherPage instanceof HomeProFragment);

        // Back on the city list returns to the weather page; there, once warns and twice exits.
        pager.setCurrentItem(0);
        // Back on the city list only switches to the weather page and doesn't finish.
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        // A device has been up for longer than the interval (Robolectric's clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first back on the weather page shows the double-click hint and keeps the activity
        // open.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app_hint_double_click), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second back within the interval finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void asksForPermissionsAndLocatesOnceGranted() {
        storeCity();
        HomeProActivity home = Robolectric.buildActivity(HomeProActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The permissions are requested together under code 0x1110, which the result calls below
        // must repeat.
        assertEquals(0x1110, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // Denied: the hint.
        int[] denied = new int[request.requestedPermissions.length];
        // Every permission is denied, which leads to the location-failure toast.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(0x1110, request.requestedPermissions, denied);
        assertEquals("定位失败，请授予应用定位权限", ShadowToast.getTextOfLatestToast());

        // Granted: it locates; with no fix it tries again 5 s later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so this reports every
        // permission as granted.
        home.onRequestPermissionsResult(0x1110, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms, one location attempt has been counted.
        assertEquals(1, home.locationRetries);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // Another 5500 ms, 6 s in all, passes the 5 s retry delay, so a second attempt has been
        // counted.
        assertEquals(2, home.locationRetries);
    }
}
