/*
 * Checks SettingActivity, SettingPushActivity and AbortActivity under Robolectric without the test
 * server. setUp resets the singletons and leaves GPS on and the network provider off, so location
 * reads as on once a location permission is granted; tests change providers and permissions
 * through the shadows. Rows are read through their state and name text views, and a click's target
 * through the next intent the shadow recorded. Push switches are checked both in the stored push_*
 * flags and in the account set the push library keeps in its shared preferences, one entry per
 * enabled kind tagged with the current city's ad code.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.layout.CustomItemTogglebarLayout;
import com.alroza.weather.widgets.SwitchView;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu, the push switches and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both location permissions in the order SettingActivity requests them, since
     * assertArrayEquals compares order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS alone is enough for 已开启 once the permission is held;
        // locationRowAsksForThePermissionOrOpensTheSettings turns it off to reach the location
        // source settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static TextView state(Activity activity, int rowId) {
        return (TextView) activity.findViewById(rowId).findViewById(R.id.custom_item_state);
    }

    private static String name(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.custom_item_name)).getText().toString();
    }

    private static boolean hasArrow(TextView state) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the arrow drawn
        // after the text.
        return state.getCompoundDrawables()[2] != null;
    }

    private static String clickOpens(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing, as for the location row when location is already
        // on.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int switchState(Activity activity, int rowId) {
        return ((CustomItemTogglebarLayout) activity.findViewById(rowId)).getSwitchState();
    }

    private Set<String> accounts() {
        // An empty set when no accounts were ever stored, so a missing key and no accounts read
        // alike.
        return app.getSharedPreferences(XGPushManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(XGPushManager.KEY_ACCOUNTS, Collections.<String>emptySet());
    }

    @Test
    public void settingsShowTheStatesAndOpenEachScreen() {
        shadowOf(app).grantPermissions(LOCATION);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        TextView title = settings.findViewById(com.alroza.weather.baseui.R.id.toolbar_title);
        assertEquals(settings.getString(R.string.title_activity_setting), title.getText().toString());
        assertEquals("空气质量标准", name(settings, R.id.set_item_air_standard1));
        assertEquals("美国标准", state(settings, R.id.set_item_air_standard1).getText().toString());
        // With all push flags at their defaults the push row shows no state.
        assertEquals("", state(settings, R.id.set_item_push).getText().toString());
        TextView location = state(settings, R.id.set_item_location);
        assertEquals("已开启", location.getText().toString());
        assertFalse(hasArrow(location));

        assertEquals(AirStandardSettingActivity.class.getName(), clickOpens(settings, R.id.set_item_air_standard1));
        assertEquals(SettingPushActivity.class.getName(), clickOpens(settings, R.id.set_item_push));
        assertEquals(AbortActivity.class.getName(), clickOpens(settings, R.id.set_item_abort));
        assertNull(clickOpens(settings, R.id.set_item_location));
    }

    @Test
    public void rowsFollowTheStoredValuesOnEachResume() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();

        WeatherUtils.setAirStandard(1);
        PreferenceStore.getInstance().setBoolean("push_air", false);
        PreferenceStore.getInstance().setBoolean("push_morning", false);
        // The rows are read again on resume; pausing and resuming picks up values changed behind
        // the activity's back.
        controller.pause().resume();
        assertEquals("中国标准", state(settings, R.id.set_item_air_standard1).getText().toString());
        // Two of three pushes off still shows nothing; 未开启 appears only once all three are off.
        assertEquals("", state(settings, R.id.set_item_push).getText().toString());

        PreferenceStore.getInstance().setBoolean("push_night", false);
        controller.pause().resume();
        assertEquals("未开启", state(settings, R.id.set_item_push).getText().toString());
    }

    @Test
    public void locationRowAsksForThePermissionOrOpensTheSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        TextView location = state(settings, R.id.set_item_location);
        assertEquals("点击开启", location.getText().toString());
        assertTrue(hasArrow(location));

        // Refused for good (no rationale): the app's own system settings page.
        settings.findViewById(R.id.set_item_location).performClick();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getData().toString());

        // Refused once (rationale): asks again; the answer refreshes the row.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        settings.findViewById(R.id.set_item_location).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // 5379 is the permission request code; the answer is delivered by hand with it.
        assertEquals(5379, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // The permission is granted as well as reported granted, so the row sees it held whichever
        // it reads.
        shadowOf(app).grantPermissions(LOCATION);
        settings.onRequestPermissionsResult(5379, LOCATION, new int[]{0, 0});
        assertEquals("已开启", location.getText().toString());

        // Permission held but location off: the location source settings, read again on return.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A fresh activity, so the row starts with the permission held but both providers off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(R.id.set_item_location).performClick();
        ShadowActivity.IntentForResult source = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, source.intent.getAction());
        // Started for a result with 5378, so the return below lands in onActivityResult.
        assertEquals(5378, source.requestCode);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Even a cancelled return rereads the providers; the network provider just turned on makes
        // the row 已开启.
        shadowOf(again).receiveResult(source.intent, Activity.RESULT_CANCELED, null);
        assertEquals("已开启", state(again, R.id.set_item_location).getText().toString());
    }

    @Test
    public void pushSwitchesStoreTheFlagsAndTheCityAccounts() {
        CityModel city = new CityModel();
        city.setCity("北京市");
        city.setAdCode("110105");
        // A current city with an ad code is what lets switching a push add or drop its account.
        CityManager.getInstance().setCurrentCity(city);
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
        int[] rows = {R.id.push_item_air, R.id.push_item_morning, R.id.push_item_night};
        assertEquals("污染预警推送", name(push, R.id.push_item_air));
        for (int row : rows) {
            assertEquals(SwitchView.STATE_ON, switchState(push, row));
            push.findViewById(row).performClick();
            assertEquals(SwitchView.STATE_OFF, switchState(push, row));
            // The second click turns the row back on, so every flag ends on and all three accounts
            // are stored.
            push.findViewById(row).performClick();
        }
        assertEquals(new HashSet<>(Arrays.asList("pollution_110105", "morning_110105", "night_110105")),
                accounts());

        push.findViewById(R.id.push_item_morning).performClick();
        assertEquals(SwitchView.STATE_OFF, switchState(push, R.id.push_item_morning));
        assertFalse(PreferenceStore.getInstance().getBoolean("push_morning", true));
        assertTrue(PreferenceStore.getInstance().getBoolean("push_air", false));
        // Turning morning off clears only its flag and its account.
        assertEquals(new HashSet<>(Arrays.asList("pollution_110105", "night_110105")), accounts());
    }

    @Test
    public void withoutALocatedCityOnlyTheStoredFlagChanges() {
        PreferenceStore.getInstance().setBoolean("push_night", false);
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
        assertEquals(SwitchView.STATE_OFF, switchState(push, R.id.push_item_night));

        push.findViewById(R.id.push_item_night).performClick();
        assertEquals(SwitchView.STATE_ON, switchState(push, R.id.push_item_night));
        assertTrue(PreferenceStore.getInstance().getBoolean("push_night", false));
        // With no current city no account is added; only the flag flips.
        assertTrue(accounts().isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUserProtocol() {
        AbortActivity about = Robolectric.buildActivity(AbortActivity.class).setup().get();
        TextView title = about.findViewById(com.alroza.weather.baseui.R.id.toolbar_title);
        assertEquals(about.getString(R.string.title_activity_abort), title.getText().toString());
        assertEquals("1.3.2", ((TextView) about.findViewById(R.id.abort_version)).getText().toString());
        assertEquals(UserProtocolActivity.class.getName(), clickOpens(about, R.id.abort_user_protocol));
    }
}
