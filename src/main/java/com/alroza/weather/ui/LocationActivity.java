/*
 * Lets the user pick a city to follow in one of three ways: a preset city button, the search
 * screen, or a locate request made once both location permissions are held. onCreate wires the
 * views and builds the preset map. It then either asks for both permissions or locates straight
 * away, and onRequestPermissionsResult resumes that path once both are granted. A chosen preset or
 * searched city is added to the CityManager singleton, and navigateHome replaces this screen with
 * the home activity.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.CityManager;
import com.alroza.weather.LocationHelper;
import com.alroza.weather.R;
import com.alroza.weather.base.StatusBarActivity;
import com.alroza.weather.event.CitySubscribeEvent;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.util.Logger;
import com.alroza.weather.widgets.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LocationActivity extends StatusBarActivity implements View.OnClickListener {

    TextView status;
    View container;
    View selectedContainer;
    private View searchAction;
    private TextView city1, city2, city3, city4, city5, city6, city7, city8, city9;
    /**
     * Keyed by the exact text shown on each preset button; onClick looks up the clicked button's
     * text here, so a button whose text matches no key does nothing.
     */
    private HashMap<String, CityModel> cityMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceStatusBarColor(R.color.pageBackground);
        setContentView(R.layout.activity_location);
        // initViews must run before the permission branch, since the failure path in
        // onRequestPermissionsResult writes to status, and initCityMap must run before any click
        // can reach the map.
        initViews();
        initCityMap();

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
        // both are granted: fine granted (0) plus coarse denied (-1) gives -1 and triggers the
        // request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) +
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are asked for together; the user's answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 4112);
        } else {
            requestLocation();
        }
    }

    private void initViews() {
        status = (TextView) findViewById(R.id.location_status);
        container = findViewById(R.id.location_container);
        selectedContainer = findViewById(R.id.location_city_selected_container);
        searchAction = findViewById(R.id.location_search_action);
        city1 = (TextView) findViewById(R.id.location_city1);
        city2 = (TextView) findViewById(R.id.location_city2);
        city3 = (TextView) findViewById(R.id.location_city3);
        city4 = (TextView) findViewById(R.id.location_city4);
        city5 = (TextView) findViewById(R.id.location_city5);
        city6 = (TextView) findViewById(R.id.location_city6);
        city7 = (TextView) findViewById(R.id.location_city7);
        city8 = (TextView) findViewById(R.id.location_city8);
        city9 = (TextView) findViewById(R.id.location_city9);

        searchAction.setOnClickListener(this);
        city1.setOnClickListener(this);
        city2.setOnClickListener(this);
        city3.setOnClickListener(this);
        city4.setOnClickListener(this);
        city5.setOnClickListener(this);
        city6.setOnClickListener(this);
        city7.setOnClickListener(this);
        city8.setOnClickListener(this);
        city9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, because every button shares this one listener.
        if (v.equals(searchAction)) {
            Intent intent = new Intent(this, CitySearchActivity.class);
            // The chosen city comes back through onActivityResult under the same request code.
            startActivityForResult(intent, 4097);
        } else if (v.equals(city1) || v.equals(city2) || v.equals(city3)
                || v.equals(city4) || v.equals(city5) || v.equals(city6)
                || v.equals(city7) || v.equals(city8)
                || v.equals(city9)) {
            // The button text doubles as the cityMap key, so the layout text and the keys in
            // initCityMap must match exactly.
            String cityName = ((TextView) v).getText().toString();
            CityModel cityModel = cityMap.get(cityName);
            // Text with no entry in cityMap is ignored silently: nothing is added and the screen
            // stays open.
            if (cityModel != null) {
                Logger.debug("LocationActivity", "选择了预置的城市：" + cityModel.toString());
                // Unlike a searched city in onActivityResult, a preset is added without posting a
                // CitySubscribeEvent.
                CityManager.getInstance().addCity(cityModel);
                navigateHome();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sums the grant codes the same way onCreate does: any -1 makes the total nonzero, e.g.
        // {0, -1} sums to -1 and takes the failure branch.
        int result = 0;
        for (int i = 0; i < grantResults.length; i++) {
            result += grantResults[i];
        }
        // An empty result means the request was interrupted, which grants nothing.
        if (result == 0 && grantResults.length > 0) {
            requestLocation();
        } else {
            ToastUtil.showToast(this, "定位失败，请授予应用定位权限");
            status.setText("定位失败");
            // Posted on the status view, so the runnable runs on the main thread about one second
            // after the failure text appears.
            status.postDelayed(new LocationVisibilityRunnable(this), 1000L);
        }
    }

    private void requestLocation() {
        // Each call starts a fresh locate request with a new listener built around this activity.
        LocationHelper.getInstance().locate(new LocationResultListener(this)); // 定位
    }

    /**
     * Fills cityMap with the preset cities, each flagged as preset and given fixed coordinates;
     * keys equal the city names, and in some entries province and city hold the same name.
     */
    private void initCityMap() {
        cityMap = new HashMap<>();

        CityModel bj = new CityModel();
        bj.setLatitude(39.904030);
        bj.setLongitude(116.407526);
        bj.setProvince("北京市");
        bj.setCity("北京市");
        bj.setPreset(true);
        cityMap.put("北京市", bj);

        CityModel sh = new CityModel();
        sh.setLatitude(31.230416);
        sh.setLongitude(121.473701);
        sh.setProvince("上海市");
        sh.setCity("上海市");
        sh.setPreset(true);
        cityMap.put("上海市", sh);

        CityModel hz = new CityModel();
        hz.setLatitude(30.274085);
        hz.setLongitude(120.155070);
        hz.setProvince("浙江省");
        hz.setCity("杭州市");
        hz.setPreset(true);
        cityMap.put("杭州市", hz);

        CityModel tj = new CityModel();
        tj.setLatitude(39.084158);
        tj.setLongitude(117.200983);
        tj.setProvince("天津市");
        tj.setCity("天津市");
        tj.setPreset(true);
        cityMap.put("天津市", tj);

        CityModel gz = new CityModel();
        gz.setLatitude(23.129162);
        gz.setLongitude(113.264434);
        gz.setProvince("广东省");
        gz.setCity("广州市");
        gz.setPreset(true);
        cityMap.put("广州市", gz);

        CityModel nj = new CityModel();
        nj.setLatitude(32.060255);
        nj.setLongitude(118.796877);
        nj.setProvince("江苏省");
        nj.setCity("南京市");
        nj.setPreset(true);
        cityMap.put("南京市", nj);

        CityModel sz = new CityModel();
        sz.setLatitude(22.543099);
        sz.setLongitude(114.057868);
        sz.setProvince("广东省");
        sz.setCity("深圳市");
        sz.setPreset(true);
        cityMap.put("深圳市", sz);

        CityModel cd = new CityModel();
        cd.setLatitude(30.572269);
        cd.setLongitude(104.066541);
        cd.setProvince("四川省");
        cd.setCity("成都市");
        cd.setPreset(true);
        cityMap.put("成都市", cd);

        CityModel sjz = new CityModel();
        sjz.setLatitude(38.042306);
        sjz.setLongitude(114.514859);
        sjz.setProvince("河北省");
        sjz.setCity("石家庄市");
        sjz.setPreset(true);
        cityMap.put("石家庄市", sjz);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing home activity in the task and closes the
     * activities above it, and finish() removes this screen so Back does not return to it.
     */
    final void navigateHome() {
        final Intent intent = new Intent(this, HomeProActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches and other request codes fall through, leaving the user on this
        // screen.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Serializable serializableExtra = data.getSerializableExtra("data");
                // The instanceof test already rejects null, so a missing or foreign "data" extra
                // is ignored.
                if (serializableExtra != null && serializableExtra instanceof CityModel) {
                    CityModel newCityModel = (CityModel) serializableExtra;
                    CityManager.getInstance().addCity(newCityModel);
                    // Posted after addCity, so the city is already in CityManager when the event
                    // goes out.
                    EventBus.getDefault().post(new CitySubscribeEvent(newCityModel, 1));
                    navigateHome();
                }
            }
        }
    }

}
