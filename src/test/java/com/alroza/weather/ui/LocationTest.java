package com.alroza.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.mode.CityModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 (first-run city setup). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.FixedGeocoder.class)
public class LocationTest {

    /** The geocoder answers every fix with the addresses set here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        FixedGeocoder.addresses.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A fix at the given place; the test's locating answers with it. */
    static void setFix(String province, String city, String district, String street, String adCode) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setPostalCode(adCode);
        FixedGeocoder.addresses.add(address);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFixIsStoredAsTheCurrentCityAndHomeOpens() {
        setFix("浙江省", "杭州市", "西湖区", "文三路", "330106");
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("定位成功", activity.status.getText().toString());
        CityModel current = CityManager.getInstance().getCurrentCity();
        assertEquals("杭州市", current.getCity());
        assertEquals("西湖区", current.getTown());
        assertEquals("330106", current.getAdCode());
        assertTrue(current.isLocation() && current.isSubscribed());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(HomeProActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAFixThePresetCitiesAndTheSearchAreOffered() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("定位失败", activity.status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, activity.selectedContainer.getVisibility());
        assertEquals(View.GONE, activity.container.getVisibility());

        activity.findViewById(R.id.location_city9).performClick();
        CityModel preset = CityManager.getInstance().getCityList().get(0);
        assertEquals("石家庄市", preset.getCity());
        assertTrue(preset.isSubscribed());
        assertNull(CityManager.getInstance().getCurrentCity());
        assertEquals(HomeProActivity.class.getName(), nextStarted(activity));

        activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.location_search_action).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        CityModel picked = new CityModel();
        picked.setProvince("湖北省");
        picked.setCity("武汉市");
        picked.setSubscribed(true);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        assertEquals(2, CityManager.getInstance().getCityList().size());
        assertEquals("武汉市", CityManager.getInstance().getCityList().get(1).getCity());
        assertEquals(HomeProActivity.class.getName(), nextStarted(activity));
    }
}
