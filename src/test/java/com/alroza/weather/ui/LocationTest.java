/*
 * Drives the first-run LocationActivity and the home screen's own locate under Robolectric, with a
 * shadowed Geocoder whose answer each test fills through setFix. setUp starts the test server,
 * resets the singletons, empties the shared address list and grants the location, phone-state and
 * storage permissions, so each test starts with no fix and no stored city. Tests step the clock
 * with idle and read the outcome through CityManager's current city, the started intents and the
 * toolbar title. The timings rest on a locate answering half a second after it asks and on
 * LocationActivity moving on a second after that.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static com.alroza.weather.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run city setup and the located city on home. A locate answers 0.5 s after it asks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.FixedGeocoder.class)
public class LocationTest {

    /**
     * Robolectric shadow put in place of Geocoder by the class's Config: it reports a geocoder as
     * present and answers every reverse lookup with the shared addresses list, whatever the
     * coordinates or maxResults.
     */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so it outlives each test; setUp clears it, which makes a locate find no address
         * until setFix adds one. getFromLocation hands out this very list, not a copy.
         */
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
        TestSupport.startServer();
        TestSupport.resetSingletons();
        FixedGeocoder.addresses.clear();
        // Grants both location permissions so LocationActivity locates instead of asking;
        // aRefusedPermissionOffersTheManualChoice denies fine location again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From now on a locate finds 杭州市 西湖区 文三路, ad code 330106. */
    private static void setFix() {
        // A GPS last-known location gives the locate coordinates; the names come only from the
        // address added below, since FixedGeocoder ignores the coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        // The postal code is what current() shows as the ad code and what the push tags end with,
        // as in pollution_330106.
        address.setPostalCode("330106");
        FixedGeocoder.addresses.add(address);
    }

    private static String current() {
        CityModel city = CityManager.getInstance().getCurrentCity();
        // Joins town, street, ad code and the two flags so one assertion checks five fields: a
        // located, subscribed 西湖区/文三路 city with ad code 330106 gives 西湖区文三路330106truetrue. Null
        // means no current city.
        return city == null ? null : city.getTown() + city.getStreet() + city.getAdCode() + city.isLocation() + city.isSubscribed();
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start; with nothing started it is null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static HomeProActivity startHomeWithAFollowedCity() {
        // A followed city lets home open with a title before any fix, here 北京市 +.
        CityManager.getInstance().addCity(CityListTest.city("北京市", "北京市"));
        return Robolectric.buildActivity(HomeProActivity.class).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.main_toolbar_city_name)).getText().toString();
    }

    @Test
    public void aFixIsStoredAsTheCurrentCityAndHomeOpens() {
        setFix();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The locate answers at 0.5 s; the second idle of 1 s then lets the activity finish and
        // start home.
        idle(500);
        assertEquals("定位成功", activity.status.getText().toString());
        assertEquals("西湖区文三路330106truetrue", current());

        idle(1000);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        // Home is built from the very intent LocationActivity sent, and its own locate needs
        // another 0.5 s before the title changes.
        HomeProActivity homePro = Robolectric.buildActivity(HomeProActivity.class, home).setup().get();
        idle(500);
        assertEquals("西湖区文三路 +", title(homePro));
    }

    @Test
    public void withoutAFixThePresetCitiesAndTheSearchAreOffered() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle(500);
        // With no address set the locate fails; 1 s later the manual choice replaces the locating
        // view.
        assertEquals("定位失败", activity.status.getText().toString());
        idle(1000);
        assertEquals(View.VISIBLE, activity.selectedContainer.getVisibility());
        assertEquals(View.GONE, activity.container.getVisibility());

        activity.findViewById(R.id.location_city9).performClick();
        // The tapped preset becomes the first followed city, subscribed, yet current() stays null:
        // choosing a preset does not make it the current city.
        CityModel preset = CityManager.getInstance().getCityList().get(0);
        assertTrue(preset.getCity().equals("石家庄市") && preset.isSubscribed());
        assertNull(current());
        assertEquals(HomeProActivity.class.getName(), nextStarted(activity));

        activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // 1.5 s covers the failed locate and the following second before the manual choice shows.
        idle(1500);
        activity.findViewById(R.id.location_search_action).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        // Hands back a search result as CitySearchActivity would, with the chosen city in the data
        // extra; it is appended after the preset.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", CityListTest.city("湖北省", "武汉市")));
        assertEquals("武汉市", CityManager.getInstance().getCityList().get(1).getCity());
        assertEquals(HomeProActivity.class.getName(), nextStarted(activity));

        // 杭州市 is stored at its coordinates, like the other presets
        activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle(1500);
        activity.findViewById(R.id.location_city3).performClick();
        CityModel hangzhou = CityManager.getInstance().getCityList().get(2);
        assertEquals("杭州市", hangzhou.getCity());
        assertEquals(30.27, hangzhou.getLatitude(), 0.01);
        assertEquals(120.16, hangzhou.getLongitude(), 0.01);
    }

    @Test
    public void aRefusedPermissionOffersTheManualChoice() {
        // Only fine location is refused; the result below reports it denied (-1,
        // PackageManager.PERMISSION_DENIED) and coarse granted (0), and that one refusal is enough
        // for the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // 4112 is the request code LocationActivity uses; the answer is then delivered by hand
        // with the same code.
        assertEquals(4112, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(4112, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, 0});
        assertEquals("定位失败，请授予应用定位权限", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(View.VISIBLE, activity.selectedContainer.getVisibility());
    }

    @Test
    public void onHomeAFixBecomesTheCurrentCityWithItsPushTags() {
        // With the morning push off, the fix's tags hold only the pollution and night ones.
        PreferenceStore.getInstance().setBoolean("push_morning", false);
        setFix();
        HomeProActivity home = startHomeWithAFollowedCity();
        assertEquals("北京市 +", title(home));
        // Home's locate answers at 0.5 s, makes the located city current and retitles home.
        idle(500);
        assertEquals("西湖区文三路330106truetrue", current());
        assertEquals("西湖区文三路 +", title(home));
        assertEquals(new HashSet<>(Arrays.asList("pollution_330106", "night_330106")),
                RuntimeEnvironment.getApplication().getSharedPreferences(XGPushManager.PREFS_NAME, Context.MODE_PRIVATE)
                        .getStringSet(XGPushManager.KEY_TAGS, null));
    }

    /** Failures at 0.5 s, 6 s, ... 22.5 s each ask again 5 s later; the answer at 28 s is the fifth retry's. */
    @Test
    public void onHomeTheFifthRetryStillLocates() {
        startHomeWithAFollowedCity();
        // Failures come at 0.5, 6, 11.5, 17 and 22.5 s; the fifth retry asks at 27.5 s and answers
        // at 28 s. The fix set at 27.9 s is still taken, so the answer reads the location when it
        // comes, not when the ask went out.
        idle(27900);
        setFix();
        assertNull(current());
        idle(100);
        assertEquals("西湖区文三路330106truetrue", current());
    }

    @Test
    public void onHomeNoSixthRetry() {
        startHomeWithAFollowedCity();
        // By 28.1 s the fifth retry has failed; another 10 s would cover a further 5 s wait and
        // 0.5 s answer, yet nothing locates.
        idle(28100);
        setFix();
        idle(10000);
        assertNull(current());
    }
}
